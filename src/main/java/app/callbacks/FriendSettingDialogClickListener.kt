/*
 * Handles confirm-dialog buttons on the friend settings screen, and the click type fixed at
 * construction picks the action. Type 0 asks for contact and account permissions with an
 * explanatory message and leaves the next step to the permission listener. Type 1 and any unknown
 * value refresh the sync state. Type 2 reads the stored contact member user IDs and starts a
 * user-information request whose argument ends with a remove flag.
 */
package app.callbacks

import android.Manifest
import android.content.DialogInterface
import app.account.MemberManager
import callbacks.PermissionRequester
import com.talrenor.R
import com.ixvinix.talrenor.api.ApiCoroutineTask
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.dao.main.MemberDao
import com.ixvinix.talrenor.ui.more.fragment.FriendSettingFragment
import com.ixvinix.talrenor.ui.more.fragment.EnableSyncPermissionListener as ShowEnableSyncDialogCallback

class FriendSettingDialogClickListener(
    private val fragment: FriendSettingFragment,
    private val clickType: Int,
) : DialogInterface.OnClickListener {
    /**
     * This method will be invoked when a button in the dialog is clicked.
     *
     * @param dialog the dialog that received the click
     * @param which The button that was clicked (e.g.
     * [DialogInterface.BUTTON1]) or the position
     * of the item clicked
     */
    override fun onClick(
        dialog: DialogInterface?,
        which: Int,
    ) {
        when (clickType) {
            0 -> {
                val permissionArray = arrayOf(
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.GET_ACCOUNTS,
                )
                val msg = fragment.getString(R.string.permission_contact_tip)
                PermissionRequester.requestPermissions(fragment.requireActivity(), permissionArray, msg, ShowEnableSyncDialogCallback(fragment))
            }

            1 -> {
                fragment.refreshSyncState()
            }

            2 -> {
                MemberManager.getInstance()
                val context = fragment.requireContext()
                val memberDao = MemberDao.getInstance()
                val memberList = memberDao.getContactMemberUserIds(context)

                // user IDs are joined with "@" after each entry
                val builder = StringBuilder()
                // For IDs a and b the string becomes a@b@ with the separator kept at the end, and
                // an empty list gives an empty string.
                for (userId in memberList) {
                    builder.append(userId)
                    builder.append("@")
                }
                val userIDStr = builder.toString()

                // The last argument is the joined IDs plus ",remove,Y". So IDs a and b give
                // a@b@,remove,Y, and an empty list gives just ,remove,Y.
                val task = ApiCoroutineTask(
                    UserInfoApiProcessor::class.java,
                    fragment.getString(R.string.proccessing),
                    fragment,
                    true,
                    "$userIDStr,remove,Y",
                )
                task.execute(fragment, "getUserInformation")
            }

            else -> {
                fragment.refreshSyncState()
            }
        }
    }
}
