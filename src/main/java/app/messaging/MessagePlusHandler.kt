/*
 * A handler on the main looper that acts on four message codes for MessagePlus. Code 102 sets the
 * chat tab badge from an Int count. Code 103 launches an unread-status check on the view model's
 * scope with the IO dispatcher. Code 104 saves the unread count to push preferences and updates
 * the notification badge. Code 101 polls the sticker transaction sync. Other codes are ignored.
 */
package app.messaging

import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.lifecycle.viewModelScope
import app.push.PushNotifier
import app.share.CheckUnreadStatusCoroutine
import com.talrenor.R
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.preference.PushPreferences
import com.ixvinix.talrenor.ui.chatroom.component.ChatBadgeCountUtils
import com.ixvinix.talrenor.ui.sticker.component.stickerTransaction.StickerTransactionUploadUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class MessagePlusHandler(plus: MessagePlus) : Handler(
    Looper.getMainLooper()
) {

    /**
     * Uses a weak reference so that pending messages, including the self-reposting 101, do not
     * keep the activity alive; once the activity is collected, every message is skipped.
     */
    private val activityRef = WeakReference(plus)

    override fun handleMessage(msg: Message) {
        try {

            val activity = activityRef.get()
            if (activity != null) {
                when (msg.what) {
                    // Unread chat count for the chat tab badge
                    102 -> {
                        val unReadMsgCount = msg.obj as Int

                        // The count is applied only when the binding and its bottom navigation
                        // view exist and the chat item already has a badge, because getBadge
                        // returns null rather than creating one.
                        if (activity.binding?.bottomNavigationView != null) {
                            val badge = activity.binding?.let {
                                it.bottomNavigationView?.getBadge(R.id.chatItem)
                            }

                            if (badge != null) {
                                ChatBadgeCountUtils.setTabMenuBadgeCount(
                                    badge,
                                    unReadMsgCount
                                )
                            }
                        }
                    }

                    103 -> {
                        // CheckUnreadStatusCoroutine is itself the coroutine body; it is built
                        // with the view model, null and 0, and runs on Dispatchers.IO.
                        activity.viewModel.viewModelScope.launch(
                            Dispatchers.IO,
                            block = CheckUnreadStatusCoroutine(
                                activity.viewModel,
                                null, 0
                            )
                        )
                    }

                    // Stores the unread count and updates the notification badge
                    104 -> {
                        val unReadCount = msg.obj as Int

                        val editor =
                            PushPreferences.getInstance(activity)
                                .preferences.edit()
                        // apply updates the preferences in memory at once and writes them to disk
                        // in the background.
                        if (editor != null) {
                            editor.putInt("UNREAD_COUNT", unReadCount)
                            editor.apply()
                        }

                        PushNotifier.updateBadgeCount(
                            activity,
                            null,
                            unReadCount
                        )
                    }

                    // Retries every 5 seconds until the sticker transaction history is synced
                    101 -> {

                        // While the check reports not synced, the handler reposts 101 to itself
                        // after 5000 ms, so polling continues until the check succeeds or the
                        // activity is gone.
                        if (!StickerTransactionUploadUtil.checkStickerTransactionHistorySyncStatus(
                                activity
                            )
                        ) {
                            sendEmptyMessageDelayed(
                                101,
                                5000L
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
    }
}
