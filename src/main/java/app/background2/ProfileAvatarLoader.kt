/*
 * Loads the user's headshot bitmap for the profile view model, downloading the file first when it
 * is missing or empty. The width of a bundled drawable, scaled to screen density, sets the decode
 * size, and the result, possibly null, is posted to headshotResult.
 */
package app.background2

import android.graphics.BitmapFactory
import com.talrenor.R
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.ui.friend.viewmodel.ProfileFragmentViewModel
import app.collation.LazyFactory
import app.util.AppUtils
import files.FileUtils
import java.io.File

suspend fun loadProfileAvatar(viewModel: ProfileFragmentViewModel) {
    val fileName = AppPreferences.getHeadshot()
    // Nothing is posted when the stored headshot value is not positive or no context is available.
    if (fileName > 0) {
        val appContext = viewModel.appContextRef.get() ?: return
        val options = BitmapFactory.Options()
        // Decodes bounds only, filling outWidth and the density fields without allocating pixels.
        options.inJustDecodeBounds = true

        BitmapFactory.decodeResource(
            appContext.resources,
            R.drawable.profile_headshot_bear_head,
            options
        )

        // For example, inDensity 160, inTargetDensity 480 and outWidth 100 give 100 times 3 plus
        // 0.5, truncated to 300.
        val display = options.inTargetDensity.toFloat().div(options.inDensity)

        val width = options.outWidth.times(display).plus(0.5f).toInt()

        // A null or empty path leaves bitmap null, and null is still posted.
        val bitmap =
            FileUtils.getHeadshotPath(
                appContext,
                AppPreferences.getUserId()
            )
                ?.run { if (isEmpty()) null else this }
                ?.let {
                    File(it).apply {
                        if (!exists() || length() <= 0) {
                            ImageFileUtil.postAndDownloadFile(
                                AppUtils.buildHeadshotUrl(AppPreferences.getTcpIp(), AppPreferences.getUserId()),
                                it,
                                null
                            )
                        }
                    }
                    LazyFactory.decodeScaledFile(width, it)
                }
        viewModel.headshotResult.postValue(bitmap)
    }
}
