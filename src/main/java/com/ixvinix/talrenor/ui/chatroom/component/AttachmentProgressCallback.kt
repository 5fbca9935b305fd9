/*
 * Tracks attachment transfer progress for a chat room. Each progress report stores the current
 * byte count under the transaction id in the AttachmentDownloader singleton and asks AppUtils to
 * refresh. Refreshes are throttled to one per second, but a finished transfer always gets one.
 * Uploads refresh through notifyFriendsList and downloads through broadcastFriendsMessage. One
 * refresh fires as soon as the callback is built, and every report also checks the calling
 * thread's interrupt flag and calls disconnect on the HttpRequest if it is set.
 */
package com.ixvinix.talrenor.ui.chatroom.component

import android.content.Context
import com.ixvinix.talrenor.global.component.HttpRequest
import com.ixvinix.talrenor.global.component.ProgressCallback
import app.util.AppUtils

class AttachmentProgressCallback(val context: Context, val listener: HttpRequest, val roomId: String, val transactionId: String, val mode: Int) : ProgressCallback {

    companion object {
        const val MODE_UPLOAD = 0
        const val MODE_DOWNLOAD = 1
    }

    /**
     * Starts at construction time, so the first throttled refresh comes only once more than 1000
     * ms have passed since the callback was created.
     */
    private var lastUpdateTime = System.currentTimeMillis()
    init {
        // Only MODE_DOWNLOAD takes the broadcast route here; every other mode value, MODE_UPLOAD
        // included, takes the notifyFriendsList route.
        when (mode) {
            MODE_DOWNLOAD -> {
                AppUtils.broadcastFriendsMessage(context, roomId, null, true, 202, 48)
            }
            else -> {
                AppUtils.notifyFriendsList(context, 202, roomId, true)
            }
        }
    }
    override fun onProgress(nowLength: Long, totalLength: Long) {
        when (mode) {
            MODE_UPLOAD -> {
                val tick = System.currentTimeMillis()
                // Example: with lastUpdateTime at 5000, a report at 5800 refreshes nothing, while
                // a report at 6001 refreshes and moves lastUpdateTime to 6001.
                if (tick - lastUpdateTime > 1000) {
                    lastUpdateTime = tick
                    AttachmentDownloader.getInstance().setNowLength(transactionId, nowLength)
                    AppUtils.notifyFriendsList(context, 202, roomId, true)
                }
                // This check is separate from the throttle, so a final report that also passes the
                // throttle stores the length and refreshes twice.
                if (nowLength == totalLength) { // force update if completely finished
                    AttachmentDownloader.getInstance().setNowLength(transactionId, nowLength)
                    AppUtils.notifyFriendsList(context, 202, roomId, true)
                }
                // The interrupt flag is read on whichever thread calls onProgress, and
                // isInterrupted leaves the flag set.
                if (Thread.currentThread().isInterrupted) {
                    listener.disconnect()
                }
            }
            else -> {
                val tick = System.currentTimeMillis()
                if (tick - lastUpdateTime > 1000) {
                    lastUpdateTime = tick
                    AttachmentDownloader.getInstance().setNowLength(transactionId, nowLength)
                    AppUtils.broadcastFriendsMessage(context, roomId, null, true, 202, 48)
                }
                if (nowLength == totalLength) { // force update if completely finished
                    AttachmentDownloader.getInstance().setNowLength(transactionId, nowLength)
                    AppUtils.broadcastFriendsMessage(context, roomId, null, true, 202, 48)
                }
                if (Thread.currentThread().isInterrupted) {
                    listener.disconnect()
                }
            }
        }
    }
}
