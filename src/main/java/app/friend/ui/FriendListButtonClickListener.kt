/*
 * Handles the buttons of a FriendListFragment, with TAG choosing which button this instance
 * serves. Most cases navigate through fragment.navigateToFragment, passing either no arguments or
 * a bundle. The contact-sync case either asks for the contacts permission or starts the sync work
 * at once. The filter case opens a dialog seeded with the fragment's selectedIndex.
 * FriendListCallbacks.onFragmentResult writes selectedIndex back under the same key.
 */
package app.friend.ui

import android.Manifest
import android.view.View
import androidx.core.os.bundleOf
import app.chat2.ChatDispatcher
import com.talrenor.R
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.RegisterPreferences
import com.ixvinix.talrenor.ui.friend.fragment.AllInOnePagerFragment
import com.ixvinix.talrenor.ui.friend.fragment.ContactListFragment
import com.ixvinix.talrenor.ui.friend.fragment.FriendAddItemFragment
import com.ixvinix.talrenor.ui.friend.fragment.FriendListFragment
import com.ixvinix.talrenor.ui.friend.fragment.FriendTypeFilterDialogFragment
import com.ixvinix.talrenor.ui.friend.fragment.ProfileFragment
import com.ixvinix.talrenor.ui.friend.fragment.SyncFriendPermissionListener
import callbacks.PermissionRequester
import app.util.CommonUtils2

class FriendListButtonClickListener(
    val fragment: FriendListFragment,
    val TAG: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (TAG) {
            0 -> {
                // 若按下新增聯絡人
                fragment.navigateToFragment(ContactListFragment::class.java, null)
            }

            // The keyboard is hidden first so it does not cover the sync feedback or the
            // permission prompt.
            1 -> {
                // 若按下同步聯絡人
                CommonUtils2.hideKeyboard(fragment.activity)

                val registerPreferences = RegisterPreferences.getInstance(fragment.activity)

                // When isAgreeSyncContact is true, the flow goes through a READ_CONTACTS request
                // handled by SyncFriendPermissionListener. Otherwise the animation starts and the
                // one-time sync work is queued immediately on the application scope.
                if (registerPreferences.isAgreeSyncContact()) {
                    fragment.activity?.let { activity ->
                        val permissions = arrayOf(Manifest.permission.READ_CONTACTS)
                        val request = activity.getString(R.string.permission_contact_tip)

                        PermissionRequester.requestPermissions(activity, permissions, request, SyncFriendPermissionListener(fragment))
                    }
                } else {
                    // The animation starts before the work is queued, so it is already running
                    // while the work is pending.
                    fragment.startSyncAnimation()
                    fragment.syncFriendWorkerHelper.executeOneTimeWork(
                        MPlusApplication.appScope,
                        ChatDispatcher(1),
                        fragment.requireContext(),
                        null,
                    )
                }
            }

            2 -> {
                // 若按下新增好友
                fragment.navigateToFragment(FriendAddItemFragment::class.java, null)
            }

            3 -> {
                // 若按下麥芽分類
                try {
                    val curFragment = FriendTypeFilterDialogFragment()
                    // The current selection travels to the dialog under the key that
                    // FriendListCallbacks.onFragmentResult also checks for.
                    val selectedIndex = fragment.selectedIndex
                    val bundle =
                        bundleOf(
                            "bundle_key_selected_index" to selectedIndex,
                        )
                    // The dialog is shown on the parent's fragment manager, not on this fragment's
                    // child manager.
                    val fm = fragment.parentFragmentManager

                    CommonUtils2.showDialogFragment(fm, curFragment, bundle)
                } catch (ex: Exception) {
                    ex.message
                }
            }

            4 -> {
                // 若按下自己頭像
                val userId = AppPreferences2.getUserId()
                val data = bundleOf("bundle_key_user_id" to userId)
                fragment.navigateToFragment(AllInOnePagerFragment::class.java, data)
            }

            else -> {
                // Every TAG outside 0 to 4 lands here.
                fragment.navigateToFragment(ProfileFragment::class.java, null)
            }
        }
    }
}
