/*
 * Maps each progress callback to a Downloading state holding progress and totalSize, emitted on
 * downloadState; downloadSize is not part of the state.
 */
package com.ixvinix.talrenor.ui.chatroom.vm

class DownloadProgressCoroutine(private val viewModel: DocumentFileFragmentViewModel) {
    suspend fun run(progress: Int, totalSize: Long, downloadSize: Long) {
        viewModel.downloadState.emit(
            DocumentFileFragmentViewModel.DownloadFileState.Downloading(
                progress,
                totalSize
            )
        )
    }
}
