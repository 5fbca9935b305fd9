package com.ixvinix.talrenor.ui.schedule.viewmodel

import android.content.Context
import app.chat.image.MessageManager
import com.ixvinix.talrenor.dao.main.ScheduleMessageDao
import com.ixvinix.talrenor.global.component.ChatShareHelper
import message.query.SwitchQueryBuilder
import util.ListUtils

/**
 * Asks the server to cancel the scheduled message txId. The server's "@deleteschedule?" reply
 * deletes the stored rows and closes the list's progress (SystemMessageHandler); a request that
 * cannot be sent closes the progress at once.
 */
internal suspend fun deleteScheduleCoroutine(
    context: Context,
    txId: String,
    model: ScheduleListFragmentViewModel
) {
    try {
        val schedule = ScheduleMessageDao.getInstance().getScheduleMessageByTxId(context, txId).firstOrNull()
        val request = ChatShareHelper.buildStatusObject(context, txId, "@deleteschedule?", "@deleteschedule?",
            ListUtils.getTimeString(), schedule?.receivers ?: "")
        request.groupId = schedule?.groupId
        request.type = SwitchQueryBuilder(request).buildQuery()
        MessageManager.getInstance().dispatchMessage(context, request)
    } catch (e: Exception) {
        model.deleteScheduleResult.postValue(false)
    }
}
