/*
 * Downloads a file message's attachment to its local message path on the IO dispatcher. It first
 * emits Downloading(0, 0), then passes success, failure and progress callbacks to
 * fileDownloadCoroutine. Those callbacks come from DownloadSuccessCoroutine, DownloadFailCoroutine
 * and DownloadProgressCoroutine, and each one writes the matching state to downloadState.
 */
package com.ixvinix.talrenor.ui.chatroom.vm

import app.chat.Message2
import app.chat.notify.ChatMediaUtils
import com.ixvinix.talrenor.global.component.ChatShareHelper
import com.ixvinix.talrenor.global.component.fileDownloadCoroutine
import com.ixvinix.talrenor.preference.AppPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DownloadFileCoroutine(
    private val model: DocumentFileFragmentViewModel,
    private val fileInput: Message2
) {
    suspend fun run() {
        // Without a live context the method returns before emitting anything, so even
        // Downloading(0, 0) is not sent.
        val context = model.appContextRef.get() ?: return

        model.downloadState.emit(DocumentFileFragmentViewModel.DownloadFileState.Downloading(0, 0))

        val file = fileInput
        val filePath = ChatMediaUtils.getMessageFilePath(
            context, model.fileMessageDetail, file
        )
        var fileUrl = file.mediaField.fileUrl

        val tmVerifyMap = mapOf("sessionkey" to AppPreferences.getSessionId())
        // A missing URL or target path skips the download and emits Fail(-1).
        if (!fileUrl.isNullOrEmpty() && !filePath.isNullOrEmpty()) {
            ChatShareHelper.ensureDirectory(filePath)
            // Drops the query string, so .../b.pdf?x=1 becomes .../b.pdf; the session key travels
            // in the map instead.
            if (fileUrl.contains("?")) {
                fileUrl = fileUrl.substring(0, fileUrl.indexOf("?"))
            }
            val sessionId = AppPreferences.getSessionId()
            withContext(Dispatchers.IO) {
                fileDownloadCoroutine(
                    fileUrl,
                    tmVerifyMap.toMutableMap(),
                    true,
                    sessionId,
                    DownloadSuccessCoroutine(model, context, file)::run,
                    DownloadFailCoroutine(model)::run,
                    filePath,
                    DownloadProgressCoroutine(model)::run
                )
            }
        } else {
            model.downloadState.emit(DocumentFileFragmentViewModel.DownloadFileState.Fail(-1))
        }
    }
}
