/*
 * Handles clicks on the add-friend menu, with each action code choosing one step. Action 0 goes
 * back, actions 1 to 3 swap the group, search or QR-scanner screen into the parent manager's
 * fragmentArea, and any other code starts a contact sync. Every branch wraps its work in a try
 * whose catch reads only the exception's message and drops it, so no failure reaches the caller.
 */
package app.friend.ui

import android.view.View
import app.chat2.ChatDispatcher
import callbacks.PermissionRequester
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.preference.RegisterPreferences
import com.ixvinix.talrenor.ui.friend.fragment.FriendAddItemFragment
import com.ixvinix.talrenor.ui.friend.fragment.FriendSearchFragment
import com.ixvinix.talrenor.ui.friend.fragment.SyncFriendRequestListener as SyncFriendClickListener
import com.ixvinix.talrenor.ui.group.fragment.GroupCreateOrSearchFragment
import com.ixvinix.talrenor.ui.more.fragment.QrCodeScannerFragment

class FriendAddItemClickListener(
    private val fragment: FriendAddItemFragment,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                try {
                    CommonUtils2.popBackStack(fragment.parentFragmentManager)
                } catch (e: Exception) {
                    e.message
                }
            }
            1 -> {
                try {
                    // replaceFragmentByClass receives a null bundle in actions 1 to 3, so those
                    // screens open without arguments.
                    CommonUtils2.replaceFragmentByClass(
                        fragment.parentFragmentManager,
                        GroupCreateOrSearchFragment::class.java,
                        R.id.fragmentArea,
                        null
                    )
                } catch (e: Exception) {
                    e.message
                }
            }
            2 -> {
                try {
                    CommonUtils2.replaceFragmentByClass(
                        fragment.parentFragmentManager,
                        FriendSearchFragment::class.java,
                        R.id.fragmentArea,
                        null
                    )
                } catch (e: Exception) {
                    e.message
                }
            }
            3 -> {
                try {
                    CommonUtils2.replaceFragmentByClass(
                        fragment.parentFragmentManager,
                        QrCodeScannerFragment::class.java,
                        R.id.fragmentArea,
                        null
                    )
                } catch (e: Exception) {
                    e.message
                }
            }
            else -> {
                try {
                    // When the user has agreed to contact sync, READ_CONTACTS is requested first
                    // and SyncFriendClickListener handles the outcome. If the fragment has no
                    // activity, nothing is requested.
                    if (RegisterPreferences.getInstance(fragment.activity).isAgreeSyncContact) {
                        val activity = fragment.activity
                        if (activity != null) {
                            PermissionRequester.requestPermissions(activity, arrayOf("android.permission.READ_CONTACTS"), activity.getString(R.string.permission_contact_tip), SyncFriendClickListener(fragment))
                        }
                    } else {
                        // The syncing state is shown before the work is scheduled.
                        fragment.showSyncingState()
                        // The one-time work is handed the application scope rather than a fragment
                        // scope, plus a ChatDispatcher built with 1. requireContext throws when
                        // the fragment is detached, and the surrounding catch absorbs that.
                        fragment.syncWorkerHelper.executeOneTimeWork(MPlusApplication.appScope, ChatDispatcher(1), fragment.requireContext(), null)
                    }
                } catch (e: Exception) {
                    e.message
                }
            }
        }
    }
}
