/*
 * Routes clicks on the friend-settings screen by the type given at construction: 0 pops the back
 * stack, 1 starts a contact sync, and any other value shows BlockMemberFragment. For a sync, if
 * the agreement flag in RegisterPreferences is set, READ_CONTACTS is requested first and
 * SyncFriendPermissionCallback continues with the fragment; otherwise the fragment shows its
 * syncing state and queues work itself. Each branch catches exceptions, so a failure ends the
 * click without being rethrown.
 */
package app.callbacks

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.chat2.ChatDispatcher
import app.util.CommonUtils2
import callbacks.PermissionRequester
import com.talrenor.R
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.preference.RegisterPreferences
import com.ixvinix.talrenor.ui.more.fragment.BlockMemberFragment
import com.ixvinix.talrenor.ui.more.fragment.FriendSettingFragment
import com.ixvinix.talrenor.ui.more.fragment.SyncFriendPermissionListener as SyncFriendPermissionCallback

class FriendSettingClickListener(
    private val fragment: FriendSettingFragment,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                // 處理返回按鈕
                try {
                    CommonUtils2.popBackStack(fragment.parentFragmentManager)
                } catch (e: Exception) {
                    e.message
                }
            }
            1 -> {
                // 處理同步好友按鈕
                try {
                    // The permission path is taken only when the stored agreement flag is true.
                    if (RegisterPreferences.getInstance(fragment.activity).isAgreeSyncContact) {
                        val activity: FragmentActivity? = fragment.activity
                        // A detached fragment has no activity, and then nothing is requested.
                        if (activity != null) {
                            PermissionRequester.requestPermissions(
                                activity,
                                arrayOf("android.permission.READ_CONTACTS"),
                                activity.getString(R.string.permission_contact_tip),
                                SyncFriendPermissionCallback(fragment)
                            )
                        }
                    } else {
                        // Otherwise the sync runs at once; the syncing state is shown before the
                        // one-time work is queued on the application scope.
                        fragment.showSyncingState()
                        val oneTimeWorkExecutor = fragment.syncFriendWorkerHelper
                        // The work runs on the application-wide scope, not the fragment's.
                        // requireContext throws if the fragment is detached, and the surrounding
                        // catch handles it.
                        oneTimeWorkExecutor.executeOneTimeWork(
                            MPlusApplication.appScope,
                            ChatDispatcher(1), fragment.requireContext(), null
                        )
                    }
                } catch (e2: java.lang.Exception) {
                    e2.message
                }
            }
            else -> {
                // 處理封鎖名單按鈕
                try {
                    // Opens BlockMemberFragment in R.id.fragmentArea with no arguments, through
                    // the same parent fragment manager that type 0 pops.
                    CommonUtils2.replaceFragmentByClass(
                        fragment.parentFragmentManager,
                        BlockMemberFragment::class.java,
                        R.id.fragmentArea,
                        null
                    )
                } catch (e3: Exception) {
                    e3.message
                }
            }
        }
    }
}
