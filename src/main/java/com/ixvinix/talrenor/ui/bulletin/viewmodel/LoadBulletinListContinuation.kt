/*
 * Reads a target's bulletins from the DAO, syncs or refreshes them from the server, fetches member
 * data for the list and emits LoadBulletinListFinish with it.
 */
package com.ixvinix.talrenor.ui.bulletin.viewmodel

import android.content.Context
import app.chat.session.BulletinCache
import com.ixvinix.talrenor.bulletin.dao.BulletinDao
import com.ixvinix.talrenor.ui.bulletin.viewmodel.BulletinListFragmentViewModel.BulletinState
import com.ixvinix.talrenor.ui.group.component.GroupObject

internal suspend fun BulletinListFragmentViewModel.loadBulletinList(
    context: Context,
    targetId: String,
    group: GroupObject,
    type: Int
) {
    BulletinCache.instance()
    var targetList = BulletinDao.getInstance().getBulletinsByTargetIdAndAmount(context, targetId, type)
    // An empty DAO read triggers syncBulletinList and a second read, so the emitted list reflects
    // the sync. When rows exist, queryBulletinListData runs, but the list read before it is the
    // one emitted.
    if (targetList.isEmpty()) {
        syncBulletinList(context, targetId, group, 1)
        BulletinCache.instance()
        targetList = BulletinDao.getInstance().getBulletinsByTargetIdAndAmount(context, targetId, type)
    } else {
        queryBulletinListData(context, targetId, group, type, 1)
    }
    //sync member data
    retrieveMemberData(context, targetList)
    //load data success.
    _bulletinState.emit(BulletinState.LoadBulletinListFinish(targetList))
}
