/*
 * Lets the user pick broadcast recipients on the inherited friend-and-colleague search screen and
 * hands the result to a listener rather than keeping it. The starting selection is read lazily
 * from the arguments under BUNDLE_KEY_CHOSEN_FRIENDS. Cancelling returns that same list through
 * onCancel, while done passes the new picks to onSelected. Either way the fragment then pops
 * itself off the parent back stack, so the listener must be set before the user acts.
 */
package com.ixvinix.talrenor.ui.broadcast.fragment

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import com.talrenor.R
import com.talrenor.databinding.FragmentFindFriendAndColleaguesBinding
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import com.ixvinix.talrenor.ui.chatroom.fragment.FindFriendAndColleaguesFragment
import com.ixvinix.talrenor.ui.enterprise.component.SelectOption
import extensions.FragmentArgs
import ui.ViewUtils
import app.util.ActivityUtils
import app.util.CommonUtils2

class BroadcastFriendAndColleaguesChooserFragment : FindFriendAndColleaguesFragment() {

    companion object {
        const val BUNDLE_KEY_CHOSEN_FRIENDS = "chosen_friends"
    }

    var listener: BroadcastFriendChooserFragment.OnFriendsSelectedListener? = null

    /**
     * Null when the fragment has no arguments; otherwise the list under BUNDLE_KEY_CHOSEN_FRIENDS,
     * which is also null if that key is missing.
     */
    private val chosenFriends by FragmentArgs.lazyCallback(this) { bundle ->
        bundle?.let {
            BundleCompat.getParcelableArrayList(it, BUNDLE_KEY_CHOSEN_FRIENDS, Parcelable::class.java)
        }
    }

    override fun ready() {

    }

    override fun backPressed() {
        listener?.onCancel(chosenFriends)
        CommonUtils2.popBackStack(parentFragmentManager)
    }

    override fun done(selectedMembers: List<MemberInfoParcelable>) {
        val origin = arrayListOf<Parcelable>()
        // Copied into a fresh ArrayList<Parcelable> because onSelected takes that type rather than
        // the member list.
        selectedMembers.forEach { origin.add(it) }
        listener?.onSelected(origin)
        CommonUtils2.popBackStack(parentFragmentManager)
    }

    /**
     * Rebuilt on every read, so the cap follows the listener's current limitation and drops back
     * to 30 once onDestroyView clears the listener.
     */
    override val selectOption: SelectOption get() {
        return SelectOption(
            2,
            0,
            listener?.limitation ?: 30,
            getString(R.string.broadcastMemberMax),
            false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        listener = null
    }

    override fun onResume() {
        super.onResume()
        ActivityUtils.hideBottomNav(requireActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentFindFriendAndColleaguesBinding.bind(view)
        binding.done.text = getString(R.string.done)
        (view as? ViewGroup)?.let { ViewUtils.applyInsets(it, 3, false) }
    }
}
