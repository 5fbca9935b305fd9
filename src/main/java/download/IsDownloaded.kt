package download

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Whether a video saved earlier may be played from the device: the app holds every storage
 * permission the running Android version asks for ([DownloadTitles.permissions]). Without it the
 * players stream the video from the server instead.
 */
fun isDownloaded(context: Context): Boolean =
    DownloadTitles.permissions().all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }
