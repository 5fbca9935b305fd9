/*
 * Builds the list of bulletin ids to page through and emits success only if the requested id ends
 * up in it. Without a groupId the ids come from the DAO for the target. With one, the list is just
 * the requested id and its update time. A missing id is fetched through queryBulletinData, and if
 * it is still absent, BulletinHasDeleted is emitted.
 */
package com.ixvinix.talrenor.ui.bulletin.viewmodel

import android.content.Context
import android.text.TextUtils
import app.chat.session.BulletinCache
import com.ixvinix.talrenor.bulletin.dao.BulletinDao
import com.ixvinix.talrenor.ui.bulletin.viewmodel.BulletinInfoPagerFragmentViewModel.BulletinState

internal suspend fun BulletinInfoPagerFragmentViewModel.loadBulletinData(
    context: Context,
    targetId: String,
    bulletinId: Int,
    bulletinUpdateTime: String?,
    isForceFetch: Boolean,
    groupId: String?
) {
    val workingBulletinIds = arrayListOf<Int>()
    val workingUpdateTimes = arrayListOf<String>()

    if (TextUtils.isEmpty(groupId)) {
        BulletinCache.instance()
        val cachedIds = BulletinDao.getInstance().getBulletinIdsByTargetId(context, targetId)
        workingBulletinIds.addAll(cachedIds)
    } else {
        workingBulletinIds.add(bulletinId)
        // workingUpdateTimes is filled only here. In the DAO branch, or when the time is null, it
        // is emitted empty.
        bulletinUpdateTime?.let { workingUpdateTimes.add(it) }
    }

    // In the groupId branch the requested id was just added, so this fetch only runs after a DAO
    // list that lacks it.
    if (!workingBulletinIds.contains(bulletinId)) {
        workingBulletinIds.addAll(
            context.queryBulletinData(
                targetId,
                bulletinId,
                isForceFetch,
                bulletinUpdateTime
            )
        )
    }

    if (workingBulletinIds.contains(bulletinId)) {
        _bulletinState.emit(
            BulletinState.LoadBulletinDataSuccess(
                workingBulletinIds,
                workingUpdateTimes
            )
        )
    } else {
        _bulletinState.emit(BulletinState.BulletinHasDeleted)
    }
}
