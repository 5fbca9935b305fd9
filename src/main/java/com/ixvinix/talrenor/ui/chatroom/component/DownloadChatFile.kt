/*
 * Copies a chat attachment already held in app storage into a folder under the public Downloads
 * directory. run finds the message for fileName in the current chat room and resolves its local
 * copy through the enterprise or regular path helper, depending on the room type. It copies the
 * file on the IO dispatcher, has the media scanner index the target path, and shows a success
 * toast only when result is true. The lookup, scan and toast run on the caller's dispatcher, and
 * any exception ends the run with no message.
 */
package com.ixvinix.talrenor.ui.chatroom.component

import android.os.Environment
import android.text.TextUtils
import com.talrenor.R
import com.ixvinix.talrenor.global.component.ChatShareHelper
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import files.FileUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.account.MessageManager
import app.chat.notify.ChatMediaUtils
import app.chat.Message2 as ChatMessage

class DownloadChatFile(
        private val fragment: ChatRoomFragment,
        private val operationHelper: ChatRoomFragmentOperationHelper,
        private val fileName: String) {

  /**
   * Set during run to the target folder plus the attachment's file name.
   */
  private var downloadPath: String? = null

  suspend fun run() {
    try {
      var result: Boolean
      val filePath: String?
      val chatMessage: ChatMessage = MessageManager.getInstance()
              .findMessage(fragment.requireActivity(), fragment.getCurrentChatRoom(),
                      fileName)
      // Enterprise rooms also key the stored file by the peer member's userId, which may be null.
      filePath =
              if (fragment.isEnterpriseChatRoom) {
                FileUtils.getEnterpriseFilePath(fragment.requireActivity(),
                        fragment.p2pMember?.userId, fileName, chatMessage.mediaField.fileName)
              } else {
                FileUtils.getFilePath(fragment.requireActivity(), fileName, chatMessage.mediaField.fileName)
              }

      val sourcePath = filePath
      val fileId = chatMessage.mediaField.fileName

      // "Download/M+"
      val targetFolderPath = Environment.getExternalStoragePublicDirectory(
              Environment.DIRECTORY_DOWNLOADS).absolutePath + "/M+/"
      ChatShareHelper.ensureDirectory(targetFolderPath)

      // The target name is the attachment's file name, not fileName, and an existing file with that name
      // counts as success without copying.
      downloadPath = targetFolderPath + File.separator + fileId
      // An empty path or a missing source sets result to false, so no toast appears, though the
      // scan below still runs.
      if (TextUtils.isEmpty(sourcePath)) {
        result = false
      } else {
        val sourceFile = File(sourcePath)
        if (!sourceFile.exists()) {
          result = false
        } else {
          val destFile = File(downloadPath)
          if (!destFile.exists()) {
            result = withContext(Dispatchers.IO) {
              sourceFile.copyTo(destFile).exists()
            }
          } else {
            result = true // 存在
          }
        }
      }
      ChatMediaUtils.scanMediaFile(fragment.requireActivity(), downloadPath)

      if (result) {
        val msg = fragment.requireContext().getString(R.string.downloadSuccess)
        fragment.showToast(msg)
      }
    } catch (e: Exception) {
      // A failed download is ignored
    }
  }

}
