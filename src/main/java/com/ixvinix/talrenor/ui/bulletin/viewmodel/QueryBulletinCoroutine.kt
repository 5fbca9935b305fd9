/*
 * Asks the server whether a locally held bulletin is still current by sending its id, the group id
 * and its update time formatted as yyyyMMddHHmmss. It then maps the parsed result code to a state.
 */
package com.ixvinix.talrenor.ui.bulletin.viewmodel

import android.content.Context
import app.bulletin.Bulletin
import app.chatroom.history.BulletinApi
import callbacks.PermissionRequester
import com.ixvinix.talrenor.ui.bulletin.viewmodel.BulletinCreateOrEditFragmentViewModel.BulletinState
import com.ixvinix.talrenor.utils.parser.PlusResponseHandler

internal suspend fun BulletinCreateOrEditFragmentViewModel.QueryBulletinCoroutine(
    bulletin: Bulletin,
    context: Context,
    groupId: String,
) {
    val response = BulletinApi.getInstance()
        .queryBulletinDetail(
            context,
            bulletin.id,
            groupId,
            PermissionRequester.formatDate(bulletin.updateTime, "yyyyMMddHHmmss")
        )
    // Code "33" is treated as deleted, and "00" emits nothing. Any other code emits
    // QueryBulletinError with the message text taken from the same response.
    when (val resultText =
        PlusResponseHandler.getInstance().parseBulletinResponse(context, response)) {
        "33" -> {
            _bulletinState.emit(BulletinState.AlreadyDeleted)
        }

        "00" -> {
            // bulletin still exists; nothing to emit
        }

        else -> {
            val errorMessage =
                PlusResponseHandler.getInstance().parseMessageText(response)
            _bulletinState.emit(BulletinState.QueryBulletinError(errorMessage))
        }
    }
}
