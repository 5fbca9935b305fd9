/*
 * Lets the user pick friends to add to the group whose id comes in the arguments, reusing the
 * selection screen it extends. On view creation it starts two coroutines tied to the view
 * lifecycle, each running a collector that is given this fragment. ready() shows the progress bar
 * and asks the view model for the group's info, and done() turns the picked members into user ids
 * and asks the view model to invite them. Back navigation depends on whether the screen was opened
 * from group creation.
 */
package com.ixvinix.talrenor.ui.group.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.group.callback.GroupChooseFriendLifecycleCollector
import app.group.callback.GroupChooseFriendListCollector
import app.util.CommonUtils2
import extensions.FragmentArgs
import extensions.stringArg
import ui.ViewUtils
import com.talrenor.R
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import com.ixvinix.talrenor.ui.chatroom.fragment.FindFriendAndColleaguesFragment
import com.ixvinix.talrenor.ui.enterprise.component.SelectOption
import com.ixvinix.talrenor.ui.friend.fragment.FriendListFragment
import com.ixvinix.talrenor.ui.group.viewmodel.GroupChooseFriendListFragmentViewModel
import kotlinx.coroutines.launch

class GroupChooseFriendListFragment : FindFriendAndColleaguesFragment() {

    companion object {
        const val BUNDLE_KEY_GROUP_ID = "BUNDLE_KEY_GROUP_ID"
        const val BUNDLE_KEY_PENDING_MEMBER_LIST = "BUNDLE_KEY_PENDING_MEMBERS_LIST"
        const val BUNDLE_KEY_MEMBER_LIST = "BUNDLE_KEY_MEMBER_LIST"
        const val BUNDLE_KEY_IS_FROM_CREATE_GROUP = "isFromCreateGroup"
    }


    /**
     * Defaults to false when the argument is absent, and only decides which branch backPressed
     * takes.
     */
    private val isFromCreate: Boolean by FragmentArgs.fromBool(this, BUNDLE_KEY_IS_FROM_CREATE_GROUP, false)

    /**
     * The group id is read from the arguments under BUNDLE_KEY_GROUP_ID and passed to both
     * view-model calls.
     */
    private val groupId: String by stringArg(BUNDLE_KEY_GROUP_ID)

    /**
     * Built on each read because getString needs an attached context. Select type 2, with at most
     * DynamicData.MAX_GROUP_MEMBERS members; going past it shows groupMemberMax.
     */
    override val selectOption: SelectOption
        get() {
            return SelectOption(
                2,
                maxSelectCount = DynamicData.MAX_GROUP_MEMBERS,
                exceedMaxMessage = getString(R.string.groupMemberMax)
            )
        }

    /**
     * The view model is scoped to this fragment, so it survives view recreation. Being internal,
     * it can be reached by other classes in the module.
     */
    internal val groupVM by viewModels<GroupChooseFriendListFragmentViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both coroutines run in the view lifecycle's scope, so they are cancelled when the view
        // is destroyed and start again with the next view. Each has its own launch, so a collector
        // that suspends does not hold up the other.
        viewLifecycleOwner.lifecycleScope.launch {
            GroupChooseFriendLifecycleCollector(this@GroupChooseFriendListFragment).invoke()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            GroupChooseFriendListCollector(this@GroupChooseFriendListFragment).collect()
        }

        ViewUtils.applyInsets(view, 3, false)
    }

    /**
     * Opened from group creation: the whole back stack is cleared and the area is replaced with
     * the friend list, so back does not return to the create screen. Otherwise only this fragment
     * is popped.
     */
    override fun backPressed() {
        if (isFromCreate) {
            // Taken first: the pop removes this fragment from its manager at once.
            val fragmentManager = parentFragmentManager
            CommonUtils2.popAllBackStack(fragmentManager)
            CommonUtils2.replaceFragmentByClass(
                fragmentManager,
                FriendListFragment::class.java,
                R.id.fragmentArea,
                null,
            )
        } else {
            CommonUtils2.popFragment(parentFragmentManager)
        }
    }

    /**
     * An empty selection does nothing. Otherwise, for example, two picked members become a list of
     * their two userIds, copied into an ArrayList for the invite call. The progress bar is
     * switched on just before that call.
     */
    override fun done(selectedMembers: List<MemberInfoParcelable>) {
        if (selectedMembers.isNotEmpty()) {
            val members = selectedMembers.map {
                return@map it.userId
            }.toMutableList()

            if (members.isNotEmpty()) {
                setProgressBar(true)
                groupVM.inviteGroup(
                    context = requireContext(),
                    groupId = groupId,
                    userList = ArrayList(members),
                )
            }
        }
    }

    /**
     * Called when the selection screen is ready. It loads the group's info through the view model
     * and keeps the progress bar visible meanwhile.
     */
    override fun ready() {
        setProgressBar(true)
        groupVM.queryGroupInfo(context = requireContext(), groupId = groupId)
    }
}
