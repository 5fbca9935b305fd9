/*
 * Runs decode requests on a queue worker thread. Each queued request is decoded unless a cached
 * result already exists, then sent to the adapter's handler as a message with what 0.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.async

import android.os.Message
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.DecodeRequest
import worker.QueueWorkerThread
import java.lang.ref.WeakReference

class DecodeThread<Result>(adapter: ChatRoomAdapter) : QueueWorkerThread<DecodeRequest<*, Result>>("DecodeThread", 0) {
    /**
     * Held weakly so the thread does not keep the adapter alive; once the adapter is collected,
     * finished requests are dropped without a message.
     */
    private val adapterRef: WeakReference<ChatRoomAdapter> = WeakReference(adapter)

    /**
     * 使用Message把手機端運算結果回傳到UI
     */
    override fun handleItem(item: DecodeRequest<*, Result>) {
        if (!item.isItemExist) {
            item.result = item.handleDecode()
        }

        adapterRef.get()?.mHandler?.let {
            Message.obtain(it, 0, item).sendToTarget()
        }
    }
}
