/*
 * Refreshes the reply-history list when message 1 arrives, building a new adapter from the
 * fragment's replyHistoryMessages, with null treated as empty. The fragment is held weakly, so a
 * collected fragment or a missing binding makes the message a no-op.
 */
package com.ixvinix.talrenor.ui.chatroom.fragment

import android.os.Handler
import android.os.Message
import java.lang.ref.WeakReference

class QnrReplyHistoryHandler(fragment: QnrReplyHistoryFragment) : Handler() {
    val fragmentRef: WeakReference<QnrReplyHistoryFragment> =
        WeakReference<QnrReplyHistoryFragment>(fragment)

    override fun handleMessage(msg: Message) {
        val fragment: QnrReplyHistoryFragment? = fragmentRef.get()
        if (fragment != null) {
            if (fragment.binding != null && msg.what == 1) {
                fragment.binding!!.listView.adapter = QnrReplyHistoryFragment.QnrReplyHistoryAdatper(fragment.requireActivity(), fragment.replyHistoryMessages.orEmpty())
            }
        }
    }
}
