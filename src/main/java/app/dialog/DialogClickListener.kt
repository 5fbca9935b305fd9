package app.dialog

import android.Manifest
import android.content.DialogInterface
import androidx.fragment.app.Fragment
import app.util.CommonUtils2
import callbacks.PermissionRequester
import com.talrenor.R
import com.ixvinix.talrenor.preference.RegisterPreferences
import com.ixvinix.talrenor.ui.friend.fragment.ContactListFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupChooseFriendListFragment

/**
 * A dialog button handler whose kind picks the action; target is the screen that showed the
 * dialog and must be of the class its kind expects, or the cast throws.
 */
class DialogClickListener(private val target: Any, private val kind: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            // The confirm button of a result or error dialog closes the screen behind it
            // (CelebrityAllInOneFragment 8, FriendSearchResultFragment 11, GroupManagerFragment 20).
            8, 11, 20 -> CommonUtils2.popBackStack((target as Fragment).parentFragmentManager)

            // BulletinListFragment 4: the user is no longer in the group, so the screen at the
            // bottom of the back stack is shown again.
            4 -> {
                val manager = (target as Fragment).parentFragmentManager
                CommonUtils2.getBottomFragment(manager)?.let {
                    CommonUtils2.showFragment(manager, it, R.id.fragmentArea, null)
                }
            }

            // GroupChooseFriendListFragment: the invite succeeded, so the screen is left as its
            // back button leaves it.
            19 -> (target as GroupChooseFriendListFragment).backPressed()

            // ContactListFragment: the user agreed to import the phone book. The consent is
            // stored first, then contacts access is asked for; a grant clears the search and
            // starts the sync.
            10 -> {
                val fragment = target as ContactListFragment
                val activity = fragment.requireActivity()
                RegisterPreferences.getInstance(activity).setAgreeSyncContact(true)
                PermissionRequester.requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS),
                    activity.getString(R.string.permission_contact_tip),
                    ContactListFragment.TurnOnImportPermissionCallback(fragment)
                )
            }
        }
    }
}
