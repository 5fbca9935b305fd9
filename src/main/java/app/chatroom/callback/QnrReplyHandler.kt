/*
 * A main-thread Handler that delivers updates to QnrReplyFragment. It holds the fragment weakly,
 * so pending messages do not keep it alive, and it drops messages once the fragment is collected
 * or its view is destroyed.
 */
package app.chatroom.callback

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.ixvinix.talrenor.ui.chatroom.fragment.QnrReplyFragment
import java.lang.ref.WeakReference

class QnrReplyHandler(fragment: QnrReplyFragment) : Handler(Looper.getMainLooper()) {
    private val fragmentRef: WeakReference<QnrReplyFragment> = WeakReference<QnrReplyFragment>(fragment)

    override fun handleMessage(msg: Message) {
        val fragment = fragmentRef.get()
        if (fragment != null) {
            // fragment 的 view 已銷毀時 binding 為 null
            if (fragment.binding == null) {
                return
            }

            // 1：更新內容文字
            if (msg.what == 1) {
                // A message with what 1 must carry a String in obj, because the cast throws
                // otherwise.
                val content = msg.obj as String
                fragment.binding!!.contentTextView.text = content
                fragment.handleHistoryMessage()
            }
        }
    }
}
