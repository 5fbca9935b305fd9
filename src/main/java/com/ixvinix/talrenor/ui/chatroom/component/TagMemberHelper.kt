/*
 * Handles @-mentions in a chat room input box: it watches the text, shows a member list after "@"
 * is typed, and replaces the typed query with a coloured TagSpan when a member is picked. The text
 * watcher, cursor listener and item-click listener share tagStartIndex, the index of the
 * triggering "@", with -1 meaning no mention is in progress. init() must run before the panel or
 * watchers do anything, and release() undoes that wiring. On send, getTagValue() turns the spans
 * into a "start-end-id-nick" map plus plain text. The companion functions URL-encode and decode
 * that map and rebuild styled, optionally clickable text from it.
 */
package com.ixvinix.talrenor.ui.chatroom.component

import android.app.AlertDialog
import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.annotation.WorkerThread
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.MemberManager
import app.chat.ChatRoom
import app.chat.EnterpriseAccountInfo
import app.chat.Member
import app.dialog.DialogHelper
import app.util.AppUtils
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.chatroom.adapter.TagMemberAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 聊天室，tag 成員相關處理
 */
class TagMemberHelper(context: Context,
                      memberListView: RecyclerView,
                      chatEditText: ChatEditText
): CoroutineScope by MainScope() {

    val context: Context
    private val memberListView: RecyclerView
    val chatEditText: ChatEditText
    /**
     * Built in the constructor block, but it is attached to the list and given its click listener
     * only by init().
     */
    val memberAdapter: TagMemberAdapter

    // 觸發 tag 功能的索引
    private var tagStartIndex = -1

    // 是否有啟用企業密語
    private var enterpriseUserId: String? = null

    init {
        this.context = context
        this.memberListView = memberListView
        this.chatEditText = chatEditText

        memberAdapter = TagMemberAdapter(context)
    }

    /**
     * A candidate row in the mention panel: name becomes the visible tag text after "@", while
     * serverNickName is what getTagValue() writes into the sent content.
     */
    data class TagMember(
        val id: String = "",
        val name: String,  // 顯示名稱
        val serverNickName: String,  // RO 名稱
        val member: Member? = null,
        val isAll: Boolean = false,
    )

    /**
     * 初始化
     */
    fun init() {
        /**
         * Wires the list, the adapter and both listeners and starts with the panel hidden, so it
         * must run once before the helper reacts to typing.
         */
        val context = this.context
        val layoutManager = LinearLayoutManager(context)
        memberListView.layoutManager = layoutManager
        memberAdapter.setOnItemClickListener(itemClickListener)
        memberListView.adapter = memberAdapter
        memberListView.visibility = View.GONE
        memberListView.addItemDecoration(DividerItemDecoration(context, layoutManager.orientation))
        /**
         * Removing the watcher first keeps a repeated init() call from registering it twice, which
         * would run every tag check twice.
         */
        chatEditText.removeTextChangedListener(textWatcher)
        chatEditText.addTextChangedListener(textWatcher)
        chatEditText.setCursorSelectListener(cursorSelectListener)
    }

    /**
     * Cancels this MainScope, so a member load still running in syncChatRoomMembers stops, and
     * coroutines launched later through this scope do not run.
     */
    fun release() {
        // cancel 所有相關的 coroutine
        cancel()
        hidePanel()

        // Detaches every listener that init() attached, so the list and input box no longer call
        // back into this helper.
        memberAdapter.setOnItemClickListener(null)
        chatEditText.setCursorSelectListener(null)
        chatEditText.removeTextChangedListener(textWatcher)
        memberAdapter.release()
    }

    /**
     * 同步群組成員
     */
    @WorkerThread
    fun syncChatRoomMembers(chatRoom: ChatRoom, enterpriseUserId: String?) {
        // Kept for tagMember(), which passes it to getDisplayName() when it builds the visible tag
        // text.
        this.enterpriseUserId = enterpriseUserId
        // Returns at once and loads members on the IO dispatcher, with a null enterprise id passed
        // as an empty string.
        launch(Dispatchers.IO) { LoadTagMembers(group = chatRoom, helper = this@TagMemberHelper, nickName = enterpriseUserId ?: "").run() }
    }

    /**
     * tag 指定成員
     */
    fun tagMember(userId: String, isDeletedMember: Boolean = false, isJoinChatRoomMember: Boolean = false) {
        // Looked up before the checks because both the success path and the deleted-account path
        // depend on whether the member is cached.
        val member = MemberManager.getInstance().getCachedMember(context, userId)
        // Shows the not-in-room dialog only when both flags are false; a deleted member goes on to
        // the account-deleted dialog further down.
        if (!isJoinChatRoomMember && !isDeletedMember) {
            // 成員不在聊天室中
            DialogHelper.showDialog(
                AlertDialog.Builder(context).setTitle(R.string.app_name)
                    .setMessage(R.string.member_not_in_chatRooom_member),
                R.string.confirm,
                null
            )
            return
        }
        // A member who is flagged deleted, or who is not in the cache, falls through to the
        // account-deleted dialog.
        if (!isDeletedMember && member != null) {
            val displayName = "@" + getDisplayName(member, enterpriseUserId)
            // The server nickname, not the display name, is stored on the span, so getTagValue()
            // sends "@nickName" whatever the reader sees.
            val serverNickName = "@" + member.nickName
            val memberId = member.userId
            val spanColor = ContextCompat.getColor(context, R.color.tag_member_color)
            val tagSpan = TagSpan(displayName, serverNickName, memberId, spanColor)
            val builder = SpannableStringBuilder()
            builder.append(displayName)
            // The span covers only "@name", so the trailing space added next stays plain text and
            // can be typed over without breaking the tag.
            builder.setSpan(tagSpan, 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(" ")
            // Appends at the end of the text, not at the cursor, and this append also fires the
            // text watcher.
            chatEditText.append(builder)
            // Reset after the append, so that any query state the watcher changed while handling
            // the appended text is dropped.
            tagStartIndex = -1
            hidePanel()
            chatEditText.requestFocus()
            CommonUtils2.showKeyboard(context, chatEditText)
            return
        }
        // 帳號已被刪除
        DialogHelper.showDialog(
            AlertDialog.Builder(context).setTitle(R.string.app_name).setMessage(R.string.account_was_delete),
            R.string.confirm,
            null
        )
    }

    /**
     * Called for every text change and cursor move; it either starts a mention at a newly typed
     * "@" or filters the list by the text between the "@" and end.
     */
    private fun doTagEvent(s: CharSequence?, start: Int, count: Int) {
        val adapter = this.memberAdapter
        val memberListView = this.memberListView

        // 顯示格式：@name 含(@)
        val end = if (start + count > (s?.length ?: 0)) s?.length ?: 0 else start + count
        // end is start+count clamped to the text length, and triggerIndex is the last inserted
        // character, so s[triggerIndex-1, end) is the last two characters, or one at the very
        // start.
        val triggerIndex = if (end - 1 < 0) 0 else end - 1
        if (s != null) {
            // 判斷 @ 字元
            val triggerChar = s.subSequence(if (triggerIndex - 1 >= 0) triggerIndex - 1 else 0, end).toString()

            // Triggers only for "@" at the start of the text or after a space or newline, so "a@"
            // in an email does not open the panel; count > 0 excludes deletions. Typing "@" into
            // "hi " gives start 3, end 4 and " @", so tagStartIndex becomes 3.
            if ((triggerChar == "@" || triggerChar == " @" || triggerChar == "\n@") && count > 0) {
                tagStartIndex = triggerIndex

                // The list is reset and scrolled to the top before it is shown for a new mention.
                adapter.reset()
                memberListView.scrollToPosition(0)
                memberListView.visibility = View.VISIBLE
                return
            }

            // check if input char in @char context
            if (tagStartIndex >= 0) {
                // The edit ended at or before the "@", for example when the "@" itself was
                // deleted: with "hi @", start 3 and count 0 give end 3, so mention mode ends.
                if (tagStartIndex >= end) {
                    tagStartIndex = -1
                    hidePanel()
                    return
                }
                // The query runs from just after the "@" to end. Typing "o" into "hi @j" gives end
                // 6 and the query "jo"; text after the cursor is not included.
                val name = s.subSequence(tagStartIndex + 1, if (end > s.length) s.length else end)
                // If the name contains '\n', hide Panel
                if (name.toString().contains("\n", false)) {
                    // A line break ends the query, so the list is hidden instead of filtered.
                    hidePanel()
                    return
                }
                // has '@' char, give it to filter to find real tag member list
                adapter.filter(name.toString())
                // Shown again here because filtering can follow a cursor move after the panel was
                // hidden.
                memberListView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Only onTextChanged and afterTextChanged do work; itemClickListener detaches this watcher
     * while it rewrites the text.
     */
    private val textWatcher = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        // count is the number of inserted characters, so a pure deletion passes 0 and can only
        // shorten or end the query.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // 確認文字是否為 @char
            doTagEvent(s, start, count)
        }

        // Keeps each TagSpan consistent with its text after every edit, so a damaged mention never
        // stays coloured as a tag.
        override fun afterTextChanged(s: Editable?) {
            if (s != null) {
                val spans = s.getSpans(0, s.length, TagSpan::class.java)
                spans?.forEach { span ->
                    val spanStart = s.getSpanStart(span)
                    val spanEnd = s.getSpanEnd(span)
                    val spanText = s.subSequence(spanStart, spanEnd).toString()
                    // A span whose text still equals span.text is left alone.
                    if (spanText != span.text) {
                        // A single character removed from the end of a tag, such as "@Amy"
                        // becoming "@Am" after a backspace, deletes the rest of the tag, so one
                        // backspace removes the whole mention.
                        if (spanText == span.text.subSequence(0, span.text.length - 1)) {
                            s.delete(spanStart, spanEnd)
                        } else {
                            // Any other change inside a tag keeps the typed characters but drops
                            // the span, so getTagValue() treats them as plain text.
                            s.removeSpan(span)
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps mention mode in step with cursor moves that do not change the text.
     */
    private val cursorSelectListener = object : ChatEditText.OnCursorSelectListener {
        override fun onMove(cursor: Int) {
            // Moving the cursor onto or before the "@" ends the mention.
            if (tagStartIndex >= cursor) {
                tagStartIndex = -1
                hidePanel()
            } else if (tagStartIndex >= 0) {
                // With count 0 the trigger branch of doTagEvent cannot fire, so this only
                // re-filters by the text from after the "@" up to the new cursor.
                doTagEvent(chatEditText.text, cursor, 0)
            }
        }

        override fun onSelected(start: Int, end: Int) {
            // A range selection always closes the list, while tagStartIndex is kept.
            hidePanel()
        }
    }

    private val itemClickListener = object : TagMemberAdapter.OnItemClickListener {
        override fun onItemClick(queryText: String, tagMember: TagMember) {
            // Ignores clicks when no mention is active or the stored index is beyond the current
            // text.
            if (tagStartIndex >= 0 && tagStartIndex < (chatEditText.text?.length ?: 0)) {
                // A local copy is kept because the field is reset to -1 straight after, before the
                // text is rebuilt.
                val tagStartIndex = tagStartIndex

                // Reset tagStartIndex to Negative value.
                this@TagMemberHelper.tagStartIndex = -1

                // 移除 tag 文字監聽
                chatEditText.removeTextChangedListener(textWatcher)

                // The watcher was removed above so that clear() and the appends below do not run
                // doTagEvent or the span cleanup on half-built text.
                val tagId = tagMember.id
                val tagName = tagMember.name
                val tagServerNickName = tagMember.serverNickName
                val editable = chatEditText.text

                if (editable != null) {
                    // Index just past the name when the name is inserted right after the "@" at
                    // tagStartIndex.
                    val selectionStart = tagStartIndex + tagName.length
                    // First query character, clamped to the text length so subSequence cannot
                    // start past the end.
                    var queryStart = tagStartIndex + 1
                    // Modify queryStart, if text lost (queryStart > editable.getLength())
                    if (queryStart > editable.length) {
                        queryStart = editable.length
                    }
                    // Copies are taken before clear(), since clear() empties this same editable;
                    // startCs still holds the "@".
                    val startCs = editable.subSequence(0, queryStart)

                    // 略過使用者輸入的查詢文字
                    val afterCs = editable.subSequence(queryStart + queryText.length, editable.length)

                    // define tag span
                    val tagSpan =
                        TagSpan("@" + tagName,
                            "@" + tagServerNickName,
                            tagId,
                            ContextCompat.getColor(context, R.color.tag_member_color))
                    // retype message
                    editable.clear()
                    // Example: "hi @jo" with tagStartIndex 3, query "jo" and name "John" becomes
                    // "hi @" + "John" + " " + "", which is "hi @John ".
                    editable.append(startCs) // message before @
                    editable.append(tagName) // tag nickname
                    editable.append(" ") // append one white space
                    editable.append(afterCs) // other message after previous nickname

                    // The span runs from the "@" to selectionStart+1, covering "@"+name and
                    // matching span.text; in the example this is [3,8), which is "@John".
                    editable.setSpan(
                        tagSpan,
                        tagStartIndex,
                        selectionStart + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // Modify text cursor position (after @+nickname+" ")
                    chatEditText.setSelection(selectionStart + 2)
                }
                // The watcher is re-attached only after the rebuild and span setup are done.
                hidePanel()

                // 添加 tag 文字監聽
                chatEditText.addTextChangedListener(textWatcher)
            }
        }
    }

    /**
     * 隱藏 Tag 清單
     */
    fun hidePanel() {
        // Only hides the list; tagStartIndex is left to the callers.
        memberListView.visibility = View.GONE
    }

    /**
     * 取得 Tag span 訊息
     */
    fun getTagValue(): Array<String?>? {
        // Returns [tag map, content], or null when there is no editable text or an index error is
        // caught. The content replaces each tag's visible text with its server nickname, and each
        // map entry is "start-end-id-nick" with an inclusive end index into the content, joined by
        // "+".
        val rtn: Array<String?>? = try {
            val editText = chatEditText
            val editTextText = editText.editableText

            if (editTextText != null) {
                val sbContent = StringBuilder()
                val sbTagMap = StringBuilder()

                var lastSpanEnd = 0
                var selectionStart: Int
                var selectionEnd: Int
                val spans: Array<TagSpan>? =
                    editTextText.getSpans(0, editTextText.length, TagSpan::class.java)

                // Spans are walked in start order because lastSpanEnd must only move forward
                // through the text.
                if (spans != null) {
                    // 依 span 起始位置排序
                    if (spans.size > 1) spans.sortBy { editTextText.getSpanStart(it) }

                    // Example: "hi @John ok" with a span on [3,8), id "u1" and server nickname
                    // "@jnick" gives content "hi @jnick ok" and map "3-8-u1-@jnick".
                    for (span in spans) {
                        selectionStart = editTextText.getSpanStart(span)
                        selectionEnd = editTextText.getSpanEnd(span)

                        // 啟動 span 前的訊息內容
                        sbContent.append(editTextText.subSequence(lastSpanEnd, selectionStart))

                        // 符號所在 index
                        val tagStart = sbContent.length

                        // 以 server 暱稱記錄
                        sbContent.append(span.serverNickName)

                        // tag 結束 index
                        val tagEnd = sbContent.length - 1

                        // 識別碼
                        if (sbTagMap.isNotEmpty()) sbTagMap.append("+")

                        // tagEnd is inclusive, which is why covertToTagMemberCharSequence reads up
                        // to tagEndIndex + 1.
                        sbTagMap.append(tagStart.toString().plus("-").plus(tagEnd).plus("-").plus(span.id).plus("-").plus(span.serverNickName))

                        // The next plain segment starts after this span's visible text, so that
                        // text is never copied into the content.
                        lastSpanEnd = selectionEnd
                    }
                }

                // 加註尚未編輯的內容
                sbContent.append(editTextText.subSequence(lastSpanEnd, editTextText.length))


                // Map first, content second; with no spans the map is empty and the content is the
                // plain text.
                arrayOf(sbTagMap.toString(), sbContent.toString())
            } else {
                // No editable text means no message to convert, so null is returned.
                null
            }
        } catch (e: StringIndexOutOfBoundsException) {
            // Index errors are logged and turn into a null result instead of being thrown to the
            // caller.
            LogUtil.e(TAG, e.message)
            null
        }

        return rtn
    }

    companion object {
        const val TAG = "TagMemberHelper"
        const val TAG_ALL = "All"

        /**
         * Return member name, if owner no enable enterprise account
         */
        fun getDisplayName(member: Member, enterpriseUserId: String?): String {
            // The member's own entry always uses the preferred name; other members may show an
            // enterprise or fan display name first.
            var displayName: String? = null
            val enterpriseAccounts: List<EnterpriseAccountInfo?> = member.getEnterpriseAccounts()
            // Enterprise and fan names are looked up only for other members.
            if (!member.isMe()) {
                // With no enterprise id, the first enabled enterprise account of the member
                // provides the name; otherwise the fan record for that enterprise id does.
                if (TextUtils.isEmpty(enterpriseUserId)) {
                    if (!enterpriseAccounts.isEmpty()) {
                        for (enterpriseAccountInfo in enterpriseAccounts) {
                            if (enterpriseAccountInfo!!.enabled) {
                                displayName = enterpriseAccountInfo.displayName
                                break
                            }
                        }
                    }
                } else {
                    // check if user have follow me
                    val fansInfo = member.findFans(enterpriseUserId!!)

                    // found fans
                    if (fansInfo != null) {
                        displayName = fansInfo.displayName
                    }
                }
            }

            // 沒有企業帳號名稱時，使用成員偏好名稱
            if (TextUtils.isEmpty(displayName)) {
                // An empty enterprise or fan name counts as missing, so the preferred name is
                // used.
                displayName = member.getPreferredName()
            }
            // Falls back to nickName and then to "", so the result is never null.
            return displayName ?: member.nickName ?: ""
        }

        @JvmStatic
        fun getEncodeTagMap(decodeTagMap: String): String {
            // Each "+"-separated entry is encoded on its own, so the "+" separators stay literal
            // between encoded entries.
            val mapSessions = decodeTagMap.split("\\+".toRegex()).toTypedArray()

            val mapSb = StringBuilder()
            for (session in mapSessions) {
                val match = AppUtils.urlEncode(session)
                // Any "+" in an encoded entry becomes %20, so "+" stays reserved as the entry
                // separator.
                val result = match.replace("+", "%20", false)
                if (mapSb.isEmpty()) {
                    mapSb.append(result)
                } else {
                    mapSb.append("+").append(result)
                }
            }

            return mapSb.toString()
        }

        @JvmStatic
        fun getDecodeTagMap(encodeTagMap: String?): String? {
            // null input returns null and empty input returns "", because the builder is only
            // filled for non-empty input.
            var decodeTagMap: String? = null
            if (encodeTagMap != null) {
                val mapSb = StringBuilder()

                if (encodeTagMap.isNotEmpty()) {
                    val mapSessions = encodeTagMap.split("\\+".toRegex()).toTypedArray()

                    for (session in mapSessions) {
                        // Each entry is decoded on its own and joined back with "+", reversing
                        // getEncodeTagMap.
                        val match = AppUtils.urlDecode(session)
                        if (mapSb.isEmpty()) {
                            mapSb.append(match)
                        } else {
                            mapSb.append("+").append(match)
                        }
                    }
                }

                decodeTagMap = mapSb.toString()
            }

            return decodeTagMap
        }

        /**
         * 轉 tag to CharSequence
         *
         * @return CharSequence
         */
        @JvmStatic
        fun covertToTagMemberCharSequence(
            context: Context,
            contentMsg: CharSequence,
            tagMap: String?,
            groupId: String?,
            enterpriseUserId: String?,
            clickTagCallback: ((Member?) -> Unit)? = null
        ): CharSequence {
            // A null, empty or entry-less tag map returns contentMsg unchanged; trailing empty
            // entries such as in "a+b+" are dropped.
            return tagMap?.takeIf { it.isNotEmpty() }?.let { safeTagMap ->
                // 以 + 分隔各個 tag，格式：start-end-userId-@nickName
                safeTagMap.split("\\+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            }?.takeIf { it.isNotEmpty() }?.let { strips ->
                try {
                    // 組合 tag span
                    val builder = SpannableStringBuilder()
                    var lastTagEndIndex = 0

                    // Entries must be in increasing start order, as getTagValue writes them;
                    // otherwise a subSequence call throws and the catch returns contentMsg
                    // unformatted.
                    strips.forEach { tagStrip ->
                        // 處理位置與內容
                        val strip = tagStrip.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        // Positions are inclusive indexes into contentMsg, so "3-8-u1-@jnick"
                        // refers to contentMsg[3..8].
                        val tagStartIndex = strip[0].toInt()
                        val tagEndIndex = strip[1].toInt()

                        // 排除 groupId 的 tag 內容
                        val tagContent = strip[2].takeIf { it != groupId }
                        val tagNickName = strip[3]

                        // The content at the recorded range must equal the stored nickname; "hi
                        // @jnick ok" gives "@jnick" for [3,8].
                        val originContent = contentMsg.subSequence(tagStartIndex, tagEndIndex + 1)

                        // check content
                        if (originContent != tagNickName) {
                            // On a mismatch lastTagEndIndex does not move, so that stretch is
                            // copied as plain text with the next segment.
                            return@forEach
                        }

                        // append full text
                        builder.append(contentMsg.subSequence(lastTagEndIndex, tagStartIndex))

                        // append tag content
                        val tagStartIndexInBuilder = builder.length

                        // get tag member
                        val member = if (tagContent.isNullOrEmpty().not()) {
                            // A tag whose id equals groupId has a null tagContent, so no member is
                            // looked up and the stored nickname is shown.
                            MemberManager.getInstance().getCachedMember(context, tagContent)
                        } else {
                            null
                        }

                        // Return member name, if owner no enable enterprise account
                        val memberName = member?.let { getDisplayName(it, enterpriseUserId) }

                        // Example: if u1's display name is "John", the builder gets "hi @John"
                        // instead of "hi @jnick".
                        val displayMsg = if (member != null && memberName.isNullOrEmpty().not()) {
                            "@$memberName"
                        } else {
                            tagNickName
                        }

                        builder.append(displayMsg)
                        val tagEndIndexInBuilder = builder.length
                        // The TagSpan keeps the raw id from the entry, including a group id,
                        // together with the server nickname.
                        builder.setSpan(
                            TagSpan(
                                displayMsg,
                                tagNickName,
                                strip[2],
                                ContextCompat.getColor(context, R.color.tag_member_color)
                            ),
                            tagStartIndexInBuilder,
                            tagEndIndexInBuilder,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )

                        clickTagCallback?.let { safeCallback ->
                            // tag 其他成員時可點擊，tag 自己或無成員資料時以粗體顯示
                            if (!tagContent.isNullOrEmpty() && tagContent != AppPreferences2.getUserId()) {
                                // Clickable only for a real member id that is not the group id and
                                // not the current user; the callback receives the cached member,
                                // which may be null.
                                builder.setSpan(
                                    object : ClickableSpan() {
                                        override fun onClick(view: View) {
                                            safeCallback.invoke(member)
                                        }

                                        override fun updateDrawState(textPaint: TextPaint) {
                                            // Undo super's method
                                            // Nothing to do here, Keep clickable, but remove underline
                                        }
                                    },
                                    tagStartIndexInBuilder,
                                    tagEndIndexInBuilder,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            } else {
                                // Tags of the current user, and tags with no member id such as
                                // group tags, are shown in bold instead of being clickable.
                                builder.setSpan(
                                    StyleSpan(Typeface.BOLD),
                                    tagStartIndexInBuilder,
                                    tagEndIndexInBuilder,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                        }

                        // Moves past the inclusive end so the next plain segment starts right
                        // after this tag.
                        lastTagEndIndex = tagEndIndex + 1
                    }

                    // append rest msg
                    if (lastTagEndIndex < contentMsg.length) {
                        // Copies the text after the last matched tag; a message that ends with a
                        // tag adds nothing.
                        builder.append(contentMsg.subSequence(lastTagEndIndex, contentMsg.length))
                    }

                    // The built text replaces the stored nicknames with display names, so its
                    // indexes no longer line up with the tag map.
                    builder
                } catch (exception: Exception) {
                    LogUtil.e(TAG, exception.message)
                    // Any parse or index failure returns the original message, so it is still
                    // shown as plain text.
                    contentMsg
                }
            } ?: contentMsg
        }
    }
}
