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
import kotlinx.coroutines.flow.SharingStarted

class QRCodeScannerFragmentViewModel(
    val appContextRef: WeakReference<Context>,
    private val dispatcher: DispatcherProvider = ChatDispatcher(1)
) : ViewModel() {

    companion object {}


    sealed class QRCodeToUserIdState {
        data class HasUserId(val userId: String) : QRCodeToUserIdState()
        data class NoUserId(
            val isLoading: Boolean,
            val isInvalidCode: Boolean = true,
            val uri: Uri? = null
        ) : QRCodeToUserIdState()
    }

    val _qrCodeToUserIdState: MutableSharedFlow<QRCodeToUserIdState> = MutableSharedFlow()
    val qrCodeUserIdState: SharedFlow<QRCodeToUserIdState> = _qrCodeToUserIdState.shareIn(
        viewModelScope,
        SharingStarted.Eagerly, 0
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

    val _qrCodeUriAction: MutableSharedFlow<QRCodeUriAction> = MutableSharedFlow()
    val qrCodeAction: SharedFlow<QRCodeUriAction> =
        _qrCodeUriAction.shareIn(viewModelScope, SharingStarted.Eagerly, 0)

    fun isMemberQRCode(context: Context, uri: Uri): Boolean {
        return (uri.host == context.getString(R.string.member_host)) &&
                (uri.path?.startsWith(context.getString(R.string.member_qr_prefix)) == true)
    }

    /**
     * 從查詢的會員資料的 QRCode 結果判斷為哪一種屬性
     * 並且發出對應的 [QRCodeUriAction]
     */
    fun handleUri(uri: Uri) {
        // qrCodeUriHandleCoroutine tells the kinds apart (a login path, a member code, a known QR
        // domain, anything else) and emits the matching QRCodeUriAction.
        viewModelScope.launch(
            Dispatchers.IO
        ) {
            qrCodeUriHandleCoroutine(this@QRCodeScannerFragmentViewModel, uri)
        }
    }

    /**
     * 查詢對應 QRCode 內容，並發出對應的 [qrCodeUserIdState]
     */
    fun queryMemberUserId(uri: Uri) {
        // This runs on its own coroutine, so handleUri can return before the lookup finishes; the
        // loading state goes out before the request so collectors can show progress.
        viewModelScope.launch(
            dispatcher.io
        ) {
            qrCodeUserIdCoroutine(this@QRCodeScannerFragmentViewModel, uri)
        }
    }
}
