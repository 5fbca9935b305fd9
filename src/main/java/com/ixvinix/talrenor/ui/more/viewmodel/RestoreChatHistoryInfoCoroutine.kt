package com.ixvinix.talrenor.ui.more.viewmodel

import app.backup.GoogleSignInHelper
import app.backup.BackupInfoThread

/**
 * Emits Loading and starts a BackupInfoThread; the result reaches the view model through
 * ChatHistoryBackupInfoCallback, not through run itself.
 */
class RestoreChatHistoryInfoCoroutine(private val viewModel: RestoreChatHistoryFragmentViewModel,
                                      private val fileHelper: GoogleSignInHelper, private val appFolder: String){

    suspend fun run(){

        // If the context reference is gone, nothing is emitted and no thread starts.
        viewModel.appContextRef.get()?.let{ context ->

            //等待檔案建立日期及檔案大小
            viewModel._chatHistoryState.emit(RestoreChatHistoryFragmentViewModel.ChatHistoryState.Loading)

            //回傳執行檔案結果
            val callback = ChatHistoryBackupInfoCallback(fileHelper, context, viewModel)

            //執行檔案相關功能
            val thread = BackupInfoThread(fileHelper, context, callback, appFolder)


            // run returns once the thread is started, before any result arrives.
            thread.start()

        }

    }

}
