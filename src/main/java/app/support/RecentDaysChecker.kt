/*
 * Downloads chat history for today and the 13 days before it, one day at a time, reporting
 * progress and the result through optional suspend callbacks. It waits briefly for the DS login
 * flag, resets its counters, and calls HistoryApi.downloadHistory once per date. It then refreshes
 * ChatRoomManager and invokes at most one of the final callbacks.
 */
package app.support

import android.content.Context
import android.text.TextUtils
import app.account.ChatRoomManager
import app.chatroom.history.HistoryApi
import callbacks.PermissionRequester
import com.ixvinix.talrenor.global.component.DynamicData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import java.util.Calendar
import java.util.Locale

class RecentDaysChecker {
    private var matchedDays = 0
    private val missingDates = ArrayList<String>()
    /**
     * Checked before each day's download. Setting it stops the loop at the next day and makes
     * onCancelled the final callback. Nothing here resets it to false.
     */
    var cancelled = false


    suspend fun checkRecentDays(
        context: Context,
        groupId: String?,
        onProgress: (suspend (Int) -> Unit)?,
        onComplete: (suspend () -> Unit)?,
        onIncomplete: (suspend (ArrayList<String>?) -> Unit)?,
        onCancelled: (suspend () -> Unit)?,
    ) {
        var progress = 0
        try {
            // 等待 DS 登入後再讀取歷史訊息，最多等待 10 次、每次 300 ms
            var waitedCount = 0
            // Waits at most 10 × 300 ms = 3 s, then continues even if not logged in.
            while (waitedCount < 10 && !DynamicData.isLoginDs) {
                waitedCount++
                delay(300)
            }

            // Clear current data, set new data
            missingDates.clear()
            matchedDays = 0

            // Progress starts at 5 and grows by 7 per downloaded day. With all 14 days it would
            // reach 5 + 98 = 103, which the clamp holds at 100.
            progress += 5
            onProgress?.invoke(progress)

            // 檢查最近 14 天
            val targetDayCount = 14
            val diffProgress = 7 // int -> [ 100 / 14 ]

            // Prepare calendar
            for (i in 0..<targetDayCount) {
                if (cancelled) break

                val calendar = Calendar.getInstance(Locale.getDefault())
                calendar.add(Calendar.DATE, -i)
                val date = calendar.time

                // Format 'yyyyMMdd'
                val dateStr =
                    PermissionRequester.formatDate(date, "yyyyMMdd")!!
                if (HistoryApi.downloadHistory(context, dateStr, groupId)) {
                    matchedDays++
                    // Increase progress
                    progress += diffProgress
                    progress = if (progress > 100) 100 else progress
                    onProgress?.invoke(progress)
                } else {
                    missingDates.add(dateStr)
                }
            }
        } catch (e: Exception) {
            // Other failures mark every day not yet processed as missing. For example, with 3
            // matched and 2 missing when day 5 fails, j runs 5..13 and adds nine dates.
            if (e is CancellationException) throw e
            // 失敗時仍繼續更新並回報目前結果
            for (j in (matchedDays + missingDates.size)..<14) {
                val calendar = Calendar.getInstance(Locale.getDefault())
                calendar.add(Calendar.DATE, -j)
                missingDates.add(PermissionRequester.formatDate(calendar.time, "yyyyMMdd")!!)
            }
        } finally {
            // Runs on success, failure and cancellation alike.
            ChatRoomManager.getInstance().updateLastMessages(context)
            if (TextUtils.isEmpty(groupId)) {
                ChatRoomManager.getInstance().clearCache()
            }
        }

        when {
            cancelled -> onCancelled?.invoke()
            matchedDays == 14 -> onComplete?.invoke()
            // When no day was downloaded, onIncomplete gets null instead of a list of all 14
            // dates.
            matchedDays == 0 -> onIncomplete?.invoke(null)
            else -> onIncomplete?.invoke(missingDates)
        }
    }
}
