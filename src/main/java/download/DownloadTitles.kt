package download

import android.Manifest
import android.os.Build
import com.talrenor.R

/**
 * The storage permissions asked for before pictures and files are read or saved, and the text
 * shown with the request.
 */
object DownloadTitles {

    /** Android 13 asks for media access, 11 and 12 only for reading, older versions for both. */
    @JvmStatic
    fun permissions(): Array<String> = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        else -> arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @JvmStatic
    fun titleRes(): Int = R.string.permission_storage_tip
}
