/*
 * A single (Any?) -> Any? function whose behaviour caseIndex fixes at construction. Indexes 0 and
 * 1 read a CombinedLoadStates and push a load state into the header or footer adapter, returning
 * Unit. Any other index treats the argument as a SavedStateHandle and returns a new
 * ChatRoomSearchResultViewModel. An argument of the wrong type, or null, fails the as cast with a
 * ClassCastException.
 */
package app.chatlist.callbacks

import androidx.core.content.ContextCompat
import androidx.lifecycle.SavedStateHandle
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState

import com.talrenor.R
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomSearchResultListFragment
import com.ixvinix.talrenor.ui.chatlist.vm.ChatRoomSearchResultViewModel

import app.account.ChatRoomManager
import app.account.GroupManager
import app.account.MemberManager
import app.account.MessageManager

class ChatRoomSearchResultLambda(
    private val fragment: ChatRoomSearchResultListFragment,
    private val caseIndex: Int
) : (Any?) -> Any? {

    override fun invoke(params: Any?): Any? {
        when (caseIndex) {
            0 -> {
                // The searching header follows only the append state; refresh changes do not reach
                // it here.
                fragment.searchingHeaderAdapter.loadState = (params as CombinedLoadStates).append
                return Unit
            }
            1 -> {
                val it = params as CombinedLoadStates
                // The footer shows Loading while either refresh or append is loading and mirrors
                // append only when neither is. For example, refresh Loading with append NotLoading
                // still gives Loading.
                if (!(it.refresh is LoadState.Loading) && !(it.append is LoadState.Loading)) {
                    fragment.footerAdapter.loadState = it.append
                } else {
                    fragment.footerAdapter.loadState = LoadState.Loading
                }
                return Unit
            }
            else -> {
                // The view model gets manager singletons from getInstance, a colour resolved
                // against the fragment's context, and the fragment's isFromFansChatRoom and
                // serviceCircleManagerId. requireContext throws if the fragment is not attached.
                return ChatRoomSearchResultViewModel(
                    params as SavedStateHandle,
                    fragment.requireContext().applicationContext,
                    ChatRoomManager.getInstance(),
                    MessageManager.getInstance(),
                    MemberManager.getInstance(),
                    GroupManager.getInstance(),
                    ContextCompat.getColor(fragment.requireContext(), R.color.no_bg_color_nor),
                    fragment.isFromFansChatRoom,
                    fragment.serviceCircleManagerId
                )
            }
        }
    }
}
