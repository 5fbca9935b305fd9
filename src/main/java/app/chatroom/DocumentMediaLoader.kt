/*
 * Loads a chat room's latest media messages, groups them by the year and month of their send time,
 * and emits them as one flat list. In that list each month's header comes first, followed by child
 * entries that store the header's index.
 */
package app.chatroom

import android.content.Context
import android.text.TextUtils
import app.util.AppUtils
import common.formatDate
import com.ixvinix.talrenor.dao.main.MessageDao
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.chatroom.component.vo.DocumentImageData
import com.ixvinix.talrenor.ui.chatroom.component.vo.MediaMsgVo
import com.ixvinix.talrenor.ui.chatroom.vm.DocumentMediaFragmentViewModel
import java.util.Calendar
import java.util.Locale

class DocumentMediaLoader(
    private val viewModel: DocumentMediaFragmentViewModel,
    private val context: Context,
    private val chatRoomId: String
) {
    suspend fun load() {
        val messageDao = viewModel.messageManager
        val startTime = System.currentTimeMillis()
        var logTestDate = LogUtil.logDateFormat

        var msgVoList: MutableList<MediaMsgVo>? = null

        // An empty room id skips the query and leaves the list null, so an empty list is emitted.
        if (!TextUtils.isEmpty(chatRoomId)) {
            msgVoList = MessageDao.getInstance().getLatestMediaMsgVoListByChatRoomId(context, chatRoomId)
        }

        // group the messages by year and month, keeping their order
        val yearMonthMsgMap = linkedMapOf<String, MutableList<MediaMsgVo>>()
        for (oneMsg in msgVoList.orEmpty()) {
            // A blank sendTime falls back to createTime, and the chosen value must parse as epoch
            // milliseconds or toLong throws.
            val sendTime = if (AppUtils.isBlank(oneMsg.sendTime)) {
                oneMsg.createTime
            } else {
                oneMsg.sendTime
            }

            val cal = Calendar.getInstance(Locale.TAIWAN)
            cal.timeInMillis = sendTime.toLong()
            // Keys have the form yyyy/MM, so messages from the same month share one list.
            val yearMonth = cal.time.formatDate(("yyyy/MM"))
            // The linked map keeps months in the order they first appear in the query result; they
            // are not sorted.
            val oneMsgList = yearMonthMsgMap.getOrPut(yearMonth) { mutableListOf() }
            oneMsgList.add(oneMsg)
        }

        val imageDataList = mutableListOf<DocumentImageData>()

        for (entry in yearMonthMsgMap) {
            imageDataList.add(DocumentImageData.Header(entry.key))

            // position of this month's header
            val infoIndex = imageDataList.size - 1

            for (oneInfo in entry.value) {
                imageDataList.add(DocumentImageData.Child(oneInfo, infoIndex))
            }
        }

        // The list is emitted on every call, including when it is empty.
        viewModel._mediaMsgList.emit(imageDataList)
    }
}
