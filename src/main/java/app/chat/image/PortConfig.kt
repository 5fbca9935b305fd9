package app.chat.image

import android.content.Context
import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.component.TcpWorker
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * A worker thread of MessageManager draining its queue: the send worker hands each queued message
 * to the chat socket (TcpWorker), then the status messages MessageManager keeps in the database;
 * the upload worker sends each queued file. Both wait on themselves while the queue is empty;
 * MessageManager notifies them after queueing.
 */
class PortConfig private constructor(val context: Context, val receiver: TcpWorker?, val manager: MessageManager?) : Thread() {

    @JvmField
    @Volatile
    var isRunning = false

    @JvmField
    val queue = ConcurrentLinkedQueue<Any>()

    /** The send worker, writing to receiver. */
    constructor(context: Context, receiver: TcpWorker?) : this(context, receiver, null)

    /** The upload worker of manager. */
    constructor(manager: MessageManager, context: Context) : this(context, null, manager)

    override fun run() {
        while (isRunning) {
            val item = queue.poll()
            try {
                when (item) {
                    null -> {
                        // Status messages kept in the database (receipts) go out once logged in.
                        if (receiver != null && receiver.isSocketReady() && DynamicData.isLoginDs) {
                            MessagePlusLegacyDaoHelper.getInstance(context).takeStatusMessageTcpObjects().forEach { receiver.sendMessage(it) }
                        }
                        synchronized(this) { if (queue.isEmpty()) (this as Object).wait(30000L) }
                    }
                    is TcpObject -> receiver?.sendMessage(item)
                    is UploadTask -> item.send(manager!!, context)
                }
            } catch (e: InterruptedException) {
                return
            } catch (e: Exception) {
                e.message
            }
        }
    }
}
