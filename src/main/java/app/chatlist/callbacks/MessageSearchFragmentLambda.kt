/*
 * Acts as a one-argument function for the message search fragment. Mode 0 toggles the progress
 * container from load states and returns Unit. Any other mode builds the view model from the
 * fragment's application context, chat room id and query words.
 */
package app.chatlist.callbacks

import android.view.View
import androidx.lifecycle.SavedStateHandle
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import com.ixvinix.talrenor.ui.chatlist.fragment.MessageSearchResultListFragment
import com.ixvinix.talrenor.ui.chatlist.vm.MessageSearchResultListFragmentViewModel

class MessageSearchFragmentLambda(
    val fragment: MessageSearchResultListFragment,
    val mode: Int
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (mode) {
        0 -> {
            val loadStates = p1 as CombinedLoadStates

            loadStates.toString()
            fragment.binding!!.progressContainer.visibility =
                if (loadStates.refresh is LoadState.Loading && fragment.adapter != null && fragment.adapter!!.itemCount == 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            Unit
        }
        else -> {
            val savedStateHandle = p1 as SavedStateHandle
            MessageSearchResultListFragmentViewModel(
                fragment.requireContext().applicationContext,
                fragment.chatRoomId,
                fragment.queryWords
            )
        }
    }
}
