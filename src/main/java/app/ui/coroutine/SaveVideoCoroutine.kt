package app.ui.coroutine

import android.view.View
import app.chat.notify.ChatMediaUtils
import com.talrenor.R
import com.ixvinix.talrenor.ui.video.fragment.VideoPlayerFragment
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import java.net.HttpURLConnection

/**
 * Wraps doDownload in UI state: the progress bar is shown and the save button disabled for the
 * duration, then both are restored. A null result (file already present) shows no toast, while -1
 * and any code other than 200 or 204 fall into the generic failure message.
 */
suspend fun VideoPlayerFragment.saveVideo() = coroutineScope {
    binding.downloadProgressBar.visibility = View.VISIBLE
    binding.btnSave.isEnabled = false
    val responeCode = doDownload()
    if (responeCode != null) {
        // Throws if the scope was cancelled during the download, so no toast is shown for an
        // abandoned save.
        ensureActive()
        when (responeCode) {
            HttpURLConnection.HTTP_OK -> {
                // Notify Media Scanner of new media file
                downloadedFile?.let { ChatMediaUtils.scanMediaFile(requireContext(), it.absolutePath) }
                showToast(requireContext().getString(R.string.video_saved))
            }

            HttpURLConnection.HTTP_NO_CONTENT -> {
                // hint: 檔案已過期無法讀取
                showToast(requireContext().getString(R.string.file_has_expired_access))
            }

            else -> {
                showToast(requireContext().getString(R.string.photo_can_not_download))
            }
        }
    }
    binding.btnSave.isEnabled = true
    binding.downloadProgressBar.visibility = View.GONE

}
