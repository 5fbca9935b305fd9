/*
 * Handles results for the group info screen, using the branch fixed at construction to pick how
 * the single argument is cast and shown. Branch 0 binds a loaded group. Branch 1 fills in the
 * leader's name and avatar, reading the fragment's current groupObject. The last branch turns
 * leave-group states into the progress overlay, dialogs and a badge refresh. On success, the
 * dialog's confirm button is a GroupInfoDialogListener with branch 1.
 */
package app.group.callback

import android.app.AlertDialog
import app.chat.Member
import app.dialog.DialogHelper
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.ui.group.component.GroupObject
import com.ixvinix.talrenor.ui.group.fragment.GroupInfoFragment
import com.ixvinix.talrenor.ui.group.viewmodel.GroupInfoFragmentViewModel

// Branch 0: group loaded, 1: group leader loaded, else: leave-group result.
internal class GroupInfoCallback(
    private val groupInfoFragment: GroupInfoFragment,
    private val branch: Int
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        val fragment = groupInfoFragment

        return when (branch) {
            0 -> {
                // The cast is non-null, so a null argument or one of another type throws here,
                // before any view changes.
                val groupObject = arg as GroupObject

                GroupInfoFragment.TAG
                groupObject.toString()

                LogUtil.getDateFormat()

                // The progress overlay is hidden before binding, so it does not stay up over the
                // loaded group.
                fragment.setProgressDialogVisible(false)
                fragment.bindGroupInfo(groupObject)
                Unit
            }
            1 -> {
                // The cast is nullable, so a null leader skips every view update below and leaves
                // the old leader name and image in place.
                val gpLeader = arg as Member?

                GroupInfoFragment.TAG

                if (null != gpLeader) {
                    val groupObject = fragment.groupObject

                    // Without a group or an enterprise account the plain displayName is used.
                    // Otherwise the member is asked for its name within that account; for example,
                    // enterpriseAccount "e1" leads to getDisplayNameFor("e1").
                    val userDisplayName = if (groupObject?.enterpriseAccount == null) {
                        gpLeader.displayName
                    } else {
                        val enterpriseGroup =
                            fragment.groupObject

                        gpLeader.getDisplayNameFor(enterpriseGroup?.enterpriseAccount ?: null)
                    }
                    fragment.getBinding().tvGroupLeader!!.setText(userDisplayName)

                    // Only a positive headshotNo gets an avatar load, the Member tag and the click
                    // listener. Zero or less gets the fixed placeholder image, and no new tag or
                    // listener is set.
                    if (gpLeader.headshotNo > 0) {
                        // Without an avatarLoader the image is not loaded, but the tag and
                        // listener below are still set.
                        if (fragment.avatarLoader != null) {
                            fragment.avatarLoader!!.addTask(gpLeader, fragment.getBinding().ivLeader!!)
                        }
                        fragment.getBinding().ivLeader!!.tag = gpLeader
                        fragment.getBinding().ivLeader!!.setOnClickListener(fragment.leaderClickListener)
                    } else {
                        fragment.getBinding().ivLeader!!.setImageResource(R.drawable.friends_headshot_bear_nophoto)
                    }
                }
                Unit
            }
            else -> {
                val result = arg as GroupInfoFragmentViewModel.LeaveGroupResult

                GroupInfoFragment.TAG
                result.toString()

                LogUtil.getDateFormat()

                if (result == GroupInfoFragmentViewModel.LeaveGroupResult.Loading) {
                    fragment.setProgressDialogVisible(true)
                } else if (result == GroupInfoFragmentViewModel.LeaveGroupResult.Success) {
                    fragment.setProgressDialogVisible(false)
                    val activity = fragment.getActivity()
                    if (activity != null) {
                        // This runs only while the fragment has an activity. setCancelable(false)
                        // means only the confirm button closes the dialog.
                        AlertDialog.Builder(activity).also { builder ->
                            builder.setTitle(R.string.app_name)
                            builder.setMessage(R.string.group_leave_confirm_msg)
                            builder.setCancelable(false)
                            builder.setPositiveButton(
                                R.string.confirm,
                                app.group.callback.GroupInfoDialogListener(fragment, 1)
                            )

                            builder.create().show()
                        }
                    }
                    // The badge update is skipped when the fragment is detached. Otherwise it
                    // assumes the fragment is attached to a MessagePlus activity.
                    val hostActivity = fragment.getActivity()
                    if (hostActivity != null) {
                        (hostActivity as MessagePlus).updateFriendBadge()
                    }
                } else {
                    // Loading and Success were handled above, so any result other than Error
                    // throws here.
                    if (result !is GroupInfoFragmentViewModel.LeaveGroupResult.Error) {
                        throw NoWhenBranchMatchedException()
                    }
                    fragment.setProgressDialogVisible(false)
                    // The Error's own msg becomes the dialog text, under a confirm button with no
                    // listener.
                    val msg = result.msg
                    val activity = fragment.getActivity()
                    if (activity != null) {
                        val builder = AlertDialog.Builder(activity)
                        builder.setTitle(R.string.app_name)
                        builder.setMessage(msg)
                        DialogHelper.setPositiveButton(builder,R.string.confirm,null).show()
                    }
                }
                Unit
            }
        }
    }
}
