/*
 * Deletes one bulletin on the server and parses the reply's result code. On an accepted code it
 * drops the bulletin from the local cache and emits DeleteBulletinSuccess. Otherwise it emits the
 * server's message as ShowErrorMessage.
 */
package com.ixvinix.talrenor.ui.bulletin.viewmodel

import android.content.Context
import app.chatroom.history.BulletinApi
import app.chat.session.BulletinCache
import com.ixvinix.talrenor.ui.bulletin.viewmodel.BulletinListFragmentViewModel.BulletinState
import com.ixvinix.talrenor.utils.parser.PlusResponseHandler

internal suspend fun BulletinListFragmentViewModel.deleteBulletinList(
    context: Context,
    targetId: String,
    bulletinId: Int
) {
    val result = BulletinApi.getInstance().deleteBulletin(context, bulletinId, targetId)
    val responseCode = PlusResponseHandler.getInstance().parseResultText(result)
    // "33" is accepted alongside "00". fetchBulletinInfo maps "33" to AlreadyDeleted, so a
    // bulletin already gone on the server still ends here as a successful delete.
    if (responseCode == "00" || responseCode == "33") {
        BulletinCache.instance()
        BulletinCache.removeBulletin(context, bulletinId)
        _bulletinState.emit(BulletinState.DeleteBulletinSuccess)
    } else {
        val errorMessage = PlusResponseHandler.getInstance().parseMessageText(result)
        _bulletinState.emit(BulletinState.ShowErrorMessage(errorMessage))
    }
}
