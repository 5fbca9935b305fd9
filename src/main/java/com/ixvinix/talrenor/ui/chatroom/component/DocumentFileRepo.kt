/*
 * Fetches one page of a chat room's file messages from HistoryApi and turns the JSON reply into
 * DocumentFileData children. loadFromApi makes the call and checks the result code. parseMessages
 * then passes each message object to MultiLambda together with the list being built.
 */
package com.ixvinix.talrenor.ui.chatroom.component

import android.content.Context
import app.chatroom.history.HistoryApi
import app.ui.callbacks.MultiLambda
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.chatroom.component.vo.DocumentFileData
import org.json.JSONArray
import org.json.JSONObject

/**
 *  Retrieve document file from API
 */
class DocumentFileRepo(
    val chatRoomId: String,
    private val apiProcessor: HistoryApi = HistoryApi,
    internal val historyMessageParser: HistoryMessageParser = HistoryMessageParser()
) {
    private val tagName = DocumentFileRepo::class.java.simpleName

    fun parseMessages(
        context: Context,
        messageList: JSONArray
    ): List<DocumentFileData.Child> {

        return buildList {

            // A failure on one message is logged and skipped, so the rest of the page is still
            // returned. An array entry that is not an object throws from getJSONObject, which sits
            // outside this guard.
            val process = fun(messageObj: JSONObject) {
                try {
                    MultiLambda(this@DocumentFileRepo, 14, context, this@buildList).invoke(messageObj)
                } catch (t: Throwable) {
                    LogUtil.e(tagName, "parseMessages fun process(${t.message})", tr = t)
                }
            }

            for (i in 0 until messageList.length()) {
                val eachMessage = messageList.getJSONObject(i)
                process(eachMessage)
            }
        }

    }


    fun loadFromApi(
        ctx: Context,
        pageSize: Int,
        ts: String,
    ): List<DocumentFileData.Child> {
        var ret: List<DocumentFileData.Child>? = null
        try {
            ret = apiProcessor.fetchSingleChatroom(
                limit = pageSize,
                roomId = chatRoomId,
                boundary = "0",
                ts = ts,
                searchMode = "file"
            )?.let { apiRepSrc ->


                JSONObject(apiRepSrc).run {
                    val rspCode = optString("resultCode")
                    LogUtil.d(tagName, "ApiRep.resultCode=$rspCode")

                    // Only result code "00" is parsed. Any other code, a missing messageList or a
                    // null response ends as an empty list.
                    if ("00" == rspCode) {
                        optJSONArray("messageList")?.let {
                            parseMessages(context = ctx, messageList = it)
                        }
                    } else null
                }
            }

        } catch (t: Exception) {
            // The error is logged and rethrown so the caller sees the failure instead of an empty
            // list.
            LogUtil.e(tagName, "execGqlLoadFile() ${t.message}", t)
            throw t
        }
        return ret ?: emptyList()
    }
}
