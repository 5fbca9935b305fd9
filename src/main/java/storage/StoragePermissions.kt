package storage

import android.Manifest
import android.os.Build

/**
 * The permissions that saving pictures and videos to the device's storage asks for, and the text
 * that tells the user why.
 */
object StoragePermissions {

    /** Android 13 and later ask for the media read permissions; older versions for storage. */
    @JvmStatic
    fun permissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

    @JvmStatic
    fun rationaleResId(): Int = permission.StoragePermissionMessage.messageRes()
}
