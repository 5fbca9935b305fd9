/*
 * Runs a one-time friend sync as background work. It reads the phone-book upload flag from the
 * work input, using true when the input or the key is absent. It then launches a SyncFriendHelper,
 * built with the application context and the given dispatchers, in the caller's scope. The
 * returned Job lets the caller track or cancel the sync.
 */
package com.ixvinix.talrenor.ui.friend.component

import android.content.Context
import androidx.work.Data
import com.ixvinix.talrenor.global.component.DispatcherProvider
import com.ixvinix.talrenor.global.component.OneTimeWorkExecutor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SyncFriendWorkerHelper : OneTimeWorkExecutor {
    override fun executeOneTimeWork(
        externalScope: CoroutineScope,
        dispatchers: DispatcherProvider,
        context: Context,
        inputData: Data?
    ): Job {
        val applicationContext = context.applicationContext
        val isUploadPhoneBook = inputData?.getBoolean(IS_UPLOAD_PHONE_BOOK, true) ?: true

        return externalScope.launch {
            SyncFriendHelper(applicationContext, dispatchers, isUploadPhoneBook).execute()
        }
    }

    companion object {
        const val IS_UPLOAD_PHONE_BOOK = "is_upload_phone_book"
    }
}
