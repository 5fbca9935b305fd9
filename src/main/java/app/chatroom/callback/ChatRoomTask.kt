/*
 * A Runnable that ChatRoomFragment posts to perform one UI action chosen by mode. Mode 0 shows the
 * send-button tutorial highlight at most once, and the fact that it was shown persists in
 * statusPrefs. Any other mode hides the message date hint.
 */
package app.chatroom.callback

import android.view.View
import androidx.core.content.edit
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.chatroom.component.HighlightWindow
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment

class ChatRoomTask(private val fragment: ChatRoomFragment, private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            // 0: 顯示送出按鈕教學
            0 -> {
                if (fragment.activity != null) {
                    // The highlight window is created lazily and reused by later runs.
                    if (fragment.highlightWindow == null) {
                        fragment.highlightWindow = HighlightWindow(fragment.activity)
                    }
                    if (fragment.highlightWindow != null && !fragment.highlightWindow!!.isShowing && fragment.sendButtonChanger != null) {
                        // reservedFlag caches the preference in memory, and null means it has not
                        // been read yet.
                        if (AppPreferences2.reservedFlag==null) {
                            // Read reserved flag from SharedPreferences if not loaded yet
                            AppPreferences2.reservedFlag = AppPreferences2.statusPrefs.getBoolean("IS_CHAT_DIALOG_BUTTON_TUTORIAL_SHOWN", false)
                        }
                        // The flag is set in memory and committed synchronously before returning,
                        // so later runs and restarts skip the tutorial.
                        if (!AppPreferences2.reservedFlag!!) {
                            fragment.highlightWindow?.show(fragment.sendButtonChanger!!.currentActiveSendButton)
                            AppPreferences2.reservedFlag = true
                            AppPreferences2.statusPrefs.edit(commit = true) { putBoolean("IS_CHAT_DIALOG_BUTTON_TUTORIAL_SHOWN", true) }
                            fragment.binding!!.bottomBar.edit.isEnabled = true
                        }
                    }
                }
            }

            // 1: 隱藏訊息日期提示
            else -> {
                // Safe calls make this a no-op once the view and its binding are gone.
                fragment.binding?.tvMsgDateHint?.visibility = View.GONE
            }
        }
    }
}
