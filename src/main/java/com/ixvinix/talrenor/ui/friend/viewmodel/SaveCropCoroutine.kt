/*
 * Saves a cropped bitmap as a PNG at the given path, first resizing it to a width of 960 unless it
 * already has that width. The result is reported as Finish(true) or Finish(false) on
 * _saveCropState.
 */
package com.ixvinix.talrenor.ui.friend.viewmodel

import android.graphics.Bitmap
import com.ixvinix.talrenor.global.component.ImageFileUtil
import image.resizeBitmap

fun PhotoCropFragmentViewModel.saveCrop(croppedBitmap: Bitmap?, filePath: String?) {
    safeAsync {
        if (croppedBitmap == null || filePath.isNullOrEmpty()) {
            // Missing input gives Finish(false) at once, with no Loading state before it.
            _saveCropState.emit(PhotoCropFragmentViewModel.SaveCropState.Finish(false))
            return@safeAsync
        }

        _saveCropState.emit(PhotoCropFragmentViewModel.SaveCropState.Loading)

        //resize bitmap width to 960
        val cropSize: Int = 960

        var resizedBitmap = croppedBitmap
        // A bitmap that is already 960 wide is saved unchanged.
        if (resizedBitmap.width != cropSize) {
            resizedBitmap = resizeBitmap(resizedBitmap, cropSize, 0f)!!
        }

        val success: Boolean = ImageFileUtil.saveBitmapPng(resizedBitmap, filePath)

        _saveCropState.emit(PhotoCropFragmentViewModel.SaveCropState.Finish(success))
    }
}
