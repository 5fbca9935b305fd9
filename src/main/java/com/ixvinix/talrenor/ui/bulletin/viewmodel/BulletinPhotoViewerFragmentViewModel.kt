/*
 * Starts photo decoding for a bulletin attachment on an injectable dispatcher and offers a
 * DecodeState flow for the viewer to collect. The application context is held only through a weak
 * reference.
 */
package com.ixvinix.talrenor.ui.bulletin.viewmodel

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.global.component.DispatcherProvider
import app.chat2.ChatDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import app.bulletin.Attachment
import java.lang.ref.WeakReference

/**
 * Unless a dispatcher is passed in, ChatDispatcher(1) is used, and decoding runs on its io()
 * dispatcher.
 */
class BulletinPhotoViewerFragmentViewModel(
    private val appContextRef: WeakReference<Context>,
    private val dispatcher: DispatcherProvider = ChatDispatcher(1)
) : ViewModel() {

    /**
     * Has no replay, so a state emitted while no collector is active is lost.
     */
    internal val _decodeState = MutableSharedFlow<DecodeState>()
    val decodeState: SharedFlow<DecodeState> = _decodeState

    /** The application context, held weakly. */
    internal val contextRef: WeakReference<Context>
        get() = appContextRef

    /**
     * Success carries the decoded bitmap with its attachment and path. Fail and Expired carry no
     * data.
     */
    sealed class DecodeState {
        data class Success(val bitmap: Bitmap, val attachment: Attachment, val path: String) : DecodeState()
        object Fail : DecodeState()
        object Expired : DecodeState()
    }

    fun decode(attachmentId: Int, targetId: String) {
        // Tied to viewModelScope, so decoding is cancelled when the ViewModel is cleared.
        viewModelScope.launch(dispatcher.io()) {
            PhotoDecoder(attachmentId, targetId)
        }
    }

    companion object
}
