/*
 * Turns QR code input into a sequence of states for the profile QR screen. It emits a loading
 * state first, then either a rendered bitmap with its URL as text or a non-loading empty state if
 * anything throws. Rendering runs on the default dispatcher, and each emit happens back in the
 * collector's own context.
 */
package com.ixvinix.talrenor.ui.friend.viewmodel

import android.graphics.Bitmap
import android.util.Log
import androidx.core.graphics.drawable.toBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import app.background2.QRCodeInputData
import app.executor.QRCodeOptions
import app.background.renderQRCode
import qrshape.QRCodeShape

suspend fun FlowCollector<ProfileQRCodeViewModel.QRCodeState>.loadQRCode(
    qrCodeInputData: QRCodeInputData?,
    viewModel: ProfileQRCodeViewModel
){
    // With null input or a null URL nothing is emitted, so collectors keep whatever state they
    // already had.
    if (qrCodeInputData?.url == null) return
    emit(ProfileQRCodeViewModel.QRCodeState.NoQRCode(isLoading = true))
    try {
        val options = QRCodeOptions(
            shape = QRCodeShape.DEFAULT,
            color = qrCodeInputData.color,
            backgroundColor = qrCodeInputData.backgroundColor,
            icon = qrCodeInputData.icon?.toBitmap(),
            dispatcher = viewModel.dispatcher
        )
        val url = qrCodeInputData.url
        val size = qrCodeInputData.desiredSize

        // The same desired size is passed for width and height, so the bitmap is square.
        val code : Bitmap = withContext(Dispatchers.Default) {
            renderQRCode(url, options, size, size)
        }
        emit(
            ProfileQRCodeViewModel.QRCodeState.HasQRCode(
                isLoading = false,
                qrCode = code,
                text = qrCodeInputData.url
            )
        )
    } catch (e: Exception){
        // Failures while building the options or rendering end here, and the non-loading state
        // takes the UI out of the loading state.
        Log.e("ProfileQRCode", "Failed to render QR code", e)
        emit(ProfileQRCodeViewModel.QRCodeState.NoQRCode(isLoading = false))
    }

}
