/*
 * Reports a cancelled download by emitting the Cancelled state on the view model's downloadState
 * flow.
 */
package com.ixvinix.talrenor.ui.chatroom.vm

class CancelDownloadCoroutine(private val viewModel: DocumentFileFragmentViewModel) {
    suspend fun run() {
        viewModel.downloadState.emit(DocumentFileFragmentViewModel.DownloadFileState.Cancelled)
    }
}
