/*
 * Handles paging events for the find-friends screen. Kinds 0 and 1 cast the argument to
 * CombinedLoadStates and drive the empty hint, the progress bar and a no-results toast. Kind 0
 * uses the Ea hint view and kind 1 the address-book hint view; the rest of their logic is the
 * same. Any other kind submits PagingData to the fragment's adapter. lastRefresh persists between
 * calls so that the handler can detect the end of a refresh.
 */
package app.chatroom.callback

import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.fragment.FindFriendAndColleaguesFragment
import kotlinx.coroutines.launch

class FindFriendLoadStateHandler(
    private val fragment: FindFriendAndColleaguesFragment,
    private val kind: Int,
) : (Any?) -> Unit {

    /**
     * Refresh state from the previous call, or null before the first call. One instance must
     * receive every load-state update in order for the transition check to work.
     */
    private var lastRefresh: LoadState? = null

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val combinedLoadStates = p1 as CombinedLoadStates
                val binding = fragment._binding!!
                // 是否顯示" Hi~ Ea"
                binding.helloEaTextView.visibility =
                    if (combinedLoadStates.refresh is LoadState.NotLoading && fragment.pagingAdapter != null && fragment.pagingAdapter!!.getItemCount() == 0
                    ) View.VISIBLE
                    else View.GONE

                // ProgressBar 顯示&隱藏
                fragment.setProgressBar(combinedLoadStates.refresh is LoadState.Loading && fragment.pagingAdapter != null && fragment.pagingAdapter!!.getItemCount() == 0)

                // The toast shows only on the call where refresh goes from Loading to NotLoading
                // with zero items. For example, Loading followed by NotLoading on an empty adapter
                // shows it once, and later NotLoading calls see wasLoading as false and stay
                // silent.
                val wasLoading = lastRefresh is LoadState.Loading
                lastRefresh = combinedLoadStates.refresh
                if (wasLoading && combinedLoadStates.refresh is LoadState.NotLoading && fragment.pagingAdapter != null && fragment.pagingAdapter!!.getItemCount() == 0) Toast.makeText(fragment.requireContext(),
                    R.string.addressbookResultZero,
                    Toast.LENGTH_SHORT).show()
            }

            1 -> {
                val states = p1 as CombinedLoadStates
                val binding = fragment._binding!!
                // 是否顯示"Hi~ 通訊錄"
                binding.helloAddressBookTextView.visibility =
                    if (states.refresh is LoadState.NotLoading && fragment.pagingAdapter != null && fragment.pagingAdapter!!.getItemCount() == 0
                    ) View.VISIBLE
                    else View.GONE

                // ProgressBar 顯示&隱藏
                fragment.setProgressBar(states.refresh is LoadState.Loading && fragment.pagingAdapter != null && fragment.pagingAdapter!!.getItemCount() == 0)

                val wasLoading = lastRefresh is LoadState.Loading
                lastRefresh = states.refresh
                if (wasLoading && states.refresh is LoadState.NotLoading && fragment.pagingAdapter != null && fragment.pagingAdapter!!.getItemCount() == 0) Toast.makeText(fragment.requireContext(),
                    R.string.addressbookResultZero,
                    Toast.LENGTH_SHORT).show()
            }

            else -> {
                // Generic type arguments are not checked by this cast at runtime. submitData
                // suspends, so it is launched in the view lifecycle scope, which cancels it when
                // the view is destroyed.
                val pagingData = p1 as PagingData<InviteFriend>
                // call API列表分段資料
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    fragment.pagingAdapter!!
                        .submitData(pagingData)
                }
            }
        }
    }
}
