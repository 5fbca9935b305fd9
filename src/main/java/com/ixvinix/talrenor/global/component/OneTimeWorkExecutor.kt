package com.ixvinix.talrenor.global.component

import android.content.Context
import androidx.work.Data
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Runs a piece of background work once, as a coroutine of the given scope (the app scope for work
 * that must outlive a screen); the returned Job lets the caller wait for or cancel it. inputData
 * carries the work's options, null for the defaults.
 */
interface OneTimeWorkExecutor {
    fun executeOneTimeWork(
        externalScope: CoroutineScope,
        dispatchers: DispatcherProvider,
        context: Context,
        inputData: Data?
    ): Job
}
