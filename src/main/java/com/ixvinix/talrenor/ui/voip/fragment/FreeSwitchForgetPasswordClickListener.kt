/*
 * Handles both dialog buttons on the FreeSwitch forgot-password screen. Action 0 clears the back
 * stack and shows the chat room list in fragmentArea; any other action asks the view model to
 * reset the password with the enterprise user id, its stored FreeSwitch EA id and the account.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.content.DialogInterface
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment

class FreeSwitchForgetPasswordClickListener(private val fragment: FreeSwitchForgetPasswordFragment, private val action: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, i: Int) {
        when (action) {
            0 -> {
                val binding = fragment._binding
                // Navigation is skipped when _binding is null.
                if (binding != null) {
                    val fragmentManager = fragment.parentFragmentManager
                    // The back stack is cleared first, so the chat list replaces the screen
                    // instead of being stacked above older entries.
                    CommonUtils2.popAllBackStack(fragmentManager)
                    CommonUtils2.replaceFragmentByClass(fragmentManager, ChatRoomListFragment::class.java, R.id.fragmentArea, null)
                }
            }
            else -> {
                // The !! throws a NullPointerException before any request is sent when no EA id is
                // stored for this user.
                fragment.viewModel.resetPassword(
                    fragment.enterpriseUserId,
                    EnterprisePreferences.getInstance(fragment.requireContext()).getFreeSwitchEaId(fragment.enterpriseUserId)!!,
                    fragment.account
                )
            }
        }
    }
}
