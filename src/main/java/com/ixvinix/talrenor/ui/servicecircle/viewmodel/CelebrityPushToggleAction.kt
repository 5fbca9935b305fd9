/*
 * Turns celebrity push on or off by calling the view model's celebrityPush in "edit" mode, posting
 * Loading and then one outcome to mutableQueryCelebrityPushResult. When turning push off, it first
 * builds a list of admin ids from the fans chat rooms. On success it records the new blocked state
 * locally through ChatNotifyHelper.
 */
package com.ixvinix.talrenor.ui.servicecircle.viewmodel

import app.account.ChatRoomManager
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.FansNotificationSettingFragmentViewModel.CelebrityApiResult
import app.chat.notify.ChatNotifyHelper

class CelebrityPushToggleAction(
    private val viewModel: FansNotificationSettingFragmentViewModel,
    private val userId: String,
    private val ownerId: String,
    private val enable: Boolean,
    private val preview: Boolean
) {
    suspend fun execute() {
        val context = viewModel.appContextRef.get() ?: return
        viewModel.mutableQueryCelebrityPushResult.postValue(CelebrityApiResult.Loading)

        val pushOnOff = if (enable) 1 else 0
        val previewOnOff = if (preview) 1 else 0

        // When turning push off, send the ids that follow the last "_" of each fans chat room's user id
        val pushAdminIds = if (!enable) {
            // A null room list leaves pushAdminIds null, so the call is then made with no ids.
            ChatRoomManager.getInstance().getFansChatRooms2(
                context,
                true,
                userId,
                null
            )?.map {
                // Keeps the text after the first underscore: "a_b_c" gives "b_c". An id with no
                // underscore gives indexOf -1, so substring(0) keeps the whole id.
                it.userId.substring(it.userId.indexOf("_") + 1)
            }
        } else {
            null
        }

        val apiResult =
            viewModel.celebrityPush(
                context,
                ownerId,
                userId,
                updateMode = "edit",
                pushOnOff = pushOnOff,
                previewOnOff = previewOnOff,
                pushAdminIds = pushAdminIds
            )
        val result = when (apiResult) {
            is CelebrityApiResult.Success -> {
                // success, save the last state
                ChatNotifyHelper.setFansBlockPush(context, userId, !enable)
                apiResult
            }

            is CelebrityApiResult.Error -> {
                // error
                when (pushOnOff) {
                    // With enable true the flag is 1, so a failed call reports TurnPushOnFail;
                    // with enable false it reports TurnPushOffFail.
                    1 -> CelebrityApiResult.TurnPushOnFail
                    0 -> CelebrityApiResult.TurnPushOffFail
                    else -> throw IllegalStateException()
                }
            }

            else -> CelebrityApiResult.Error()
        }

        viewModel.mutableQueryCelebrityPushResult.postValue(result)
    }
}
