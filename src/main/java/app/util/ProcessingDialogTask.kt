package app.util

import android.app.Activity
import android.app.ProgressDialog
import com.talrenor.MQTTService
import com.talrenor.R
import com.ixvinix.talrenor.preference.AppPreferences2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows a non-cancelable dialog while logging out. A ready account stops the MQTT service first;
 * otherwise logout skips the VoIP sign-out (LogoutTask kind 1).
 */
class ProcessingDialogTask(private val activity: Activity) {
    suspend fun run() {
        val dialog = ProgressDialog(activity)
        dialog.setMessage(activity.getString(R.string.proccessing))
        dialog.setCancelable(false)
        dialog.show()
        if (AppPreferences2.isAccountReady()) {
            MQTTService.actionDestory(activity)
            withContext(Dispatchers.IO) { LogoutTask(activity, 0).execute() }
        } else {
            withContext(Dispatchers.IO) { LogoutTask(activity, 1).execute() }
        }
        // Reached only after logout returns; if logout throws, the dialog stays up and the app is
        // not restarted.
        dialog.dismiss()
        CommonUtils2.restartApp(activity)
    }
}
