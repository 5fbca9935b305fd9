/*
 * Decides what a scanned QR uri should lead to and emits exactly one action on the view model's QR
 * uri flow, or nothing if the app context is gone. The checks run in order and the first match
 * wins: a path starting with "/qr", a member code, a uri with a stored QR domain entry, then
 * everything else. For the stored-domain case, the user id and an enterprise token are appended as
 * query parameters before the link is wrapped for opening.
 */
package com.ixvinix.talrenor.ui.more.viewmodel

import android.net.Uri
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.chatroom.component.vo.OpenLinkObject
import app.chatroom.history.EnterpriseApi
import crypto.StringUtils
import app.util.AppUtils

internal suspend fun qrCodeUriHandleCoroutine(
    viewModel: QRCodeScannerFragmentViewModel,
    uri: Uri
) {
    val context = viewModel.appContextRef.get() ?: return
    var uriString = uri.toString()

    val path = uri.path
    // With ignoreCase false, a path starting with "/QR" does not match.
    val isMplusQRPath = path != null && path.startsWith("/qr", false)
    if (isMplusQRPath) {
        // Missing parameters come back as null and are passed on as null.
        val sname = uri.getQueryParameter("sname")
        val auth = uri.getQueryParameter("auth")
        val secret = uri.getQueryParameter("secret")
        viewModel._qrCodeUriAction.emit(QRCodeScannerFragmentViewModel.QRCodeUriAction.MplusQRPath(uri, sname, auth, secret))
        return
    }

    if (viewModel.isMemberQRCode(context, uri)) {
        viewModel._qrCodeUriAction.emit(QRCodeScannerFragmentViewModel.QRCodeUriAction.Profile(uri))
        return
    }

    val qrDomain = AppPreferences.getInstance(context).getQrDomain(uriString)
    if (!qrDomain.isNullOrEmpty()) {
        val decryptedUserId = AppUtils.decryptPayload(StringUtils.digest(qrDomain).substring(0, 16), AppPreferences2.getUserId())
        val auserid_token = EnterpriseApi.queryEAToken()
        val enabledFlagPairs = listOf(
            Pair("auserid", decryptedUserId),
            Pair("token", AppUtils.urlDecode(auserid_token))
        )

        val uriBuilder = Uri.parse(uriString).buildUpon()
        // The uri is rebuilt only when none of the parameters is already present
        var hasParam = false
        for (keyValuePair in enabledFlagPairs) {
            val paramName = keyValuePair.first
            val paramValue = keyValuePair.second
            // This is a plain substring search over the whole uri, so the name counts as present
            // wherever it appears, not only as a query key.
            if (uriString.contains(paramName, false)) {
                hasParam = true
                break
            }
            uriBuilder.appendQueryParameter(paramName, paramValue)
        }
        // If either name is already present, the uri is opened unchanged.
        if (!hasParam) {
            uriString = uriBuilder.build().toString()
        }

        val openLinkObject = OpenLinkObject(uriString, "1", null, "", null, true, false, false)
        viewModel._qrCodeUriAction.emit(QRCodeScannerFragmentViewModel.QRCodeUriAction.QRDomain(uri, openLinkObject))
        return
    }

    viewModel._qrCodeUriAction.emit(QRCodeScannerFragmentViewModel.QRCodeUriAction.Other(uri))
}
