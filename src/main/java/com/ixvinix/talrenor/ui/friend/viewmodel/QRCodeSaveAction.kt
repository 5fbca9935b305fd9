/*
 * Writes the QR bitmap as a PNG named after the user id, asks the media scanner to index that
 * file, and then emits a save state that carries the result with the alert flag set.
 */
package com.ixvinix.talrenor.ui.friend.viewmodel

import android.content.Context
import android.graphics.Bitmap
import com.ixvinix.talrenor.global.component.ImageFileUtil
import files.FileUtils
import app.chat.notify.ChatMediaUtils

suspend fun saveQRCodeImage(
    viewModel: ProfileQRCodeViewModel,
    bitmap: Bitmap,
    context: Context
){
    // The input data must be set; a null here throws before any file is written.
    val qrCodeInputData = viewModel.qrCodeInputData.value!!
    val fileName = FileUtils.getSavePath("qrcode-${qrCodeInputData.userId}.png")

    val result = ImageFileUtil.saveBitmapPng(bitmap, fileName)
    // The scan runs whether or not the save succeeded.
    ChatMediaUtils.scanMediaFile(context, fileName)
    return viewModel._qrCodeSaveState.emit(
        ProfileQRCodeViewModel.QRCodeSaveState(
            isSuccess = result,
            alert = true
        )
    )
}
