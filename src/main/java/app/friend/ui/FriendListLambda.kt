/*
 * Maps values to FriendListFragment updates, with caseIndex choosing what a call does: header
 * reloads, the sync button animation, the friend list and its empty state, the view model factory,
 * and the full-screen toggle. Each branch casts p1 to the type it expects, so the index and the
 * argument must match. Case 4 returns a new FriendListFragmentViewModel, and every other case
 * returns Unit. The sync and list branches use fragment.binding with !!, so they must run only
 * while the view exists.
 */
package app.friend.ui

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.lifecycleScope
import app.account.AccountManager2
import app.account.GroupManager
import app.account.MemberManager
import app.chat2.ChatDispatcher
import app.util.ActivityUtils
import com.talrenor.R
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.preference.RegisterPreferences
import com.ixvinix.talrenor.ui.component.MPAnimation
import com.ixvinix.talrenor.ui.friend.component.FriendFilterType
import com.ixvinix.talrenor.ui.friend.fragment.FriendListFragment
import com.ixvinix.talrenor.ui.friend.viewmodel.FriendListFragmentViewModel
import com.ixvinix.talrenor.ui.state.SyncFriendData
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch

class FriendListLambda(
    private val fragment: FriendListFragment,
    private val caseIndex: Int
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        when (caseIndex) {
            0 -> {
                // headerView may be null, in which case the safe call skips the reload without
                // error.
                val avatar = p1 as Int?
                fragment.headerView?.reloadHeadShot()
            }
            1 -> {
                val nickname = p1 as String?
                fragment.headerView?.reloadNickname()
            }
            2 -> {
                // A null state, or any state other than Syncing and Finish, takes the else branch:
                // it stops the rotation and re-enables the button just as Finish does, but without
                // reloading.
                when (p1 as SyncFriendData.State?) {
                    is SyncFriendData.State.Syncing ->
                        fragment.startSyncAnimation()
                    is SyncFriendData.State.Finish -> {
                        MPAnimation.rotate(
                            fragment.requireContext(),
                            fragment.binding!!.syncFriendImageButton,
                            MPAnimation.ROTATE_END
                        )
                        fragment.binding!!.syncFriendImageButton.isClickable = true
                        // The reload runs in viewLifecycleOwner's lifecycleScope, so it is
                        // cancelled if the fragment's view is destroyed before it completes.
                        fragment.viewLifecycleOwner.lifecycleScope.launch { fragment.loadWhenStarted() }
                    }
                    else -> {
                        MPAnimation.rotate(
                            fragment.requireContext(),
                            fragment.binding!!.syncFriendImageButton,
                            MPAnimation.ROTATE_END
                        )
                        fragment.binding!!.syncFriendImageButton.isClickable = true
                    }
                }
            }
            3 -> {
                when (val loadFriendState = p1 as FriendListFragmentViewModel.LoadFriendState?) {
                    is FriendListFragmentViewModel.LoadFriendState.Loading -> {
                        // A null or empty skeleton list is skipped, leaving the current contents
                        // on screen instead of blanking them while loading.
                        val friendModelList = loadFriendState.skeletonList?.takeIf { it.isNotEmpty() }
                        if (friendModelList != null) {
                            fragment.listAdapter?.submitList(friendModelList)
                        }
                    }
                    is FriendListFragmentViewModel.LoadFriendState.Finish -> {
                        val friendModelList = loadFriendState.friendModelList
                        // An empty result is still submitted so that stale rows are cleared before
                        // the empty view appears.
                        fragment.listAdapter?.submitList(friendModelList)
                        if (friendModelList.isEmpty()) {
                            // Search text takes priority over the filter: with CELEBRITY selected
                            // and a non-empty search, the message is no_match_data, not
                            // emptyCelebrityFriendList; selectedIndex is compared with the enum
                            // ordinal.
                            val uiResource: Int =
                                when {
                                    fragment.headerView?.searchContent?.isNotEmpty() == true ->
                                        R.string.no_match_data
                                    FriendFilterType.CELEBRITY.ordinal == fragment.selectedIndex ->
                                        R.string.emptyCelebrityFriendList
                                    else -> R.string.emptyFriendList
                                }
                            fragment.binding!!.emptyView.setText(uiResource)
                            fragment.binding!!.emptyView.visibility = View.VISIBLE
                            fragment.binding!!.listView.updateLayoutParams {
                                height = FrameLayout.LayoutParams.WRAP_CONTENT
                            }
                        } else {
                            fragment.binding!!.emptyView.visibility = View.GONE
                            fragment.binding!!.listView.updateLayoutParams {
                                height = FrameLayout.LayoutParams.MATCH_PARENT
                            }
                        }
                        //Consider Update Contact List Button Visibility Once Load Finish
                        val isEnableContactListButton: Boolean =
                            RegisterPreferences.getInstance(fragment.requireContext())
                                .isAgreeSyncContact() or AccountManager2.getInstance()
                                .getEnterpriseMembers(fragment.requireContext()).isNotEmpty()
                        // `or` on Booleans does not short-circuit, so both the sync-contact
                        // preference and the enterprise member lookup are evaluated; INVISIBLE
                        // keeps the button's space in the layout, unlike GONE.
                        fragment.binding!!.syncFriendImageButton.visibility =
                            if (isEnableContactListButton) View.VISIBLE else View.INVISIBLE
                        // The contact list button is hidden when hasExitIsolationAccount reports
                        // true; the badge update after it casts the host to MessagePlus, so any
                        // other host activity throws ClassCastException.
                        fragment.binding!!.contactListButton.visibility =
                            if (AccountManager2.getInstance()
                                    .hasExitIsolationAccount(fragment.requireContext())
                            )
                                View.GONE
                            else
                                View.VISIBLE
                        (fragment.requireActivity() as MessagePlus).updateFriendBadge()
                    }
                    else -> {}
                }
            }
            4 -> {
                val savedStateHandle = p1 as SavedStateHandle
                // This is the only case that returns something other than Unit, so a caller using
                // it as a view model factory must pass caseIndex 4 and a SavedStateHandle.
                return FriendListFragmentViewModel(
                    savedStateHandle, WeakReference(fragment.requireContext()),
                    MemberManager.getInstance(), GroupManager.getInstance(),
                    ChatDispatcher(1)
                )
            }
            else -> {
                val fullScreen = p1 as Boolean
                // A detached fragment has no activity, and then the call changes nothing.
                val activity = fragment.activity
                if (activity != null) {
                    if (fullScreen) {
                        ActivityUtils.hideBottomNav(activity)
                        // Only the full-screen branch touches the container's bottom margin; the
                        // other branch shows the bottom navigation and leaves the margin as it is.
                        fragment.binding!!.friendListViewContainer.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                            bottomMargin = 0
                        }
                    } else {
                        ActivityUtils.showBottomNav(fragment.requireActivity())
                    }
                }
            }
        }
        return Unit
    }
}
