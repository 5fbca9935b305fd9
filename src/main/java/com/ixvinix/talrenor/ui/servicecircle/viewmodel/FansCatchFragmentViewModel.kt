/*
 * Fetches a follow link for a celebrity and turns it into a QR code bitmap, a share request or a
 * copy request, and saves a QR code bitmap. queryLink runs on dispatcher.io, calls doGetLink and
 * maps each QueryLinkResult onto an AsyncTaskState. For the QRCode action it stores the link
 * first, and createQRCode then reads that stored link. Each outcome is reported only by emitting
 * on the shared flow. The UI learns about a step only by collecting asyncTaskState.
 */
package com.ixvinix.talrenor.ui.servicecircle.viewmodel

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.ixvinix.talrenor.global.component.DispatcherProvider
import coroutine.DefaultDispatcherProvider as ChatDispatcher
import androidx.lifecycle.ViewModelProvider
import com.ixvinix.talrenor.MPlusApplication
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.lang.ref.WeakReference

/**
 * One ChatDispatcher(1) is built per instance when none is given, and all IO work here runs on
 * dispatcher.io.
 */
class FansCatchFragmentViewModel(
    val appContextRef: WeakReference<Context>,
    private val dispatcher: DispatcherProvider = ChatDispatcher(1)
) : ViewModel() {

    /**
     * States emitted on asyncTaskState. Most carry the data the screen needs next: the bitmap, the
     * saved file or the URL to share or copy.
     */
    sealed class AsyncTaskState {
        object NoNetwork : AsyncTaskState()
        object Loading : AsyncTaskState()

        data class CreateQRCodeSuccess(val bitmap: Bitmap) : AsyncTaskState()
        object CreateQRCodeError : AsyncTaskState()

        object SaveQRCodeFail : AsyncTaskState()
        data class SaveQRCodeSuccess(val file: File) : AsyncTaskState()

        data class QueryLinkFail(val text: String? = null) : AsyncTaskState()
        data class ReadyToShare(val url: String) : AsyncTaskState()
        data class ReadyToCopy(val url: String) : AsyncTaskState()
    }

    /**
     * With the default MutableSharedFlow settings (no replay, no buffer), emit suspends until
     * every current collector has taken the value. A state emitted while nothing collects is lost.
     * asyncTaskState is the read-only view of this same flow.
     */
    val _asyncTaskState = MutableSharedFlow<AsyncTaskState>()
    val asyncTaskState: SharedFlow<AsyncTaskState> = _asyncTaskState

    /**
     * Chooses what queryLink does once the link has been fetched successfully.
     */
    sealed class Action {
        object QRCode : Action()
        object Share : Action()
        object Copy : Action()
    }

    /**
     * Result of doGetLink. Fail keeps its text in QueryLinkFail, and NoNetwork maps to the
     * NoNetwork state.
     */
    sealed class QueryLinkResult {
        data class Fail(val text: String? = null) : QueryLinkResult()
        object NoNetwork : QueryLinkResult()
        data class Success(val url: String) : QueryLinkResult()
    }

    /**
     * Set only by a successful queryLink. createQRCode encodes whatever value is here at the
     * moment it runs.
     */
    var link: String? = null
    /**
     * Holds the last bitmap createQRCode produced. A failed creation leaves the previous bitmap in
     * place.
     */
    var qrCodeBitmap: Bitmap? = null

    fun queryLink(celebrityId: String, action: Action) {
        viewModelScope.launch(dispatcher.io) {
            // If the context has already been collected, the request ends without emitting any
            // state.
            val context = appContextRef.get() ?: return@launch

            when (val resp = doGetLink(context, celebrityId)) {
                is QueryLinkResult.Fail -> {
                    _asyncTaskState.emit(
                        AsyncTaskState.QueryLinkFail(resp.text)
                    )
                }

                is QueryLinkResult.NoNetwork -> {
                    _asyncTaskState.emit(
                        AsyncTaskState.NoNetwork
                    )
                }

                is QueryLinkResult.Success -> {
                    // Stored before the action branch because createQRCode reads the link field,
                    // not resp.url.
                    link = resp.url

                    when (action) {
                        is Action.QRCode -> createQRCode()

                        is Action.Share -> {
                            _asyncTaskState.emit(
                                AsyncTaskState.ReadyToShare(resp.url)
                            )
                        }

                        is Action.Copy -> {
                            _asyncTaskState.emit(
                                AsyncTaskState.ReadyToCopy(resp.url)
                            )
                        }
                    }
                }
            }
        }
    }

    suspend fun createQRCode() {
        withContext(dispatcher.io) {
            // Loading is emitted only on the QR code path. Share and Copy go straight to their
            // ready states.
            _asyncTaskState.emit(AsyncTaskState.Loading)

            val bitmap = doCreateQrCode(link ?: "")
            if (bitmap == null) {
                _asyncTaskState.emit(AsyncTaskState.CreateQRCodeError)
            } else {
                qrCodeBitmap = bitmap
                _asyncTaskState.emit(AsyncTaskState.CreateQRCodeSuccess(bitmap))
            }
        }
    }

    suspend fun doCreateQrCode(url: String): Bitmap? = withContext(dispatcher.io) {
        // The QR code is drawn as wide as the screen
        val size = appContextRef.get()?.resources?.displayMetrics?.widthPixels ?: return@withContext null
        // Exceptions thrown by the encoder also become null here rather than propagating.
        runCatching {
            BarcodeEncoder().encodeBitmap(url, BarcodeFormat.QR_CODE, size, size)
        }.getOrNull()
    }

    suspend fun doGetLink(context: Context, celebrityId: String): QueryLinkResult =
        withContext(dispatcher.io) {
            ChatService.instance(context).getFollowLink(celebrityId)
        }

    fun saveQRCode(celebrityUserId: String, bitmap: Bitmap) {
        viewModelScope.launch(dispatcher.io) {
            // Any exception from saving becomes SaveQRCodeFail instead of reaching the coroutine.
            val resp = runCatching {
                SaveQrCodeAction(this@FansCatchFragmentViewModel, celebrityUserId, bitmap).execute()
            }
            // Only failure is reported from this method. A successful save emits nothing here.
            if (resp.isFailure) {
                _asyncTaskState.emit(AsyncTaskState.SaveQRCodeFail)
            }
        }
    }

    /** Builds the view model of the screen, which keeps only the application context (weakly). */
    class Factory(private val celebrityUserId: String?) : ViewModelProvider.Factory {
        /**
         * create ignores modelClass and always builds this view model, so the cast holds only when
         * this class is the one requested.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            FansCatchFragmentViewModel(WeakReference(MPlusApplication.instance)) as T
    }

    companion object
}
