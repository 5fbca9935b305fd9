package callbacks

import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.ixvinix.talrenor.global.component.LogUtil

/**
 * Requests runtime permissions through the given launcher and reports straight to the callback
 * when every permission is already held.
 */
class PermissionRequester(
    private val permissionLauncher: ActivityResultLauncher<Array<String>>
) {
    private val pendingPermissions = ArrayList<String>()
    private val pendingExtras = ArrayList<Any?>()
    private var extras: HashMap<String?, Any?>? = null
    private var callback: ListRequestListener? = null
    fun requestPermissions(data: FragmentActivity?,
        permissions: Array<String>,
        extras: ArrayList<Any?>?,
        extraData: HashMap<String?, Any?>?,
        callback: ListRequestListener?
    ) {
        // An empty request does nothing: the stored callback and extras from an earlier call are
        // kept and no callback fires.
        if (permissions.isEmpty()) return

        this.extras = extraData
        pendingPermissions.clear()
        this.callback = callback

        // Filter out already granted permissions
        for (permission in permissions) {
            // The activity is force-unwrapped here, so a null activity throws once at least one
            // permission is given.
            if (ContextCompat.checkSelfPermission(
                    (data)!!,
                    permission
                ) != PackageManager.PERMISSION_GRANTED) {
                pendingPermissions.add(permission)
            }
        }

        pendingExtras.clear()
        if (extras != null) {
            pendingExtras.addAll(extras)
        }

        // Launch permission request if needed
        if (pendingPermissions.isNotEmpty()) {
            LogUtil.logDateFormat
            permissionLauncher.launch(pendingPermissions.toTypedArray<String>())
        } else {
            // Reports the full requested list rather than the filtered one; the false flag is
            // passed only on this path, where nothing was launched.
            this.callback?.onRequestSuccess(
                permissions.asList(), false
            )
            // Cleared so the callback fires at most once from this path.
            this.callback = null
        }
    }
}
