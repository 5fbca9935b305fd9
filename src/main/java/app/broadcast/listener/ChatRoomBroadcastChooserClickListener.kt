/*
 * Routes clicks on the chat room broadcast chooser. Action type 0 runs ChatRoomCreateCoroutine,
 * and any other value runs ChatRoomSelectedMembersCoroutine. Each is launched on the fragment's
 * view lifecycle scope, so its work is cancelled along with the view.
 */
package app.broadcast.listener

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.broadcast.fragment.ChatRoomBroadcastChooserFragment
import kotlinx.coroutines.launch

class ChatRoomBroadcastChooserClickListener(
    private val fragment: ChatRoomBroadcastChooserFragment,
    private val actionType: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (actionType) {
            0 -> {
                val logDateFormat = LogUtil.logDateFormat
                // The helper keeps the fragment and does all of its work inside run, which
                // suspends within this coroutine.
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    ChatRoomCreateCoroutine(fragment).run()
                }
            }
            else -> {
                val logDateFormat = LogUtil.logDateFormat
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    ChatRoomSelectedMembersCoroutine(fragment).run()
                }
            }
        }
    }
}
