package app.permission

import androidx.fragment.app.FragmentActivity
import callbacks.ListRequestListener
import callbacks.PermissionRequester

/** Asks an activity's user for permissions (through PermissionRequester). */
class PermissionManager private constructor(private val activity: FragmentActivity) {

    /** Asks for every permission the getter names; the listener gets the answer. */
    fun requestAllNeedPermission(listener: ListRequestListener, getter: AndroidPermissionGetter) =
        PermissionRequester.request(activity, getter.getPermissions(activity), listener)

    companion object {
        @JvmStatic
        fun getInstance(activity: FragmentActivity) = PermissionManager(activity)
    }
}
