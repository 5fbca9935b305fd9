/*
 * Loads a number of bulletins for one target from the local DAO and hands them to the list
 * screen's state flow once syncing and member lookup have run.
 */
package com.ixvinix.talrenor.ui.bulletin.viewmodel

import android.content.Context
import app.chat.session.BulletinCache
import com.ixvinix.talrenor.bulletin.dao.BulletinDao
import com.ixvinix.talrenor.ui.group.component.GroupObject

internal suspend fun BulletinListFragmentViewModel.BulletinListLoader(
    bulletinAmount: Int,
    appearPosition: Int,
    context: Context,
    targetId: String,
    group: GroupObject?
) {
    // Sync is awaited first, so the DAO query below runs only after it returns; appearPosition and
    // group are used only here.
    syncBulletinList(context, targetId, group, appearPosition)

    BulletinCache.getInstance()

    val bulletinDao = BulletinDao.getInstance()
    val bulletins = bulletinDao.getBulletinsByTargetIdAndAmount(context, targetId, bulletinAmount)

    // 資料載入完畢告訴UI
    retrieveMemberData(context, bulletins)
    // Emitted only after retrieveMemberData has run on the same list.
    _bulletinState.emit(BulletinListFragmentViewModel.BulletinState.LoadBulletinListFinish(bulletins))
}
