package com.ixvinix.talrenor.ui.chatroom.photochooser.viewmodel

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.chat2.ChatDispatcher

import com.ixvinix.talrenor.global.component.DispatcherProvider
import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.MediaItem

import java.io.FileDescriptor
import java.lang.ref.WeakReference

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import pl.droidsonroids.gif.GifDrawable

class PhotoPreviewViewModel(
    private val appContextRef: WeakReference<Context>,
    private val dispatcher: DispatcherProvider = ChatDispatcher()
) : ViewModel() {

    /**
     * No replay or buffer: emit waits for active collectors, and states emitted with no collector
     * are lost.
     */
    private val _decodeState = MutableSharedFlow<DecodeState>()

    val decodeState: SharedFlow<DecodeState> = _decodeState

    fun decode(item: MediaItem) {
        viewModelScope.launch(dispatcher.io) {
            _decodeState.emit(DecodeState.Loading)
            // The context is held weakly; once it is collected, decode reports Fail instead of
            // Success.
            val context = appContextRef.get()
            val drawable = context?.let { getDrawable(it, item) }
            if (drawable == null) {
                _decodeState.emit(DecodeState.Fail)
                return@launch
            }
            _decodeState.emit(
                DecodeState.Success(drawable, item.size, drawable.intrinsicWidth, drawable.intrinsicHeight)
            )
        }
    }

    private suspend fun getDrawable(context: Context, item: MediaItem): Drawable? =
        withContext(dispatcher.io) {
            if (item.mimeType == "image/gif") {
                // GIFs are opened through the content uri; a null descriptor gives a null drawable
                // and so Fail.
                context.contentResolver.openFileDescriptor(item.uri, "r")?.use { descriptor ->
                    getGifDrawable(item.path, descriptor.fileDescriptor)
                }
            } else {
                Drawable.createFromPath(item.path)
            }
        }

    private suspend fun getGifDrawable(path: String, fileDescriptor: FileDescriptor): Drawable? =
        withContext(dispatcher.io) {
            // If GifDrawable throws, the file path is decoded as a plain, non-animated drawable.
            runCatching { GifDrawable(fileDescriptor) }.getOrElse { Drawable.createFromPath(path) }
        }

    sealed class DecodeState {

        object Loading : DecodeState()

        data class Success(val drawable: Drawable, val size: Int, val width: Int, val height: Int) : DecodeState()

        object Fail : DecodeState()
    }

    companion object {
    }
}
