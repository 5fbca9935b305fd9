/*
 * Runs as a WorkManager coroutine worker that reports success at once, without doing any work
 * inside its scope.
 */
package com.ixvinix.talrenor.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import kotlinx.coroutines.coroutineScope

class TracerouteWorker(appContext: Context, params: WorkerParameters)
    : CoroutineWorker(appContext, params) {
    override suspend fun doWork(): Result {
        return coroutineScope {
            Result.success()
        }
    }
}
