/*
 * Adapts StickerTransactionUploadHelper to OneTimeWorkExecutor. It launches the helper's execute
 * in the caller's scope and returns the Job, so the caller can join or cancel it; the helper's
 * Result is not passed back.
 */
package com.ixvinix.talrenor.ui.sticker.component.stickerTransaction

import android.content.Context
import androidx.work.Data
import com.ixvinix.talrenor.global.component.DispatcherProvider
import com.ixvinix.talrenor.global.component.OneTimeWorkExecutor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class StickerTransactionUploadWorkerHelper : OneTimeWorkExecutor {
    override fun executeOneTimeWork(
        externalScope: CoroutineScope,
        dispatchers: DispatcherProvider,
        context: Context,
        inputData: Data?
    ): Job {
        val applicationContext = context.applicationContext
        return externalScope.launch {
            StickerTransactionUploadHelper(applicationContext, dispatchers).execute(inputData)
        }
    }

}
