/*
 * Turns a failed download into a Fail state carrying the error code, emitted on downloadState.
 */
package com.ixvinix.talrenor.ui.chatroom.vm

class DownloadFailCoroutine(private val viewModel: DocumentFileFragmentViewModel) {
    suspend fun run(errorCode: Int) {
        viewModel.downloadState.emit(DocumentFileFragmentViewModel.DownloadFileState.Fail(errorCode))
    }
}
