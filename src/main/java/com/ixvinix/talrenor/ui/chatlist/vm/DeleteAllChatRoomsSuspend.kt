/*
 * Clears all non-fans chat rooms in one pass and reports progress on _deleteAllChatRooms: Deleting
 * first, then DeleteFinish carrying whether it worked. ApiProcessor.setPNInitial must return 0
 * before any local state is touched. Only then are rooms deleted, read times cleared,
 * notifications cancelled and a broadcast sent.
 */
package com.ixvinix.talrenor.ui.chatlist.vm

import app.account.ChatRoomManager
import android.content.Context
import com.ixvinix.talrenor.global.component.ApiProcessor
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.chatroom.component.ChatBadgeCountUtils
import app.notification.NotificationHelper
import app.util.AppUtils

suspend fun ChatRoomListFragmentViewModel.DeleteAllChatRoomsSuspend(
    context: Context
) {
    _deleteAllChatRooms.emit(ChatRoomListFragmentViewModel.DeleteAllChatRooms.Deleting)
    val isSuccess = try {

        // The unlock flag is read once and given to both calls, so both see the same value even if
        // the preference changes in between.
        val unlock = AppPreferences2.isHiddenChatUnlock()
        val error = ApiProcessor.setPNInitial(
            context,
            true,
            unlock,
            null,
            ArrayList<String?>()
        )

        // Any nonzero error code skips all local cleanup and reports failure.
        if (error == 0) {
            ChatRoomManager.getInstance().deleteNonFansRooms(
                context, unlock
            )
            ChatBadgeCountUtils.clearAllChatRoomsReadLatestTime(
                context
            )
            NotificationHelper.getInstance().cancelAllNotification(context)

            AppUtils.broadcastFriendsCode(
                context,
                true,
                102,
                0
            )
            true
        } else {
            false
        }


    } catch (e: Exception) {
        // An exception from any step, including one partway through cleanup, becomes a failure
        // result; steps already done are not rolled back.
        false
    }

    // DeleteFinish follows Deleting whether the try ended in success, failure or an exception.
    _deleteAllChatRooms.emit(ChatRoomListFragmentViewModel.DeleteAllChatRooms.DeleteFinish(isSuccess))
}
