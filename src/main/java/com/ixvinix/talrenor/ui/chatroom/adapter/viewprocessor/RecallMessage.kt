/*
 * Renders a chat row saying that a message was recalled, and names who recalled it. getView reuses
 * the RecallHolder kept in a recycled view's tag, or inflates the layout for type 46 and stores a
 * new holder there. It then runs the shared base handlers for the unread marker, time separator
 * and multi-choice before filling in the text. The actor is resolved from the sender id in this
 * order: cached member, then the signed-in user id, then a name in brackets inside the id; if none
 * applies, the text is empty.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor

import app.account.MemberManager
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.TextView
import app.chat.Message2
import com.talrenor.R
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping
import java.util.Locale

class RecallMessage : ViewProcessorBase() {
    class RecallHolder : ChatRoomViewHolderBase() {
        var textView: TextView? = null
    }

    override fun isSupportContextMenu(): Boolean
        = true

    /**
     * The row keeps a context menu, but after the base exclusions the copy, select, redial,
     * download, forward, share, quote and recall entries are removed, so only the base entries not
     * named here remain.
     */
    override fun excludeMenuItem(context: Context, menu: Menu, msg: Message2, adapter: ChatRoomAdapter) {
        super.excludeMenuItem(context, menu, msg, adapter)
        menu.removeItem(R.id.menu_copy)
        menu.removeItem(R.id.menu_select_and_copy)
        menu.removeItem(R.id.menu_redial)
        menu.removeItem(R.id.menu_redial_video_call)
        menu.removeItem(R.id.menu_download_recommend)
        menu.removeItem(R.id.menu_forward)
        menu.removeItem(R.id.menu_share)
        menu.removeItem(R.id.menu_quote)
        menu.removeItem(R.id.menu_recall)
    }

    override fun getView(context: Context, convertView: View?, adapter: ChatRoomAdapter, msg: Message2, position: Int): View {
        val message = msg
        val from = message.fromId!!
        val view: View
        val holder: RecallHolder

        // Recycled rows carry their holder in the tag, so the findViewById lookups run only when a
        // view is first inflated.
        if (convertView != null) {
            view = convertView
            holder = view.tag as RecallHolder
        } else {
            view = LayoutInflater.from(context).inflate(MessageMapping.typeToLayoutId(46), null)
            holder = RecallHolder()
            initHolder(view, holder)

            holder.textView = view.findViewById(R.id.textView)

            view.tag = holder
        }

        holder.position = position
        holder.txId = message.txId

        handleUnreadLayout(context, adapter, holder, message, position)
        handleTimeSeparator(context, adapter, holder, message, position)
        handleMultiChoiceMode(context, adapter, holder, message, position)

        // 80%
        val maxTextViewWidth = (context.resources.displayMetrics.widthPixels * 0.80).toInt()
        val textView = holder.textView
        if (textView != null) {
            textView.maxWidth = maxTextViewWidth
            val who: String
            // Only the first 8 characters of the sender id are used as the member key; for
            // example, a sender id "12345678[Guest]" looks up member "12345678".
            val prefixMemberId = from.substring(0, 8)
            val member = MemberManager.getInstance().getCachedMember(context, prefixMemberId)
            if (member != null) {
                if (member.isMe) {
                    who = context.getString(R.string.recall_message_by_me)
                } else {
                    // With no enterprise group account on the adapter, the member's plain display
                    // name is shown; otherwise the name for that account is used.
                    val nickName = if (TextUtils.isEmpty(adapter.enterpriseGroupAccount)) {
                        member.displayName
                    } else {
                        member.getDisplayNameFor(adapter.enterpriseGroupAccount)
                    }
                    who = String.format(Locale.TAIWAN, context.getString(R.string.recall_message), nickName)
                }
            } else if (AppPreferences2.userId == prefixMemberId) {
                who = context.getString(R.string.recall_message_by_me)
            } else {
                // the sender name may be given in brackets within the sender id
                val idx = from.indexOf("[")
                val endIdx = from.indexOf("]")
                // Both brackets must be present; for "12345678[Guest]" the name is "Guest". If "]"
                // comes before "[", substring throws, the catch keeps the name empty, and the
                // message is formatted with an empty name.
                if (idx != -1 && endIdx != -1) {
                    var name = ""
                    try {
                        name = from.substring(idx + 1, endIdx)
                    } catch (e: Exception) {
                    }

                    who = String.format(Locale.TAIWAN, context.getString(R.string.recall_message), name)
                } else {
                    // With no cached member, no user id match and no brackets, the row text is set
                    // to empty rather than keeping a recycled row's text.
                    who = ""
                }
            }

            textView.text = who
        }
        return view
    }

    override fun isSupportForwardAction(adapter: ChatRoomAdapter, msg: Message2): Boolean {
        return false
    }
}
