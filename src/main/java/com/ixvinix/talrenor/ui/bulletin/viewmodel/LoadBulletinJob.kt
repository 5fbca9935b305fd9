/*
 * Loads one bulletin from the local database for display, optionally highlighting a search match,
 * and emits it with the poster's member record as LoadBulletinSuccess. An id of 0 emits
 * InvalidBulletinId and a missing row emits NoBulletinData, and either one ends the job early.
 */
package com.ixvinix.talrenor.ui.bulletin.viewmodel

import com.ixvinix.talrenor.bulletin.dao.BulletinDao
import app.chat.session.BulletinCache
import app.account.MemberManager
import ui.ViewUtils

class LoadBulletinJob(
    private val viewModel: BulletinInfoFragmentViewModel,
    private val bulletinId: Int,
    private val maskText: String?,
    private val maskIndex: Int
) {
    suspend fun execute() {
        val context = viewModel.context.get() ?: return

        if (bulletinId == 0) {
            viewModel._bulletinState.emit(BulletinInfoFragmentViewModel.BulletinState.InvalidBulletinId)
            return
        }

        BulletinCache.getInstance()
        val bulletin = BulletinDao.getInstance().getBulletinById(context, bulletinId)

        if (bulletin == null) {
            viewModel._bulletinState.emit(BulletinInfoFragmentViewModel.BulletinState.NoBulletinData)
            return
        }

        // Highlighting runs only when maskText is non-empty, and the same maskIndex is applied to
        // both title and content.
        if (!maskText.isNullOrEmpty()) {
            bulletin.highlightedTitle = ViewUtils.highlight(bulletin.title, maskIndex, maskText)
            bulletin.highlightedContent = ViewUtils.highlight(bulletin.content, maskIndex, maskText)
        }

        val postMember = MemberManager.getInstance().getMemberByUserId2(context, bulletin.postUserId)
        viewModel._bulletinState.emit(BulletinInfoFragmentViewModel.BulletinState.LoadBulletinSuccess(bulletin, postMember))
    }
}
