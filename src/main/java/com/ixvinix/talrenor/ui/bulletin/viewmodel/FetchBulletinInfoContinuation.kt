/*
 * Queries one bulletin's detail and reports the outcome as a state. The id and stored update time
 * come from the cached bulletin when one is passed, otherwise from the arguments. An id of 0 stops
 * with InvalidBulletinId before any query. The parsed code then maps to QuerySuccess, to
 * AlreadyDeleted after evicting the cache entry, or to Fail with the server's message.
 */
package com.ixvinix.talrenor.ui.bulletin.viewmodel

import app.chatroom.history.BulletinApi
import app.chat.session.BulletinCache
import com.ixvinix.talrenor.ui.bulletin.viewmodel.BulletinInfoFragmentViewModel.BulletinState
import com.ixvinix.talrenor.utils.parser.PlusResponseHandler
import app.bulletin.Bulletin
import callbacks.PermissionRequester

internal suspend fun BulletinInfoFragmentViewModel.fetchBulletinInfo(
    bulletinUpdateTime: String,
    bulletinId: Int,
    cacheBulletin: Bulletin?,
    isGroupMode: Boolean,
    targetId: String
) {
    // If contextRef has been cleared, the fetch returns without emitting any state, so observers
    // see nothing for this call.
    val localContext = contextRef.get() ?: return
    val storedId: String
    val resolvedId: Int
    if (cacheBulletin != null) {
        resolvedId = cacheBulletin.id
        // The cached bulletin's time is formatted as yyyyMMddHHmmss and is sent to the query as
        // the stored update time.
        storedId = PermissionRequester.formatDate(cacheBulletin.updateTime, "yyyyMMddHHmmss")
    } else {
        resolvedId = bulletinId
        storedId = bulletinUpdateTime
    }
    if (resolvedId == 0) {
        _bulletinState.emit(BulletinState.InvalidBulletinId)
        return
    }
    val queryResult =
        if (isGroupMode) {
            // isGroupMode chooses the EA detail query. Both queries take the same resolved id,
            // target and stored time.
            BulletinApi.getInstance().queryEABulletinDetail(localContext, resolvedId, targetId, storedId)
        } else {
            BulletinApi.getInstance()
                .queryBulletinDetail(localContext, resolvedId, targetId, storedId)
        }
    when (PlusResponseHandler.getInstance().parseBulletinResponse(localContext, queryResult)) {
        "00" -> {
            _bulletinState.emit(BulletinState.QuerySuccess)
        }
        "33" -> {
            BulletinCache.instance()
            // This removes by resolvedId, so when the cache supplied a different id, that entry is
            // the one removed.
            BulletinCache.removeBulletin(localContext, resolvedId)
            _bulletinState.emit(BulletinState.AlreadyDeleted)
        }
        else -> {
            val errorMessage = PlusResponseHandler.getInstance().parseMessageText(queryResult)
            _bulletinState.emit(BulletinState.Fail(errorMessage))
        }
    }
}
