/*
 * Backs up one chat room's messages inside a coroutine. It posts Loading to the view model's
 * backupChatRoomMessage, hands the file writing to ChatRoomBackupWriter.write, and then posts
 * Finish with the path that call returns.
 */
package com.ixvinix.talrenor.ui.chatroom.vm

import android.content.Context
import android.text.TextUtils
import app.account.MemberManager
import app.chat.ChatRoom
import app.chat.notify.ChatNotifyHelper
import com.talrenor.R
import com.ixvinix.talrenor.dao.main.MessageDao
import com.ixvinix.talrenor.global.component.ChatShareHelper
import com.ixvinix.talrenor.util.DateUtils
import files.FileUtils
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets
import java.util.Date
import java.util.Locale

internal class BackupChatRoomMessagesContinuation(
    private val chatRoom: ChatRoom,
    private val viewModel: ChatRoomFragmentViewModel,
    private val context: Context
) {
    /**
     * Always posts Loading first and Finish last; after a write failure Finish points at no file
     * (the writer deletes the partial one).
     */
    suspend fun run() {
        viewModel.backupChatRoomMessage.postValue(ChatRoomFragmentViewModel.BackupChatRoomMessageResult.Loading)

        // This runs between the two posts, so observers see Loading for the whole write and get
        // Finish only after write has returned.
        val path = app.account.ChatRoomBackupWriter.write(context, chatRoom)
        viewModel.backupChatRoomMessage.postValue(ChatRoomFragmentViewModel.BackupChatRoomMessageResult.Finish(path))
    }

}
