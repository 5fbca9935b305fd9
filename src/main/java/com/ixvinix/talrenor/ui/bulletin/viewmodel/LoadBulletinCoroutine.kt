/*
 * Loads a bulletin by id from local bulletin storage and emits exactly one result state on
 * _bulletinState.
 */
package com.ixvinix.talrenor.ui.bulletin.viewmodel

import android.content.Context
import app.chat.session.BulletinCache
import com.ixvinix.talrenor.ui.bulletin.viewmodel.BulletinCreateOrEditFragmentViewModel.BulletinState

internal suspend fun BulletinCreateOrEditFragmentViewModel.LoadBulletinCoroutine(
    bulletinId: Int,
    context: Context
) {
    val bulletin =
        BulletinCache.getInstance().bulletinStorage.getBulletinById(context, bulletinId)
    if (bulletin == null) {
        // A positive id with no stored bulletin emits AlreadyDeleted, while zero or a negative id
        // emits NoBulletinData instead.
        if (bulletinId > 0) {
            _bulletinState.emit(BulletinState.AlreadyDeleted)
        } else {
            _bulletinState.emit(BulletinState.NoBulletinData)
        }
    } else {
        _bulletinState.emit(BulletinState.LoadBulletinSuccess(bulletin))
    }
}
