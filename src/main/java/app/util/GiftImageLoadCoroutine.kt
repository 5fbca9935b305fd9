package app.util

import android.content.Context
import android.graphics.BitmapFactory
import app.chat.Message2
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftViewerFragmentViewModel
import files.FileUtils
import java.io.File

/**
 * Loads the picture of a gift or letter message for the viewer: a gift (view type 65793) is kept
 * under its coupon id, a letter under its transaction id. A missing picture is copied from the
 * message's downloaded image file; the bitmap, or null when there is none, goes to imageData.
 */
class GiftImageLoadCoroutine(
    private val viewType: Int,
    private val context: Context,
    private val couponId: String?,
    private val txId: String?,
    private val msg: Message2?,
    private val viewModel: GiftViewerFragmentViewModel
) {

    fun run() {
        val path = if (viewType == 65793) {
            FileUtils.getGiftFilePath(context, couponId)
        } else {
            FileUtils.getLetterPath(context) + txId + ".jpg"
        }
        val file = File(path)
        if (!file.exists() || file.length() <= 0) {
            val media = FileUtils.getImagePath(context, txId, msg?.mediaField?.fileName ?: "$txId.jpg")
            if (File(media).exists()) {
                ImageFileUtil.copyFileToPath(path, media)
            }
        }
        val bitmap = if (file.exists() && file.length() > 0) BitmapFactory.decodeFile(path) else null
        viewModel.mutableImageData.postValue(bitmap)
    }
}
