/*
 * Fetches who reacted to a message with a given emoji and posts the state to mutablePageData:
 * Loading, then Success or Fail. The reply is parsed only when resultCode is "00". Each key of
 * reactionUserMap is URL-decoded into the emoji list, and its array of user ids becomes a list of
 * cached members. Any other result code posts resultMessage. A null reply or any exception posts
 * the serverError string.
 */
package com.ixvinix.talrenor.ui.chatroom.vm

import app.account.MemberManager
import android.content.Context
import app.chat.Member
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil as L
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.chatroom.vm.EmojiReactionSummaryViewModel.EmojiReactionSummary
import com.ixvinix.talrenor.ui.chatroom.vm.EmojiReactionSummaryViewModel.LoadDataState
import app.chatroom.history.HistoryApi
import org.json.JSONObject
import app.util.AppUtils

suspend fun EmojiReactionSummaryViewModel.loadReactionSummary(
    emojiId: String, tid: String, context: Context
) {
    try {
        mutablePageData.postValue(LoadDataState.Loading)
        val json = HistoryApi.fetchMessageReaction(AppPreferences2.getUserId(), tid, emojiId)
        if (json != null) {
            val response = JSONObject(json)
            //#region parse json object
            if ("00" == response.optString("resultCode")) {
                val emojis = mutableListOf<String>()
                val emojiUserLists = mutableListOf<MutableList<Member>>()
                val emojiObj = response.optJSONObject("reactionUserMap")
                // Without reactionUserMap, Success is posted with two empty lists.
                if (emojiObj != null) {
                    //#region for each emoji
                    val emojiKeys = emojiObj.keys()
                    val emojiObjLen = emojiObj.length()
                    while (emojiKeys.hasNext()) {
                        val emojiKey = emojiKeys.next()
                        // The emoji is added before its value is checked.
                        emojis.add(AppUtils.urlDecode(emojiKey))
                        val users = mutableListOf<Member>()
                        val userObjs = emojiObj.optJSONArray(emojiKey)
                        // A key whose value is not an array adds an emoji but no user list, so
                        // emojis and emojiUserLists keep the same length only when every value is
                        // an array.
                        if (userObjs != null) {
                            val userObjLen = userObjs.length()
                            for (i in 0 until userObjLen) {
                                // An element that is not a JSON object throws here, and the catch
                                // turns that into a serverError Fail.
                                val userObj = userObjs.getJSONObject(i)
                                val userId = userObj.optString("userId")
                                //#region get member by user ID
                                MemberManager.getInstance().getCachedMember(context, userId)?.let {
                                    users.add(it)
                                }
                                //#endregion
                            }

                            emojiUserLists.add(users)
                        }
                    }
                    //#endregion
                }
                mutablePageData.postValue(LoadDataState.Success(EmojiReactionSummary(emojis, emojiUserLists)))
            } else {
                //#region error handling
                mutablePageData.postValue(LoadDataState.Fail(response.optString("resultMessage")))
                //#endregion
            }
            //#endregion
        } else {
            mutablePageData.postValue(LoadDataState.Fail(context.getString(R.string.serverError)))
        }
    } catch (e: Exception) {
        L.e("loadReactionSummary, error=${e.message}")
        mutablePageData.postValue(LoadDataState.Fail(context.getString(R.string.serverError)))
    }
}
