package app.background

import android.content.Context

import com.ixvinix.talrenor.dao.main.MessageDao
import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper
import com.ixvinix.talrenor.ui.more.viewmodel.HouseKeepingFragmentViewModel

import app.account.MessageManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * 依修過滯時間・清除過時的訊息資料
 * */
suspend fun CoroutineScope.HouseKeepingCleanup(
    vm: HouseKeepingFragmentViewModel,
    context: Context,
    expirationTimeStamp: Long?,
): Boolean {
    // Copy kept so the finally block can still refresh each chat room's last message after
    // deleting, even when an exception ends the cleanup.
    var timeStamp = expirationTimeStamp
    try {
        MessageManager.getInstance()
        val messageDao = MessageDao.getInstance()
        val numberOfMessages =
            messageDao.getMessageCountByTimeStamp(context, expirationTimeStamp?.toString())
        // Zero matching messages skips both the delete loop and freeSpace. Rounds run
        // numberOfMessages / limit + 1 times, e.g. 2500 messages gives rounds 0, 1 and 2.
        if (numberOfMessages != 0) {
            val limit = 1000

            run whole@{
                (0..numberOfMessages / limit).forEach kotlinx@{ round ->
                    //可能需要較久的清除作業，中間如果可結束，則退出
                    if (!isActive) {
                        // Leaves every remaining round and goes straight to freeSpace, which still
                        // runs.
                        return@whole
                    }
                    MessageManager.getInstance()
                    // The same timeStamp is queried each round, so each batch relies on the
                    // previous round's messages having been deleted.
                    val allMsg = messageDao.getAllMessagesByTimeStamp(context, timeStamp?.toString(), limit)
                    allMsg.forEach { (conversationId, messages) ->
                        //可能需要較久的清除作業，中間如果可結束，則退出
                        if (!isActive) {
                            // Ends only the current round; the next round checks isActive again
                            // before fetching.
                            return@kotlinx
                        }
                        vm.deleteChatRoomMessages(context, conversationId, messages)
                    }
                }
            }

            // Runs once after all batches rather than per batch.
            MessagePlusMainDaoHelper.getInstance(context).freeSpace()
        }
        return true
    } catch (e: Exception) {
        // Any exception becomes false for the caller instead of propagating.
        return false
    } finally {
        timeStamp?.let { vm.updateChatRoomLastMessage(context, it) }
    }
}
