/*
 * Acts as one callable with two roles chosen by action: with 0 it puts the given string into the
 * fragment's rename field and returns Unit, and with any other value it builds a new rename view
 * model from the application context and chat room id.
 */
package app.chatroom.callback

import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomRenameFragment
import com.ixvinix.talrenor.ui.chatroom.vm.ChatRoomRenameFragmentViewModel
import java.lang.ref.WeakReference

class ChatRoomRenameCallback(
    val fragment: ChatRoomRenameFragment,
    val action: Int,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        return when (action) {
            0 -> {
                fragment.binding!!.renameEditText.setText(value as String?)
                Unit
            }

            // value is the SavedStateHandle of the view model initializer
            else -> ChatRoomRenameFragmentViewModel(
                WeakReference(fragment.requireContext().applicationContext), fragment.chatRoomId.value
            )
        }
    }
}
