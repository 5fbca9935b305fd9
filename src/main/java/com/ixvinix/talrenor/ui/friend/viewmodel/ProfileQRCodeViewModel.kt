/*
 * Holds the state of a profile QR code screen. Setting qrCodeInputData drives two eagerly started
 * flows: one decodes the headshot bitmap and one produces a QRCodeState, both on the IO
 * dispatcher, and a newer input cancels the work for the older one. createQRCode launches the
 * refresh, which can reach the server through getProfileUrl. saveQRCode renders a Picture into a
 * bitmap, inserts it into the gallery and reports the outcome through qrCodeSaveState.
 */
package com.ixvinix.talrenor.ui.friend.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Picture
import android.graphics.drawable.Drawable
import android.provider.MediaStore
import androidx.annotation.ColorInt
import androidx.core.graphics.createBitmap
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.ixvinix.talrenor.global.component.DispatcherProvider
import app.chat2.ChatDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import app.background2.QRCodeInputData
import app.background2.refreshQRCode
import com.ixvinix.talrenor.ui.voip.fragment.VoipSuspendTask
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import kotlin.reflect.KClass

/**
 * ViewModel for managing QR code creation and saving.
 */
class ProfileQRCodeViewModel(
    private val appContextRef: WeakReference<Context>,
    val dispatcher: DispatcherProvider = ChatDispatcher(1)
) : ViewModel() {
    /**
     * Null until the first input arrives; every emission restarts the QR code flow, while the
     * headshot flow reacts only to a change of userId.
     */
    val qrCodeInputData = MutableStateFlow<QRCodeInputData?>(null)
    /**
     * Stays null when the input or its icon is null; when two inputs in a row have the same
     * userId, the second is dropped and no new bitmap is made.
     */
    val headshotFlow = qrCodeInputData
        .distinctUntilChangedBy { it?.userId }
        .transformLatest { inputData -> emitAll(flow { emit(inputData?.icon?.toBitmap()) }.flowOn(Dispatchers.IO)) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * NoQRCode leaves qrCode and text optional, while HasQRCode requires text.
     */
    interface QRCodeState {
        val isLoading: Boolean
        val qrCode: Bitmap?
        val text: String?

        data class NoQRCode(
            override val isLoading: Boolean = false,
            override val qrCode: Bitmap? = null,
            override val text: String? = null
        ) : QRCodeState

        data class HasQRCode(
            override val isLoading: Boolean = false,
            override val qrCode: Bitmap?,
            override val text: String
        ) : QRCodeState
    }

    /**
     * Starts as NoQRCode with isLoading true, so the screen shows a loading state until the first
     * input with a profile url is rendered off the main thread.
     */
    val qrCodeFlow = qrCodeInputData
        .transformLatest { inputData ->
            emitAll(
                flow {
                    loadQRCode(inputData, this@ProfileQRCodeViewModel)
                }.flowOn(Dispatchers.IO)
            )
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, QRCodeState.NoQRCode(isLoading = true))

    /**
     * A save moves from isLoading to a result with alert set; dismissSaveQRCodeAlert later clears
     * only the alert flag.
     */
    data class QRCodeSaveState(
        val isLoading: Boolean = false,
        val isSuccess: Boolean = false,
        val alert: Boolean = false
    )

    val _qrCodeSaveState = MutableStateFlow(QRCodeSaveState())
    val qrCodeSaveState = _qrCodeSaveState.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        QRCodeSaveState()
    )

    /**
     * copy keeps isLoading and isSuccess and turns off only the alert.
     */
    fun dismissSaveQRCodeAlert() {
        viewModelScope.launch {
            _qrCodeSaveState.value = _qrCodeSaveState.value.copy(alert = false)
        }
    }

    fun createQRCode(
        userId: String,
        icon: Drawable? = null,
        @ColorInt color: Int = Color.BLACK,
        @ColorInt backgroundColor: Int = Color.WHITE,
        isReset: Boolean = false,
        qrCodeSize: Int
    ) {
        // Runs in viewModelScope, so the refresh is cancelled when the view model is cleared.
        viewModelScope.launch {
            refreshQRCode(this@ProfileQRCodeViewModel, userId, icon, color, backgroundColor, qrCodeSize, isReset)
        }
    }

    /**
     * The profile url that the user's QR code holds, from the server: a reset asks for a new one,
     * otherwise the current one is read (and made when there is none yet). Null when the server
     * gives none.
     */
    suspend fun getProfileUrl(userId: String, isReset: Boolean): String? = withContext(dispatcher.io) {
        // Runs on the provider's io dispatcher; the task result is cast, so it must be a String or
        // null.
        VoipSuspendTask(this@ProfileQRCodeViewModel, userId, isReset).run(this) as String?
    }

    fun saveQRCode(picture: Picture) {
        // When the context is gone the call returns before loading is set, so the save state is
        // left unchanged.
        val context = appContextRef.get() ?: return
        _qrCodeSaveState.value = QRCodeSaveState(isLoading = true)

        // The Picture is drawn on the calling thread into a bitmap of the same width and height.
        val qrCodeBitmap = createBitmap(picture.width, picture.height)
        val bitmapCanvas = Canvas(qrCodeBitmap)
        bitmapCanvas.drawPicture(picture)

        viewModelScope.launch(Dispatchers.IO) {
            // Store the rendered QR code in the device gallery and report the outcome
            val isSuccess = MediaStore.Images.Media.insertImage(context.contentResolver, qrCodeBitmap, null, null) != null
            // insertImage returns null on failure; this new state puts isLoading back to false and
            // sets alert so the outcome is shown.
            _qrCodeSaveState.value = QRCodeSaveState(isSuccess = isSuccess, alert = true)
        }
    }

    companion object {
        val FACTORY: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(
                modelClass: KClass<T>,
                extras: CreationExtras
            ): T {
                // Creation needs the Application from the extras and throws IllegalStateException
                // without it; only its application context is kept, weakly, and the dispatcher
                // keeps its default.
                val application = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                    ?: throw IllegalStateException("Required value was null.")

                return ProfileQRCodeViewModel(
                    WeakReference(application.applicationContext)
                ) as T
            }
        }
    }
}
