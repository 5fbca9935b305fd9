/*
 * Handles clicks on the notification settings screen according to actionType. A value of 0 goes
 * back, 1 opens the system settings page for the fragment's notification channel, and any other
 * value opens a single-choice dialog of notify modes. The dialog lists the screen-on options when
 * the clicked view is the screen-on button and the sleep options otherwise. The chosen row goes to
 * a SwitchClickListener, which receives the same value array and labels, so row indexes line up
 * with NotifyMode entries.
 */
package app.callbacks

import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import app.ui.callbacks.SwitchClickListener
import app.util.CommonUtils2.popBackStack
import com.talrenor.R
import com.ixvinix.talrenor.ui.more.component.NotifyMode
import com.ixvinix.talrenor.ui.more.fragment.NotificationSettingFragment

class ClickListener(val fragment: NotificationSettingFragment, val actionType: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // 0 and 1 are fixed actions; every other actionType depends on which view was clicked.
        return when (actionType) {
            0 -> actionLeft()
            1 -> actionRight()
            else -> actionMiddle(view)
        }
    }

    private fun actionLeft() {
        try {
            // Any exception from popping the back stack is caught and ignored.
            popBackStack(fragment.parentFragmentManager)
        } catch (e: Exception) {
        }
    }

    /**
     * 前往系統通知設定
     */
    private fun actionRight() {
        try {
            // The intent is built only when getChannelId returns a non-empty string; otherwise the
            // click does nothing.
            val channelId = fragment.getChannelId()
            // 只有在成功產生 Channel ID 後才跳轉
            if (!TextUtils.isEmpty(channelId)) {
                val intent = Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS").apply {
                    // These extras name the package and the channel that the system settings page
                    // should show. The package is null when the fragment has no activity.
                    putExtra("android.provider.extra.APP_PACKAGE", (fragment.activity)?.packageName)
                    putExtra("android.provider.extra.CHANNEL_ID", channelId)
                }
                fragment.startActivity(intent)
            }
        } catch (e: Exception) {
            // Failures, such as no activity handling the settings action, are logged as a warning
            // instead of crashing.
            Log.w("ClickListener", "Unable to open channel notification settings", e)
        }
    }

    private fun actionMiddle(view: View) {
        when (view.id) {
            // This branch requires fragment.binding to be non-null at click time.
            fragment.binding!!.screenOnButton.id -> {
                val currentValue: NotifyMode =
                    fragment.getScreenOnNotifyMode()
                val dataArray: Array<String>
                val checkedItem: Int
                val checkedValues: Array<NotifyMode>
                //是否有 版本 SDK 30 以上，有則無須吐司選項
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // From API 30 on, the list has two rows and no toast row.
                    dataArray =
                        fragment.resources.getStringArray(R.array.notifyModeWithoutToastArray)
                    //只有對話框和關閉通知兩種選項
                    checkedValues = arrayOf(
                        NotifyMode.Dialog,
                        NotifyMode.None
                    )
                    //正確的 checkedItem 值
                    checkedItem = if (currentValue.ordinal >= checkedValues.size) {
                        checkedValues.size - 1
                    } else {
                        currentValue.ordinal
                    }
                } else {
                    dataArray = fragment.resources.getStringArray(R.array.notifyModeArray)
                    checkedValues = arrayOf(
                        NotifyMode.Dialog,
                        NotifyMode.Toast,
                        NotifyMode.None
                    )
                    // The same clamp applies with three rows, so an ordinal of 3 or more gives row
                    // 2.
                    checkedItem = if (currentValue.ordinal >= checkedValues.size) {
                        checkedValues.size - 1
                    } else {
                        currentValue.ordinal
                    }
                }
                // The dialog uses fragment.activity as its context.
                val dialog = AlertDialog.Builder(fragment.activity)
                // The listener gets the same checkedValues and dataArray that back the rows, so a
                // tapped index maps to one mode.
                dialog.setSingleChoiceItems(
                    dataArray,
                    checkedItem,
                    SwitchClickListener(
                        checkedValues,
                        view,
                        fragment,
                        dataArray,
                        2
                    )
                )
                // The new dialog is stored on the fragment, replacing any earlier reference, and
                // then shown.
                fragment.alertDialog = dialog.create()
                fragment.alertDialog?.show()
            }

            else -> {
                // The sleep setting always offers only the dialog and off choices, whatever the
                // API level.
                val checkedValues = arrayOf(
                    NotifyMode.Dialog,
                    NotifyMode.None
                )
                val currentValue = fragment.getSleepNotifyMode()
                val dataArray = fragment.resources.getStringArray(R.array.notifyModeWithoutToastArray)
                // None selects row 1, and any other mode, including Toast, selects row 0.
                val checkedItem = if (currentValue == NotifyMode.None)
                    1
                else
                    0
                val dialog = AlertDialog.Builder(fragment.activity)
                dialog.setSingleChoiceItems(
                    dataArray,
                    checkedItem,
                    SwitchClickListener(
                        checkedValues,
                        view,
                        fragment,
                        dataArray,
                        2
                    )
                )
                fragment.alertDialog = dialog.create()
                fragment.alertDialog?.show()
            }
        }
    }
}
