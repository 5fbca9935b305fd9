package app.onboarding

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import com.ixvinix.talrenor.ui.SystemAlertPermissionActivity

/**
 * The buttons of the overlay permission page: 0 "not now" and 2 "start" go on to the main screen,
 * 1 opens the system page where the app may be allowed to draw over other apps.
 */
class SystemAlertClickListener(
    private val activity: SystemAlertPermissionActivity,
    private val button: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (button) {
            1 -> activity.startActivity(
                Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
            )
            else -> activity.launchMainAndFinish()
        }
    }
}
