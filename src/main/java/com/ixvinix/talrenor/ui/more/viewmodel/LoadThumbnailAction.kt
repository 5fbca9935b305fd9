package com.ixvinix.talrenor.ui.more.viewmodel

import android.content.Context
import app.account.ScheduleMessageManager
import com.ixvinix.talrenor.dbinfo.gift.GiftBox
import kotlinx.coroutines.CoroutineScope

/**
 * Loads one badge count of the more page: the new gifts for a GiftBox, the scheduled messages for
 * a ScheduleMessageManager; the count goes to the view model's source of that badge.
 */
class LoadThumbnailAction(
    private val viewModel: MorePageFragmentViewModel,
    private val data: Any,
    private val context: Context
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (data) {
            is GiftBox -> viewModel.giftCountSource.postValue(data.getNewGiftList(context))
            is ScheduleMessageManager -> viewModel.scheduleMessageCountSource.postValue(
                ScheduleMessageManager.getScheduleMessages2(context).size
            )
        }
    }
}
