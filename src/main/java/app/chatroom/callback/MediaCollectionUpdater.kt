/*
 * A callback for MediaCollectionFragment whose mode picks the value it renders. Mode 0 renders the
 * chat room name, 1 the select mode and any other value the selected item count. arg is cast to
 * the type that mode expects, so each instance must be fed the matching value.
 */
package app.chatroom.callback

import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.component.mediacollection.SelectMode
import com.ixvinix.talrenor.ui.chatroom.fragment.MediaCollectionFragment

class MediaCollectionUpdater(private val fragment: MediaCollectionFragment, private val mode: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (mode) {
            // 0: chatRoomName
            0 -> {
                // The name is shown as the title and stored on the fragment as well, and null
                // clears both.
                val chatRoomName = arg as String?
                fragment.binding!!.tvTitle.text = chatRoomName
                fragment.chatRoomName = chatRoomName
            }

            // 1: mode
            1 -> {
                val mode = arg as SelectMode?
                var title = ""
                // A null or unlisted mode leaves the button text empty.
                when (mode) {
                    SelectMode.None -> {
                        title = fragment.requireContext().getString(R.string.choose)
                    }

                    SelectMode.Delete -> {
                        title = fragment.requireContext().getString(R.string.delete)
                    }

                    SelectMode.Share -> {
                        title = fragment.requireContext().getString(R.string.share)
                    }

                    SelectMode.Save -> {
                        title = fragment.requireContext().getString(R.string.save)
                    }

                    else -> {}
                }

                fragment.binding!!.btnSelect.text = title

                // Back presses are intercepted only while a selectable mode is active.
                fragment.backPressedCallback.isEnabled = mode!!.isSelectable

                // Leaving selection restores the title to the view model's chat room name and
                // re-enables the button.
                if (!mode.isSelectable) {
                    fragment.binding!!.tvTitle.text = fragment.viewModel.chatRoomName.value
                    fragment.binding!!.btnSelect.isEnabled = true
                }
            }

            // 2: selectedItemCount
            else -> {
                val selectedItemCount = arg as Int?
                val mode = fragment.viewModel.selectMode.value
                // Counts that arrive outside a selectable mode are ignored.
                if (mode != null && mode.isSelectable) {
                    val title = String.format(fragment.getString(R.string.currentSelectItems), selectedItemCount)
                    fragment.binding!!.tvTitle.text = title
                    // For example, a count of 3 shows the formatted title with 3 and enables the
                    // button, while 0 disables it.
                    fragment.binding!!.btnSelect.isEnabled = selectedItemCount!! > 0
                }
            }
        }
    }
}
