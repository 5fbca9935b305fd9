/*
 * One touch listener serves two fragments, chosen by kind: 0 casts to ChatRoomFragment and any
 * other kind casts to GiftViewerFragment, so the fragment passed must match its kind.
 */
package app.chatroom.callback

import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.gift.fragment.GiftViewerFragment

class ChatTouchListener(private val fragment: Fragment, private val kind: Int) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        return when (kind) {
            0 -> {
                val f = fragment as ChatRoomFragment
                f.operationHelper.handleTouchCloseIMEEvent(f, f.binding!!.bottomBar.edit, event)
                // Returning false leaves the event unconsumed, so the touched view still handles
                // it.
                false
            }
            else -> {
                val f = fragment as GiftViewerFragment
                f.touchDelegate!!.onTouchEvent(event)
            }
        }
    }

}
