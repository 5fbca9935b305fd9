/*
 * Writes a QR bitmap to a PNG file, passes the path to the media scan, and emits success with the
 * file, or failure, on the view model's _asyncTaskState.
 */
package com.ixvinix.talrenor.ui.servicecircle.viewmodel

import android.graphics.Bitmap
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.FansCatchFragmentViewModel.AsyncTaskState
import app.chat.notify.ChatMediaUtils
import files.FileUtils
import java.io.File

class SaveQrCodeAction(
    private val viewModel : FansCatchFragmentViewModel,
    private val fileSuffix: String,
    private val qrBitmap: Bitmap
) {
    suspend fun execute() {
        val context = viewModel.appContextRef.get() ?: return

        // A suffix of "42" gives the name "qrcode-42.png".
        val qrCodeFilePath = FileUtils.buildFilePath("qrcode-${fileSuffix}.png")
        val isSuccess = ImageFileUtil.saveBitmapPng(qrBitmap, qrCodeFilePath)
        // The scan runs whether or not saving succeeded.
        ChatMediaUtils.scanMediaFile(context, qrCodeFilePath)

        if (isSuccess) {
            viewModel._asyncTaskState.emit(AsyncTaskState.SaveQRCodeSuccess(File(qrCodeFilePath)))
        } else {
            viewModel._asyncTaskState.emit(AsyncTaskState.SaveQRCodeFail)
        }
    }
}
