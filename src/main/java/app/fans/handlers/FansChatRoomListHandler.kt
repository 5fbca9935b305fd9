/*
 * Function object with two roles chosen by action code. Code 0 builds the list fragment's view
 * model, holding the context only by weak reference. Any other code takes a loaded list of chat
 * rooms and refreshes the screen: it fills the adapter, restores a saved scroll position once,
 * closes the progress dialog and rebuilds the toolbar menu.
 */
package app.fans.handlers

import androidx.lifecycle.SavedStateHandle
import app.chat.ChatRoom
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansChatRoomListFragment
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.FansChatRoomListFragmentViewModel
import java.lang.ref.WeakReference

class FansChatRoomListHandler(
    val fragment: FansChatRoomListFragment,
    val action: Int
) : (Any?) -> Any {

    override fun invoke(p1: Any?): Any {
        when (action) {
            // view model creation from the saved state handle
            0 -> return FansChatRoomListFragmentViewModel(WeakReference(fragment.requireContext()))
            else -> {
                // p1 must be a List; the elements are cast to ChatRoom unchecked, so a wrong
                // element type fails only when an item is read.
                val result = p1 as List<*>
                fragment.adapter?.run {
                    @Suppress("UNCHECKED_CAST")
                    setData(result as List<ChatRoom>, null)
                    notifyDataSetChanged()
                }

                if (fragment.savedFirstPosition > 0) {
                    fragment.binding!!.listView.setSelectionFromTop(fragment.savedFirstPosition, fragment.savedOffset)
                    // Reset after use so later refreshes keep the user's current scroll instead of
                    // jumping back.
                    fragment.savedFirstPosition = 0
                }

                fragment.progressDialog?.dismiss()
                fragment.progressDialog = null
                fragment.binding!!.titleLayout.toolbar.invalidateMenu()

                return Unit
            }
        }
    }
}
