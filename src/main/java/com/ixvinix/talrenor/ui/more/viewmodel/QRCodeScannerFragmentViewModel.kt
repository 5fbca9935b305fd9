package com.ixvinix.talrenor.ui.more.viewmodel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talrenor.R
import com.ixvinix.talrenor.global.component.DispatcherProvider
import com.ixvinix.talrenor.ui.chatroom.component.vo.OpenLinkObject
import app.chat2.ChatDispatcher
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import ub.s1_2

class QRCodeScannerFragmentViewModel(
    private val appContextRef: WeakReference<Context>,
    private val dispatcher: DispatcherProvider = ChatDispatcher(1)
) : ViewModel() {

    companion object

    sealed class QRCodeToUserIdState {
        data class HasUserId(val userId: String) : QRCodeToUserIdState()
        data class NoUserId(
            val isLoading: Boolean,
            val isInvalidCode: Boolean = true,
            val uri: Uri? = null
        ) : QRCodeToUserIdState()
    }

    private val _qrCodeToUserIdState: MutableSharedFlow<QRCodeToUserIdState> = MutableSharedFlow()
    val qrCodeUserIdState: SharedFlow<QRCodeToUserIdState> = _qrCodeToUserIdState.shareIn(
        viewModelScope,
        s1_2(), 0
    )

    sealed class QRCodeUriAction {
        data class MplusQRPath(
            val uri: Uri,
            val serviceName: String?,
            val auth: String?,
            val secret: String?
        ) : QRCodeUriAction()

        data class Profile(val uri: Uri) : QRCodeUriAction()
        data class QRDomain(val uri: Uri, val linkObject: OpenLinkObject) : QRCodeUriAction()
        data class Other(val uri: Uri) : QRCodeUriAction()
    }

    private val _qrCodeUriAction: MutableSharedFlow<QRCodeUriAction> = MutableSharedFlow()
    val qrCodeAction: SharedFlow<QRCodeUriAction> =
        _qrCodeUriAction.shareIn(viewModelScope, s1_2(), 0)

    private fun isMemberQRCode(context: Context, uri: Uri): Boolean {
        return (uri.host == context.getString(R.string.member_host)) &&
                (uri.path?.startsWith(context.getString(R.string.member_qr_prefix)) == true)
    }

    /**
     * 從查詢的會員資料的 QRCode 結果判斷為哪一種屬性
     * 並且發出對應的 [QRCodeUriAction]
     */
    fun handleUri(uri: Uri) {
        viewModelScope.launch(
            Dispatchers.IO
        ) {
            // The path falls back to an empty string so the path checks below treat a missing path
            // as empty.
            val qrCodeUri = QRCodeUri(uri.host, uri.path ?: "")
            // If the weakly held context has been collected, nothing is emitted for this URI.
            val context: Context = appContextRef.get() ?: return@launch
            // Order matters: the QR-domain branch must come before the general MPLUS_SCHEME
            // branch, because a QR-domain URI also matches the scheme-only test and would
            // otherwise be emitted as MplusQRPath.
            when {
                // A member QR code needs both the member host and a path starting with the member
                // prefix. It is resolved through the member lookup, not emitted as a
                // QRCodeUriAction.
                isMemberQRCode(context, uri) -> {
                    queryMemberUserId(uri)
                }

                !qrCodeUri.path.isNullOrEmpty() && (qrCodeUri.scheme == MPLUS_SCHEME) && (qrCodeUri.domainName == DOMAIN_QR) -> {
                    val linkObject: OpenLinkObject = getQRCodeUriToLink(uri.toString())
                    _qrCodeUriAction.tryEmit(QRCodeUriAction.QRDomain(uri, linkObject))
                }

                // This branch is reached only when the domain is not DOMAIN_QR. Any of the three
                // values may be null when its key is absent.
                !qrCodeUri.path.isNullOrEmpty() && (qrCodeUri.scheme == MPLUS_SCHEME) -> {
                    val service: String? = qrCodeUri.getData(KEY_SERVICE)
                    val auth: String? = qrCodeUri.getData(KEY_AUTH)
                    val secret: String? = qrCodeUri.getData(KEY_SECRET)
                    _qrCodeUriAction.tryEmit(
                        QRCodeUriAction.MplusQRPath(
                            uri, service, auth, secret
                        )
                    )
                }

                // A profile URI is recognised by its domain alone, whatever its scheme, as long as
                // the path is not empty.
                !qrCodeUri.path.isNullOrEmpty() && (qrCodeUri.domainName == DOMAIN_PROFILE) -> {
                    _qrCodeUriAction.tryEmit(QRCodeUriAction.Profile(uri))
                }

                else -> _qrCodeUriAction.tryEmit(QRCodeUriAction.Other(uri))
            }
        }
    }

    /**
     * 查詢對應 QRCode 內容，並發出對應的 [qrCodeUserIdState]
     */
    fun queryMemberUserId(uri: Uri) {
        // This runs on its own coroutine, so handleUri can return before the lookup finishes.
        viewModelScope.launch(
            dispatcher.io
        ) {
            // The loading state goes out before the request so collectors can show progress.
            // isInvalidCode keeps its default of true.
            _qrCodeToUserIdState.tryEmit(QRCodeToUserIdState.NoUserId(true))
            val qrCodeUri = QRCodeUri(uri.host, uri.path ?: "")
            val response = GetFxmtQRCode(qrCodeUri.qrNo).invoke()
            _qrCodeToUserIdState.tryEmit(
                if (response.success) {
                    QRCodeToUserIdState.HasUserId(response.userId)
                } else {
                    // A failed lookup ends loading and leaves the code marked invalid by default.
                    QRCodeToUserIdState.NoUserId(false)
                }
            )
        }
    }
}
