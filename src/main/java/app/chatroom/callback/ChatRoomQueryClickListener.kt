/*
 * Handles clicks on the chat room query screen, with the constructor's kind choosing the action: 0
 * removes the query fragment from its parent manager, 1 clears the query text, and any other value
 * toggles the chat layout.
 */
package app.chatroom.callback

import android.view.View
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomQueryFragment

class ChatRoomQueryClickListener(private val fragment: ChatRoomQueryFragment, private val kind: Int) :
    View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                fragment.parentFragmentManager.beginTransaction().run {
                    remove(fragment)
                    commit()
                }
            }

            1 -> {
                val binding = fragment.binding!!
                binding.etQuery.setText("")
            }

            else -> {
                val binding = fragment.binding
                val isChatLayoutVisible = binding!!.chatLayout.visibility == View.VISIBLE

                fragment.setChatLayoutVisible(!isChatLayoutVisible)

                // isChatLayoutVisible holds the state from before the toggle. ShowChat fires only
                // when the layout was visible and is now being hidden. An empty adapter or a null
                // action block sends nothing.
                if (isChatLayoutVisible) {
                    val messageAdapter = fragment.messageAdapter
                    if (messageAdapter != null) {
                        val item = messageAdapter.getPositionItem(0)
                        if (item != null) {
                            fragment.doActionBlock?.invoke(ChatRoomQueryFragment.Action.ShowChat(item))
                        }
                    }
                }
            }
        }
    }
}
