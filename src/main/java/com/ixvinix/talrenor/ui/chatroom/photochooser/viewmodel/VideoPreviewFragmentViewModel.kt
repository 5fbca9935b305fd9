/*
 * Copies a picked video from a content URI into a new .mp4 file in the app cache and reports
 * progress as CopyVideoState values. copyVideo runs on the provider's IO dispatcher. It gets the
 * weakly held context and reads the source length. It then streams the bytes into the target file
 * and emits Loading percentages along the way. It ends with Success and the file path, or with
 * Fail.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.viewmodel

import android.content.Context
import android.net.Uri

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.chat2.ChatDispatcher

import com.ixvinix.talrenor.global.component.DispatcherProvider

import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class VideoPreviewFragmentViewModel(
    internal val appContextRef: WeakReference<Context>,
    private val dispatcher: DispatcherProvider = ChatDispatcher()
) : ViewModel() {

    /**
     * With no replay or buffer, emit waits for every active collector, so a slow collector slows
     * the copy. States emitted with no collector are lost.
     */
    internal val _copyVideoState = MutableSharedFlow<CopyVideoState>()

    val copyVideoState: SharedFlow<CopyVideoState> = _copyVideoState

    fun copyVideo(sourceUri: Uri) {
        viewModelScope.launch(dispatcher.io) {
            val context = appContextRef.get()
            // The context may already be gone. In that case Fail is the only state emitted, with
            // no Loading before it.
            if (context == null) {
                _copyVideoState.emit(CopyVideoState.Fail)
                return@launch
            }
            _copyVideoState.emit(CopyVideoState.Loading(0))
            try {
                val resolver = context.contentResolver
                // A missing descriptor gives -1, and the descriptor can also report an unknown
                // length. With a length of zero or less, no progress is reported past 0.
                val totalSize = resolver.openAssetFileDescriptor(sourceUri, "r")?.use { it.length } ?: -1L
                // The millisecond timestamp gives each copy its own file name in cacheDir.
                val targetFile = File(context.cacheDir, "video_${System.currentTimeMillis()}.mp4")
                val input = resolver.openInputStream(sourceUri)
                if (input == null) {
                    _copyVideoState.emit(CopyVideoState.Fail)
                    return@launch
                }
                input.use { source ->
                    targetFile.outputStream().use { output ->
                        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                        var copiedSize = 0L
                        var lastProgress = 0
                        while (true) {
                            val read = source.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            copiedSize += read
                            // The percentage is only worked out when the total size is known.
                            if (totalSize > 0) {
                                // The Long product is formed before the division, so small steps
                                // are not lost to rounding. 250000 of 1000000 bytes gives 25000000
                                // / 1000000 = 25.
                                val progress = (copiedSize * 100 / totalSize).toInt()
                                // A state is emitted only when the whole percentage changes, so
                                // there are about a hundred Loading states however many buffers
                                // are read.
                                if (progress != lastProgress) {
                                    lastProgress = progress
                                    _copyVideoState.emit(CopyVideoState.Loading(progress))
                                }
                            }
                        }
                    }
                }
                _copyVideoState.emit(CopyVideoState.Success(targetFile.absolutePath))
            } catch (e: IOException) {
                _copyVideoState.emit(CopyVideoState.Fail)
            } catch (e: SecurityException) {
                _copyVideoState.emit(CopyVideoState.Fail)
            }
        }
    }

    sealed class CopyVideoState {

        data class Loading(val progress: Int) : CopyVideoState()

        data class Success(val videoPath: String) : CopyVideoState()

        object Fail : CopyVideoState()
    }

    companion object {
    }
}
