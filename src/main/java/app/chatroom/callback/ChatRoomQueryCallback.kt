/*
 * One callback class serves three roles, chosen by lambdaIndex. Index 0 takes paging
 * CombinedLoadStates and shows or hides the progress bar, bottom bar and empty text. Index 1 takes
 * a pair and runs StateMachineLambda in a coroutine tied to the view lifecycle. Any other index
 * builds a ChatRoomQueryViewModel. The first two return Unit.
 */
package app.chatroom.callback

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import app.account.MessageManager
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomQueryFragment
import com.ixvinix.talrenor.ui.chatroom.vm.ChatRoomQueryViewModel
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

internal class ChatRoomQueryCallback(
    private val fragment: ChatRoomQueryFragment,
    private val lambdaIndex: Int,
) : (Any?) -> Any {
    /**
     * p1 must match the index's expected type (CombinedLoadStates for 0, Pair for 1), or the cast
     * throws ClassCastException.
     */
    override fun invoke(p1: Any?): Any {
        val result = when (lambdaIndex) {
            0 -> {
                val loadStates = p1 as CombinedLoadStates
                loadStates.toString()

                fragment.setChatLayoutVisible(true)
                val binding = fragment.binding!!
                // The spinner shows only during a refresh load while the adapter is empty; with a
                // null adapter the comparison is false, so it stays GONE.
                binding.progressBar.visibility = if (loadStates.refresh is LoadState.Loading && fragment.messageAdapter?.itemCount == 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                // Only a finished (NotLoading) refresh changes the bottom bar and empty text;
                // Loading and Error states leave them as they were.
                when (loadStates.refresh) {
                    is LoadState.NotLoading -> {
                        fragment.messageAdapter?.apply {
                            if (itemCount > 0) {
                                binding.bottom.visibility = View.VISIBLE
                                binding.tvEmpty.visibility = View.GONE
                            } else {
                                binding.bottom.visibility = View.GONE
                                // The empty notice appears only when a non-blank query found
                                // nothing, so an empty search box with no results shows neither
                                // the list nor the notice.
                                binding.tvEmpty.visibility = if (binding.etQuery.text.isNotEmpty()) {
                                    View.VISIBLE
                                } else {
                                    View.GONE
                                }
                            }
                        }
                    }
                    else -> {}
                }
                Unit
            }
            1 -> {
                p1?.let {
                    val messageCount = it as Pair<*, *>
                    // The launch uses the view's lifecycle scope, so it is cancelled when the view
                    // is destroyed; a null p1 launches nothing.
                    fragment.run { viewLifecycleOwner.lifecycleScope.launch {
                        StateMachineLambda(fragment, messageCount, 1)(null)
                    } }
                }
                Unit
            }
            else -> ChatRoomQueryViewModel(WeakReference(fragment.requireContext()), fragment.chatRoomId, MessageManager.getInstance())
        }
        return result
    }
}
