/*
 * Reads the schedule messages for the context and emits them as a Finish state on the list view
 * model's shared flow.
 */
package com.ixvinix.talrenor.ui.schedule.viewmodel

import app.account.ScheduleMessageManager
import android.content.Context

internal suspend fun loadScheduleListCoroutine(
    context: Context,
    model: ScheduleListFragmentViewModel
) {
    val scheduleMessages = ScheduleMessageManager.getScheduleMessages2(context)
    model._scheduleList.emit(ScheduleListFragmentViewModel.LoadState.Finish(scheduleMessages))
}
