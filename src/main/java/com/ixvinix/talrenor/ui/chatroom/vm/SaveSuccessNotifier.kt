/*
 * Reports a finished save on _saveResult, then has ChatMediaUtils scan the file at saveFilePath so
 * the system media database is updated.
 */
package com.ixvinix.talrenor.ui.chatroom.vm

import android.content.Context
import com.ixvinix.talrenor.ui.chatroom.vm.DocumentMediaFragmentViewModel.SaveState
import app.chat.notify.ChatMediaUtils

private suspend fun DocumentMediaFragmentViewModel.saveSuccessNotifier(
    context: Context,
    saveFilePath: String
) {
    _saveResult.emit(SaveState.SaveSuccess)
    //#region update system media db
    ChatMediaUtils.scanMediaFile(context, saveFilePath)
    //#endregion
}
