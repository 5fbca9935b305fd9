package app.dialog

import android.Manifest
import android.content.DialogInterface
import androidx.fragment.app.Fragment
import app.util.CommonUtils2
import callbacks.PermissionRequester
import com.talrenor.R
import android.app.AlertDialog
import android.view.View
import app.voip.VoipTaskThread
import com.ixvinix.talrenor.ui.chatlist.adapter.GroupChooserAdapter
import com.ixvinix.talrenor.ui.share.listener.ShareGroupsFinishButtonOnClickListener
import com.ixvinix.talrenor.preference.RegisterPreferences
import com.ixvinix.talrenor.ui.friend.fragment.ContactListFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupChooseFriendListFragment
import app.redenvelope.ui.AccountChangeDialogListener
import app.soltarel.listener.SoltaRelDialogClickListener
import com.ixvinix.talrenor.ui.soltarel.component.SoltaRelOperationHelper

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

            // VoipDialogHelper.showErrorAlertDialog 22: confirming a call error closes the call
            // screen (its activity), as the in-call screens do when no dialog can be shown.
            22 -> (target as android.app.Activity).finish()

            // BulletinListFragment 4: the user is no longer in the group, so the screen at the
            // bottom of the back stack is shown again.
            4 -> {
                val manager = (target as Fragment).parentFragmentManager
                CommonUtils2.getBottomFragment(manager)?.let {
                    CommonUtils2.showFragment(manager, it, R.id.fragmentArea, null)
                }
            }

            // VoipDialogHelper 22: a call's error alert (registration failed, call refused); its
            // confirm button closes the call screen.
            22 -> (target as android.app.Activity).finish()

            // GroupChooseFriendListFragment: the invite succeeded, so the screen is left as its
            // back button leaves it.
            19 -> (target as GroupChooseFriendListFragment).backPressed()

            // SoltaRelOperationHelper 14: the pay account was removed; the account setup opens to
            // bind another.
            14 -> SoltaRelDialogClickListener((target as SoltaRelOperationHelper).fragment, 0).onClick(dialog, which)

            // AccountChangeDialogListener 16: changing the valid (R) account is confirmed; the
            // account setup's worker looks for transfers under way first (message 204, task 202),
            // as for a temporary account.
            16 -> {
                val fragment = (target as AccountChangeDialogListener).accountSetupFragment
                if (!fragment.handler.hasMessages(204)) {
                    fragment.toggleProgress(View.VISIBLE)
                    android.os.Message.obtain(fragment.handler, 204, 202).sendToTarget()
                }
            }

            // ShareGroupsFinishButtonOnClickListener 0: the share to the chosen groups is
            // confirmed; with none chosen a notice shows, else the groups' rooms are found or made
            // on a worker thread, which hands them to the listener's handler.
            0 -> {
                val listener = target as ShareGroupsFinishButtonOnClickListener
                val adapter = listener.listView.expandableListAdapter as GroupChooserAdapter?
                if (adapter != null) {
                    val selectedGroups = adapter.selectedList
                    if (selectedGroups.size == 0) {
                        AlertDialog.Builder(listener.activity).apply {
                            setCancelable(false)
                            setTitle(R.string.MessagePlusMessage)
                            setMessage(R.string.ChoseChatroomsMin)
                            setPositiveButton(R.string.confirm, null)
                            create()
                            show()
                        }
                    } else {
                        listener.progressDialog.show()
                        VoipTaskThread(listener, selectedGroups).start()
                    }
                }
            }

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
