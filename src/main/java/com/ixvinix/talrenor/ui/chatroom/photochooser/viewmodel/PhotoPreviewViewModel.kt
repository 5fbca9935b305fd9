/*
 * Decodes one media item for a full-screen preview and reports the result as DecodeState values on
 * a SharedFlow. decode runs PhotoPreviewDecoder with this ViewModel on the provider's IO
 * dispatcher. The suspend helpers getDrawable and getGifDrawable switch to that dispatcher
 * themselves, so they can be called from any coroutine. The app context is held only weakly.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.viewmodel

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.chat2.ChatDispatcher
import app.photochooser.PreviewDrawableCoroutine

import com.ixvinix.talrenor.global.component.DispatcherProvider
import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.MediaItem

import java.io.FileDescriptor
import java.lang.ref.WeakReference
import java.util.Locale

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import pl.droidsonroids.gif.GifDrawable

/**
 * The provider's io dispatcher is used for all of this class's background work; ChatDispatcher is
 * the default.
 */
class PhotoPreviewViewModel(
    internal val appContextRef: WeakReference<Context>,
    private val dispatcher: DispatcherProvider = ChatDispatcher()
) : ViewModel() {

    /**
     * Has no replay and no buffer. A state emitted while nothing collects is dropped, and emit
     * waits until every active collector has received the value.
     */
    internal val _decodeState = MutableSharedFlow<DecodeState>()

    val decodeState: SharedFlow<DecodeState> = _decodeState

    fun decode(item: MediaItem) {
        viewModelScope.launch(dispatcher.io) {
            PhotoPreviewDecoder(this@PhotoPreviewViewModel, item).decode()
        }
    }

    /**
     * Runs PreviewDrawableCoroutine inside the IO context and returns the drawable it gives, which
     * may be null.
     */
    internal suspend fun getDrawable(context: Context, item: MediaItem): Drawable? =
        withContext(dispatcher.io) {
            PreviewDrawableCoroutine(this@PhotoPreviewViewModel, context, item).load(this)
        }

    internal suspend fun getGifDrawable(path: String?, fileDescriptor: FileDescriptor): Drawable? =
        withContext(dispatcher.io) {
            // Only a path ending in .gif is opened as a GifDrawable; anything else, or a GIF that
            // fails to open, gives null so that the caller decodes a bitmap.
            if (path?.lowercase(Locale.ROOT)?.endsWith(".gif") == true) runCatching { GifDrawable(fileDescriptor) }.getOrNull() else null
        }

    /**
     * A decode reports Loading, then either Success with the drawable, its size and its
     * dimensions, or Fail.
     */
    sealed class DecodeState {

        object Loading : DecodeState()

        data class Success(val drawable: Drawable, val size: Int, val width: Int, val height: Int) : DecodeState()

        object Fail : DecodeState()
    }

    companion object {
    }
}
