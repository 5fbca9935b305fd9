package permission

import android.Manifest
import android.os.Build
import androidx.annotation.StringRes

/**
 * The permissions that picking pictures or videos from the device asks for: the media read
 * permissions from Android 13 on, the storage read permission before.
 */
object MediaPermissionsUtils {

    @JvmStatic
    fun getSelectPhotoPermission(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

    @JvmStatic
    fun getSelectVideoPermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_VIDEO)
        else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

    @JvmStatic
    @StringRes
    fun getStoragePermissionTipStr(): Int = StoragePermissionMessage.messageRes()
}
