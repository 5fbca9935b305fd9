/*
 * Looks up the user id for the last path segment of a scanned QR uri through the QR code query API
 * and emits the outcome on the view model's state flow. A loading NoUserId comes first, then
 * either HasUserId or a NoUserId carrying the original uri.
 */
package com.ixvinix.talrenor.ui.more.viewmodel

import android.net.Uri
import com.ixvinix.talrenor.preference.AppPreferences2
import app.chatroom.history.QrCodeApi
import app.chatroom.history.QueryMode

internal suspend fun qrCodeUserIdCoroutine(
    viewModel: QRCodeScannerFragmentViewModel,
    uri: Uri
) {
    val qrCode = uri.lastPathSegment
    // A uri with no path segment ends here without a loading state.
    if (qrCode == null) {
        viewModel._qrCodeToUserIdState.emit(QRCodeScannerFragmentViewModel.QRCodeToUserIdState.NoUserId(isLoading = false, uri = uri))
        return
    }

    viewModel._qrCodeToUserIdState.emit(QRCodeScannerFragmentViewModel.QRCodeToUserIdState.NoUserId(isLoading = true, isInvalidCode = false))
    val userId = AppPreferences2.getUserId()
    
    val result = QrCodeApi.fetchQrCode(
        userId = userId,
        queryMode = QueryMode.QUERY,
        qrCode = qrCode
    )

    // A null result or any cause other than "00" is treated the same as a missing user id.
    if ("00" == result?.cause) {
        if (result.userId == null) {
            viewModel._qrCodeToUserIdState.emit(QRCodeScannerFragmentViewModel.QRCodeToUserIdState.NoUserId(isLoading = false, uri = uri))
        } else {
            viewModel._qrCodeToUserIdState.emit(QRCodeScannerFragmentViewModel.QRCodeToUserIdState.HasUserId(result.userId))
        }
    } else {
        viewModel._qrCodeToUserIdState.emit(QRCodeScannerFragmentViewModel.QRCodeToUserIdState.NoUserId(isLoading = false, uri = uri))
    }
}
