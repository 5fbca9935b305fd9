package com.ixvinix.talrenor.ui.sticker.component.stickerTransaction

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters

/**
 * WorkManager's way into the sticker-transaction upload: the work's input data says the action
 * (check all or upload one item), and StickerTransactionUploadHelper does it.
 */
class StickerTransactionUploadWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {
    override suspend fun doWork(): Result {
        StickerTransactionLog.d(applicationContext, StickerTransactionUploadHelper.TAG, "doWork")
        return StickerTransactionUploadHelper(applicationContext).execute(inputData)
    }
}
