/*
 * Runs a background housekeeping pass that cleans stored chat messages for each agent. doWork
 * first waits for the login flag through awaitLogin, then opens the database, builds one
 * MessageCleaner over the chat room DAO and one ExpiryStore over a newly created expiry data
 * store, and walks every agent. Each agent's expiry setting decides whether it is skipped, cleaned
 * without a cutoff, or cleaned of messages before a cutoff date. Cleaner progress is forwarded to
 * WorkManager as the "Progress" value.
 */
package com.ixvinix.talrenor.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.ixvinix.talrenor.data.gbm.dao.GBMDatabaseHelper
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.util.DateUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull
import o0.Agent
import o1.SessionManager
import q0.MessageCleaner
import q0.MessageCleanerDefaults
import t0.Expiry
import t0.ExpiryStore
import t0.createExpiryDataStore
import java.util.Date

class GBMMessageHouseKeepingWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        AppLogger.e("GBMMessageHouseKeepingWorker", "start doWork")
        // With a 10000 ms limit and 100 ms polling, the login flag is checked roughly 100 times
        // before the wait gives up.
        val isLoginDS = awaitLogin(10000)
        AppLogger.e("GBMMessageHouseKeepingWorker", "isLoginDS=$isLoginDS")
        // A failed login still returns success, so WorkManager does not retry this run, and no
        // messages are touched.
        if ( ! isLoginDS ) {
            AppLogger.e("GBMMessageHouseKeepingWorker", "end doWork")
            return Result.success()
        }
        val database = GBMDatabaseHelper.getDatabase(applicationContext)
        val chatRoomDao = database.chatRoomDao
        val messageCleaner = MessageCleaner(chatRoomDao, MessageCleanerDefaults)
        val dataStore = applicationContext.createExpiryDataStore()
        val expiryStore = ExpiryStore(dataStore)
        // first() reads only the agent list's current emission rather than keeping the flow open.
        val allAgents: List<Agent> = database.agentDao.getAll().first()
        AppLogger.e("GBMMessageHouseKeepingWorker", "agent count=${allAgents.size}")
        for ( ag in allAgents ) {
            val expiry: Expiry = expiryStore.expiryFor(ag.id).first()
            AppLogger.e("GBMMessageHouseKeepingWorker", "agent=${ag.id} expiry=$expiry")
            // Never skips the agent, and the else branch covers every other expiry by using its
            // timestamp as the cutoff.
            when (expiry) {
                is Expiry.Never -> {} // do nth
                is Expiry.Unknown -> {
                    // Unknown expiry runs clean with no cutoff date, and it publishes progress
                    // under the same key as the dated branch.
                    messageCleaner.clean(applicationContext, ag.id) { progress: Float ->
                        setProgress(workDataOf("Progress" to progress))
                    }
                }
                else -> {
                    // The timestamp is converted to epoch milliseconds so it can become the Date
                    // cutoff passed to cleanBefore.
                    val expiryMillis: Long = DateUtils.toMillis(expiry.timestamp)
                    messageCleaner.cleanBefore(applicationContext, ag.id, Date(expiryMillis)) { progress: Float ->
                        setProgress(workDataOf("Progress" to progress))
                    }
                }
            }
        }
        AppLogger.e("GBMMessageHouseKeepingWorker", "end doWork")
        return Result.success()
    }

    /**
     * Starts login only if the flag is not already set, then polls the flag every 100 ms.
     * withTimeoutOrNull returns null when time runs out, which yields false; a finished wait
     * yields true.
     */
    private suspend fun awaitLogin(timeoutMs: Long): Boolean {
        if ( ! DynamicData.isLoginDs ) {
            SessionManager.get().initLogin(applicationContext)
        }
        return withTimeoutOrNull(timeoutMs) {
            while ( !DynamicData.isLoginDs ) {
                AppLogger.e("GBMMessageHouseKeepingWorker", "wait for ds login")
                delay(100)
            }
            true
        } ?: false
    }

    companion object
}
