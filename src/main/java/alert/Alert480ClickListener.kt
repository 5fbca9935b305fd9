package alert

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

/**
 * Confirm on the "update the app" alert shown for a 480 (temporarily unavailable) answer: opens
 * this app's store page and closes the call screen. calleeId is the called user, whose app could
 * not take the call.
 */
class Alert480ClickListener(private val activity: Activity, private val calleeId: String?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
        } catch (e: ActivityNotFoundException) {
            // no store on this device
        }
        activity.finish()
    }
}
