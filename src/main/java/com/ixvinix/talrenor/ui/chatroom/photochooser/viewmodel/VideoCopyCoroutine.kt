/*
 * Copies a video from a content uri into a temporary file and reports progress through the view
 * model's copy-state flow. Loading(0) is emitted first, then Loading at each new multiple of 5
 * percent, and finally Success with the new path or Fail. If the view model's context reference
 * yields null, nothing is emitted. The copy streams in 1 KiB chunks, and both streams and the
 * descriptor are closed before Success is sent.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.viewmodel

import android.net.Uri
import android.os.ParcelFileDescriptor

import files.FileUtils

import java.io.FileInputStream
import java.io.FileOutputStream

class VideoCopyCoroutine(private val viewModel:VideoPreviewFragmentViewModel,
    private val uri: Uri
) {
    suspend fun copy() {
        val appContext = viewModel.appContextRef.get() ?: return
        viewModel._copyVideoState.emit(VideoPreviewFragmentViewModel.CopyVideoState.Loading(0))

        try {
            // The descriptor is opened read-only; a null result ends the copy with Fail.
            val pfd: ParcelFileDescriptor? = appContext.contentResolver.openFileDescriptor(uri, "r")
            if (pfd == null) {
                viewModel._copyVideoState.emit(VideoPreviewFragmentViewModel.CopyVideoState.Fail)
                return
            }
            pfd?.use {
                // statSize is -1 when the size is unknown, which gives a negative percentage, so
                // the guard below suppresses progress updates.
                val inputSize = it.statSize
                val newFilePath = FileUtils.getTempVideoPath(appContext)
                FileInputStream(it.fileDescriptor).use { input ->
                    FileOutputStream(newFilePath).use { output ->
                        val buffer = ByteArray(1024)
                        var read: Int = input.read(buffer)
                        var position: Long = 0
                        var lastProgress = -1
                        // read returns -1 at end of stream, which ends the loop; a zero-length
                        // read just repeats.
                        while (0 <= read) {
                            output.write(buffer, 0, read)
                            position += read.toLong()
                            // For example, 512000 of 1024000 bytes gives 50.
                            val progress = (position.toFloat() / inputSize.toFloat() * 100).toInt()

                            // Report progress only when the size is known, it changes and lands on a multiple of 5.
                            if (inputSize > 0 && progress != lastProgress && progress % 5 == 0) {
                                // Recording the last percent stops several chunks that round to
                                // the same value from re-emitting it.
                                lastProgress = progress
                                viewModel._copyVideoState.emit(
                                    VideoPreviewFragmentViewModel.CopyVideoState.Loading(lastProgress)
                                )
                            }

                            read = input.read(buffer)
                        }
                    }
                }
                // This is reached only after the copy loop finishes and both streams are closed.
                viewModel._copyVideoState.emit(
                    VideoPreviewFragmentViewModel.CopyVideoState.Success(newFilePath!!)
                )
            }
        } catch (e: Exception) {
            // Any exception, whether from opening the uri or during the copy, ends with Fail.
            viewModel._copyVideoState.emit(VideoPreviewFragmentViewModel.CopyVideoState.Fail)
        }
    }
}
