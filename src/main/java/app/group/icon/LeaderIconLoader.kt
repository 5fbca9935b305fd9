/*
 * Loads the group leader's headshot for the apply-to-join view model and publishes it as
 * leaderIcon. When the cached copy is missing or empty, the small headshot is downloaded into the
 * member's headshot path. The file is then decoded scaled to the width of the bundled placeholder
 * drawable. context must be non-null because it is force-unwrapped.
 */
package app.group.icon

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.talrenor.R
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.ui.group.viewmodel.GroupApplyAddFragmentViewModel
import app.chat.Member
import app.util.AppUtils
import app.collation.LazyFactory
import files.FileUtils
import java.io.File

class LeaderIconLoader(
    private val context: Context?,
    private val domainInfo: Member,
    private val viewModel: GroupApplyAddFragmentViewModel,
) {
    fun loadLeaderIcon() {
        val options = BitmapFactory.Options()
        // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
        // allocated, so the placeholder serves only as a width for scaling.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeResource(
            context!!.resources,
            R.drawable.friends_headshot_bear_nophoto,
            options
        )
        var width = options.outWidth
        var lastThumbnail: Bitmap? = null
        val userId = domainInfo.userId
        val bigPictureFilePath = FileUtils.getHeadshotPath(context, userId)
        if (TextUtils.isEmpty(bigPictureFilePath)) {
            viewModel.leaderIcon.postValue(null)
            return
        }
        val file = File(bigPictureFilePath)
        if (!file.exists() || file.length() <= 0) {
            val targetDomain = domainInfo.domainIp
            // The URL is built from the member's domainIp together with userId.
            val bigPicUrl = AppUtils.buildSmallHeadshotUrl(targetDomain, userId)
            ImageFileUtil.postAndDownloadFile(bigPicUrl, bigPictureFilePath, null)
        }
        val downloadedFile = File(bigPictureFilePath)
        if (!downloadedFile.exists() || downloadedFile.length() <= 0) {
            viewModel.leaderIcon.postValue(null)
        }
        // The width read from the placeholder bounds is passed as the target size for the decoded
        // headshot.
        lastThumbnail = LazyFactory.decodeScaledBitmap(bigPictureFilePath, width, true)
        viewModel.leaderIcon.postValue(lastThumbnail)
    }

}
