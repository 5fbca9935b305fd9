/*
 * Runs one of two blocking jobs, chosen by income: 0 queries a chat's extra functions through
 * EnterpriseApi, parses the JSON reply into a template string and a list of CelebrityFunction
 * entries, and posts both to a CelebrityFunctionViewModel. Any other value sends an emoji reaction
 * for a message to the Reaction endpoint, updates the message's tagHolder under its lock on
 * success, and posts the ApiResult to a ChatRoomFragmentViewModel. Each secondary constructor
 * fixes income and the concrete types held by the generic fields, so the casts in invokeSuspend
 * hold only for objects built through the matching constructor. Results reach observers through
 * LiveData.postValue, which may be called from a background thread.
 */
package app.chatroom

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import app.util.AppUtils
import app.chat.ChatRoom
import app.chat.Message2
import app.chat.MsgDisplayMode
import util.ListUtils
import com.talrenor.R
import com.ixvinix.talrenor.global.component.HttpProcessor
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.model.main.CelebrityFunction
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.chatroom.vm.CelebrityFunctionViewModel
import com.ixvinix.talrenor.ui.chatroom.vm.ChatRoomFragmentViewModel
import com.ixvinix.talrenor.ui.servicecircle.component.ApiResult
import app.chatroom.history.EnterpriseApi
import kotlinx.coroutines.CoroutineScope
import org.json.JSONException
import org.json.JSONObject
import crypto.StringUtils
import collection.LockedMap

/**
 * Coroutine body shared by two view models: [income] 0 loads the celebrity functions,
 * any other value sends an emoji reaction for a message.
 */
class ChatRoomActionCoroutine private constructor(
    val income: Int,
    val chatRoom: Comparable<*>,
    val txInfo: Comparable<*>,
    val isGroup: Boolean,
    val context: Context,
    val newTag: String?,
    val chatRoomFragmentViewModel: ViewModel
) : suspend (CoroutineScope) -> Unit {

    /**
     * Builds the reaction job with income 1: chatRoom is the room, txInfo is the Message2 being
     * reacted to, and newTag is the chosen emoji.
     */
    constructor(
        chatRoom: ChatRoom,
        txInfo: Message2,
        isGroup: Boolean,
        context: Context,
        newTag: String?,
        chatRoomFragmentViewModel: ChatRoomFragmentViewModel
    ) : this(1, chatRoom, txInfo, isGroup, context, newTag, chatRoomFragmentViewModel)

    /**
     * Builds the function query with income 0: key is stored in chatRoom, mode in txInfo and type
     * in newTag, so type must not be null because invokeSuspend reads it with !!.
     */
    constructor(
        type: String?,
        isGroup: Boolean,
        key: String,
        mode: MsgDisplayMode,
        celebrityFunctionViewModel: CelebrityFunctionViewModel,
        context: Context
    ) : this(0, key, mode, isGroup, context, type, celebrityFunctionViewModel)

    /**
     * Ignores the given scope and runs the whole job without suspending, so it occupies whichever
     * thread the coroutine is dispatched on.
     */
    override suspend fun invoke(p1: CoroutineScope) {
        invokeSuspend()
    }

    /**
     * Gives callers outside a coroutine the same synchronous body.
     */
    fun run() = invokeSuspend()

    fun invokeSuspend() {
        when (income) {
            0 -> {
                val celebrityFunctionViewModel = chatRoomFragmentViewModel as CelebrityFunctionViewModel
                // Blocking request; a null reply leaves the template null and the list empty, and
                // both are still posted below.
                val queryExtraFuncResult = EnterpriseApi.queryExtraFunc(newTag!!, isGroup, chatRoom as String, txInfo as MsgDisplayMode)

                var celebrityFunctionTemplate: String? = null
                if (queryExtraFuncResult != null) {
                    try {
                        val jsonObject = JSONObject(queryExtraFuncResult)
                        val result = jsonObject.optString("result")
                        // Only results "00" and "01" yield a template; any other result, or a
                        // parse failure, posts null, which replaces whatever template observers
                        // held before.
                        if (!TextUtils.isEmpty(result) && (result == "00" || result == "01")) {
                            celebrityFunctionTemplate = jsonObject.optString("template")
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                }
                celebrityFunctionViewModel.templateSource.postValue(celebrityFunctionTemplate)

                val celebrityFunctionList = ArrayList<CelebrityFunction>()
                // The reply is parsed a second time for the list; if an exception is thrown part
                // way, the entries added so far are kept and posted at the end.
                if (queryExtraFuncResult != null) {
                    try {
                        val jsonObject = JSONObject(queryExtraFuncResult)
                        val result = jsonObject.optString("result")
                        if (!TextUtils.isEmpty(result)) {
                            when (result) {
                                "00", "01" -> {
                                    val contentTime = jsonObject.optString("contenttime")
                                    val openWithUid = jsonObject.optString("openWithUid")
                                    val iconHost = jsonObject.optString("iconHost")
                                    val userId = jsonObject.optString("userid")
                                    val content = jsonObject.optJSONArray("content")
                                    // Both derived ids use the first 16 characters of the hash;
                                    // substring throws when the hash is shorter, and the catch
                                    // then leaves the list empty.
                                    val userKey = StringUtils.hash(userId)
                                    val auserid = AppUtils.buildAUserId(userKey.substring(0, 16), AppPreferences2.getUserId())
                                    val cuserid = AppUtils.buildCUserId(userKey.substring(0, 16), AppPreferences2.getUserId())
                                    // Result "01" clears the stored extra functions for this user
                                    // before the new content is read, while "02" below only clears
                                    // them.
                                    if (result == "01") {
                                        ListUtils.resetExtraFunc(context, userId)
                                    }
                                    // The content time is stored under a per-user key, e.g. user
                                    // u1 gives EXTRA_FUNC_CONTENT_TIME_u1; apply writes it
                                    // asynchronously.
                                    val editor = EnterprisePreferences.getInstance(context).preferences.edit()
                                    editor.putString("EXTRA_FUNC_CONTENT_TIME_$userId", contentTime)
                                    editor.apply()
                                    if (content != null) {
                                        val size = content.length()
                                        for (i in 0 until size) {
                                            // A non-object element makes this cast throw, which
                                            // ends the loop, leaving only the earlier entries in
                                            // the list.
                                            val data = content.get(i) as JSONObject
                                            val title = data.optString("title")
                                            val orderId = data.optString("orderId")
                                            val iconPath = data.optString("iconPath")
                                            var link = data.optString("link")
                                            val viewType = data.optString("viewType")
                                            val funcType = data.optString("funcType")
                                            val message = data.optString("message")
                                            val screenshotLock = data.optString("screenshotLock")
                                            val bgColor = data.optString("bg_color")
                                            val textColor = data.optString("text_color")
                                            // Any case of Y enables the extra parameters; a link
                                            // containing neither name gets auserid and then
                                            // cuserid appended as query parameters.
                                            if (openWithUid.equals("Y", ignoreCase = true)) {
                                                link = run {
                                                    val builder = Uri.parse(link).buildUpon()
                                                    for ((key, value) in arrayOf("auserid" to auserid, "cuserid" to cuserid)) {
                                                        // a link that already carries one of the parameters is kept as it is
                                                        if (link.contains(key, false)) {
                                                            return@run link
                                                        }
                                                        builder.appendQueryParameter(key, value)
                                                    }
                                                    builder.build().toString()
                                                }
                                            }
                                            // The icon address is a plain concatenation of
                                            // iconHost and iconPath, so an empty host leaves just
                                            // the path.
                                            celebrityFunctionList.add(
                                                CelebrityFunction(
                                                    userId, title, link, orderId, viewType, funcType, message,
                                                    screenshotLock, "$iconHost$iconPath", bgColor, textColor
                                                )
                                            )
                                        }
                                    }
                                }
                                "02" -> {
                                    val userId = jsonObject.optString("userid")
                                    ListUtils.resetExtraFunc(context, userId)
                                }
                                else -> {
                                }
                            }
                        } else {
                            jsonObject.optString("text")
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                }
                // Always posted, so observers get an empty list when there is no reply, the result
                // is "02" or unknown, or parsing fails first.
                celebrityFunctionViewModel.celebrityFunctionSource.postValue(celebrityFunctionList)
            }
            else -> {
                val chatRoom = this.chatRoom as ChatRoom
                val receiver = chatRoom.id
                val from = ListUtils.getSenderId()
                // The target user is sent only for one-to-one rooms, while groupid is sent
                // whenever the room id is non-null, whatever isGroup says.
                val target = if (!this.isGroup) chatRoom.targetUserId else null
                // A null newTag is sent as the encoding of an empty string.
                val emoji = newTag ?: ""

                val msgId = (this.txInfo as Message2).txId
                val getGroupPopularResUrl = ServerUrls.getApiUrl() + "Reaction"
                val rootJson = JSONObject()
                rootJson.put("userid", AppPreferences2.getUserId())
                rootJson.put("lang", AppPreferences2.getLanguage())
                rootJson.put("msgid", msgId)
                rootJson.put("from", from)

                if (receiver != null) {
                    rootJson.put("groupid", receiver)
                }

                if (target != null) {
                    rootJson.put("to", target)
                }
                rootJson.put("emoji", AppUtils.encodeEmoji(emoji))

                // The JSON body is encoded by StringUtils.encodeRequest before posting; the reply
                // is read as plain JSON.
                val result = HttpProcessor.postJson(
                        getGroupPopularResUrl,
                        StringUtils.encodeRequest(rootJson.toString()),
                        1
                )

                var apiResult: ApiResult
                // An empty reply, a reply without cause and a reply that is not valid JSON all map
                // to code "99" with the serverError text.
                if (TextUtils.isEmpty(result)) {
                    val errorCode = "99"
                    val errorText = this.context.getString(R.string.serverError)

                    apiResult = ApiResult(errorCode, errorText)
                } else {
                    apiResult = try {
                        val jsonObject = JSONObject(result)

                        val cause = jsonObject.optString("cause")
                        val text = jsonObject.optString("text")

                        // Any non-empty cause is passed through with its text; whether it counts
                        // as success is left to ApiResult.isSuccess.
                        if (TextUtils.isEmpty(cause)) {
                            val errorCode = "99"
                            val errorText = this.context.getString(R.string.serverError)

                            ApiResult(errorCode, errorText)
                        } else {
                            ApiResult(cause, text)
                        }
                    } catch (e: JSONException) {

                        val errorCode = "99"
                        val errorText = this.context.getString(R.string.serverError)

                        ApiResult(errorCode, errorText)
                    }

                }

                // The local reaction map changes only after a successful reply, so a failed
                // request leaves the message's tags as they were.
                if (apiResult.isSuccess()) {
                    val message = this.txInfo as Message2
                    val tag = newTag
                    val tagHolder: LockedMap<String, String> = message.tagHolder

                    // The lock keeps selfEmoji and the map consistent with each other for any
                    // other code that locks the same tagHolder.
                    synchronized(tagHolder.lock) {
                        val lastKey = tagHolder.selfEmoji

                        if (lastKey != null) {
                            val value: String? = tagHolder.map.get(lastKey)

                            // The previous own reaction is removed only when its value is exactly
                            // "1", e.g. smile mapped to "1" is removed, while smile mapped to "3"
                            // is left unchanged.
                            if (value != null && value == "1") {
                                tagHolder.map.remove(lastKey)
                            }
                        }

                        // A new tag is added with "1" only when absent; an existing entry such as
                        // heart mapped to "2" keeps its value.
                        if (tag != null && !tagHolder.map.containsKey(tag)) {
                            tagHolder.map.put(tag, "1")
                        }

                        // Set even when tag is null, so a null reaction clears the record of the
                        // user's own emoji.
                        tagHolder.selfEmoji = tag

                    }
                }

                //-- 回覆Activity 選表情處理的結果
                (chatRoomFragmentViewModel as ChatRoomFragmentViewModel).emojiReaction.postValue(apiResult)

            }
        }
    }
}
