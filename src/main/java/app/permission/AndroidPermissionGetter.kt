/*
 * Lists the requested manifest permissions whose protection level is dangerous, by reading the
 * app's own package info and checking each name with the package manager.
 */
package app.permission

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.PermissionInfo

/** The runtime (dangerous) permissions this app declares in its manifest. */
class AndroidPermissionGetter {
    fun getPermissions(context: Context): List<String> {
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
        return info.requestedPermissions.orEmpty().filter {
            try {
                context.packageManager.getPermissionInfo(it, 0).protection == PermissionInfo.PROTECTION_DANGEROUS
            } catch (e: PackageManager.NameNotFoundException) {
                // A permission name the system does not know is left out, rather than failing the
                // whole list.
                false
            }
        }
    }
}
