/*
 * Adapts the chat room list sync to the OneTimeWorkExecutor contract: each call launches
 * SyncChatRoomListHelper.execute in the caller's scope with the caller's DispatcherProvider.
 */
package com.ixvinix.talrenor.ui.chatlist.component

import android.content.Context
import androidx.work.Data
import com.ixvinix.talrenor.global.component.DispatcherProvider
import com.ixvinix.talrenor.global.component.OneTimeWorkExecutor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SyncChatRoomListWorkerHelper : OneTimeWorkExecutor {

    override fun executeOneTimeWork(
        externalScope: CoroutineScope,
        dispatchers: DispatcherProvider,
        context: Context,
        inputData: Data?
    ): Job {
        val applicationContext = context.applicationContext
        // Returns the launched Job so the caller can join or cancel it; cancelling externalScope
        // also ends the sync.
        return externalScope.launch {
            SyncChatRoomListHelper(applicationContext, dispatchers).execute()
        }
    }
}
