/*
 * Checks a typed PIN against the lock password stored in AppPreferences. The PIN arrives as the
 * message's String obj. A match hides the error text and unlocks the activity. A mismatch clears
 * four PIN slots, resets the index, redraws the digits and shows the error.
 */
package app.messaging

import android.os.Handler
import android.os.Message
import android.view.View
import ui.ViewUtils
import com.ixvinix.talrenor.global.ui.activity.MPlusLockActivity
import com.ixvinix.talrenor.preference.AppPreferences
import java.lang.ref.WeakReference

class MPlusLockHandler(
    activity: MPlusLockActivity
) : Handler() {

    /**
     * The weak reference keeps queued messages from holding the activity alive; once the activity
     * is collected, handleMessage returns and does nothing.
     */
    private val activityRef = WeakReference(activity)

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)

        val activity = activityRef.get() ?: return
        val typedPassword = msg.obj as String

        val savedPassword =
            AppPreferences.getInstance(activity).lockPassword

        if (typedPassword == savedPassword) {
            ViewUtils.setVisibility(View.GONE, activity.binding.errMsg)
            activity.unlockAndFinish()
        } else {
            activity.pinDigits = arrayOfNulls(4)
            activity.pinIndex = 0
            activity.showPinDigits()
            ViewUtils.setVisibility(View.VISIBLE, activity.binding.errMsg)
        }
    }
}
