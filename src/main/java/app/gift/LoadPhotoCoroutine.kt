/*
 * Loads a member's large headshot bitmap and posts it to the view model. A non-empty file already
 * at the headshot path is decoded directly. Otherwise the image is downloaded to that path and
 * then decoded with scaling. A null is posted on each path that produces no bitmap.
 */
package app.gift

import android.content.Context
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.talrenor.R
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftPurchaseInfoViewModel
import app.chat.Member
import app.collation.LazyFactory
import files.FileUtils
import app.util.AppUtils
import java.io.File

fun LoadPhotoCoroutine(viewModel: GiftPurchaseInfoViewModel, context: Context, member: Array<out Member?>)
{
    // A selectedIndex of -1 means it has not been set yet. It is then filled once with the width
    // of the placeholder drawable, decoded with inJustDecodeBounds so only the size is read and no
    // pixels are allocated.
    if (viewModel.selectedIndex == -1)
    {
        val defaultOpts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeResource(context.resources, R.drawable.info_nophoto, defaultOpts)
        viewModel.selectedIndex = defaultOpts.outWidth
    }
    // Only the first element is read, so member must hold at least one entry; a null entry posts
    // null.
    val m=member[0]
    if (m == null) {
        viewModel.mutableBitmapData.postValue(null)
        return
    }
    val hsPath = FileUtils.getBigHeadshotPath(context, m.userId)

    if (TextUtils.isEmpty(hsPath)) {
        viewModel.mutableBitmapData.postValue(null)
        return
    }
    val file = File(hsPath)
    if (!TextUtils.isEmpty(hsPath) && file.exists() && file.length() > 0) {
        viewModel.mutableBitmapData.postValue(LazyFactory.decodeFileSafely(hsPath, null))
        return
    }
    val url = AppUtils.buildHeadshotUrl(m.domainIp, m.userId)
    // The file is checked again after the download call, and only a non-empty file is decoded,
    // this time through decodeScaledBitmap with selectedIndex.
    ImageFileUtil.postAndDownloadFile(url, hsPath, null)
    val downloadedFile = File(hsPath)
    if (downloadedFile.exists() && downloadedFile.length() > 0) {
        viewModel.mutableBitmapData.postValue(LazyFactory.decodeScaledBitmap(hsPath, viewModel.selectedIndex, true))
        return
    }
    viewModel.mutableBitmapData.postValue(null)
}
