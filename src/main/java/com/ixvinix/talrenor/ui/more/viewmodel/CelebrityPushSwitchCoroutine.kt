/*
 * Sends an "edit" request that turns a celebrity's push and preview flags on or off, and reports
 * the outcome through the view model's celebrity result LiveData. Loading is posted first, then
 * one final result. Nothing is posted if the app context reference has been cleared. On success,
 * the local fan push block is updated to match the new push setting.
 */
package com.ixvinix.talrenor.ui.more.viewmodel

import app.account.ChatRoomManager
import app.chat.notify.ChatNotifyHelper

internal suspend fun celebrityPushSwitchCoroutine(
    viewModel: NotificationSettingFragmentViewModel,
    celebrityId: String,
    userToken: String,
    isPushEnabled: Boolean,
    isPreviewEnabled: Boolean
) {
    val context = viewModel.appContextRef.get() ?: return
    viewModel._celebrityApiResult.postValue(NotificationSettingFragmentViewModel.CelebrityApiResult.Loading)

    val pushFlag = if (isPushEnabled) 1 else 0
    val previewFlag = if (isPreviewEnabled) 1 else 0
    // When push is turned off, the ids of the fans chat rooms (the part after "_") are sent along
    val deleteRooms = if (!isPushEnabled) {
        ChatRoomManager.getInstance().getFansChatRooms2(context, true, celebrityId, null)?.map {
            // The part after the first "_" is kept, so "abc_123" gives "123"; an id with no "_"
            // gets indexOf -1 and stays whole.
            it.userId.substring(it.userId.indexOf("_") + 1)
        }
    } else {
        null
    }

    val result = viewModel.celebrityPush(
        appContext = context,
        subscriptionToken = userToken,
        celebrityId = celebrityId,
        action = "edit",
        pnFlag = pushFlag,
        spFlag = previewFlag,
        deleteRoomIDs = deleteRooms
    )

    val finalResult = when (result) {
        is NotificationSettingFragmentViewModel.CelebrityApiResult.Success -> {
            // The block flag is the inverse of isPushEnabled and is set only after the server
            // accepts the change.
            ChatNotifyHelper.setFansBlockPush(context, celebrityId, !isPushEnabled)
            result
        }
        is NotificationSettingFragmentViewModel.CelebrityApiResult.Error -> {
            // An Error becomes a failure tied to the direction of the change, so the UI can tell a
            // failed turn-on from a failed turn-off.
            when (pushFlag) {
                1 -> NotificationSettingFragmentViewModel.CelebrityApiResult.TurnPushOnFail
                0 -> NotificationSettingFragmentViewModel.CelebrityApiResult.TurnPushOffFail
                else -> throw NoWhenBranchMatchedException()
            }
        }
        else -> NotificationSettingFragmentViewModel.CelebrityApiResult.Error()
    }
    viewModel._celebrityApiResult.postValue(finalResult)
}
