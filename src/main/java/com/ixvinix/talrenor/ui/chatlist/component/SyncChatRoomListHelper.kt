/*
 * Runs chatRoomSyncTask as a suspend call on the io dispatcher of a DispatcherProvider that
 * callers can replace.
 */
package com.ixvinix.talrenor.ui.chatlist.component

import android.content.Context
import app.chatlist.paging.chatRoomSyncTask
import com.ixvinix.talrenor.global.component.DispatcherProvider
import coroutine.DefaultDispatcherProvider
import kotlinx.coroutines.withContext

class SyncChatRoomListHelper(
    context: Context,
    private val dispatchers: DispatcherProvider = DefaultDispatcherProvider(1)
) {
    private val applicationContext: Context = context.applicationContext

    /**
     * Suspends until chatRoomSyncTask finishes and returns its result.
     */
    suspend fun execute() = withContext(dispatchers.io()) {
        chatRoomSyncTask()
    }

    companion object {
        const val TAG = "SyncChatRoomListHelper"
    }
}
