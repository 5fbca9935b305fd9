/*
 * Applies each asynchronous result of the group-apply screen to its fragment, with the
 * constructor's type choosing the result kind. Type 0 fills the header from a GroupObject, stores
 * it on the fragment, shows the progress indicator and starts the leader lookup. Type 2 hides that
 * indicator and reads the stored groupObject, so leader details appear only after a group result
 * has arrived. Types 1 and 3 set the group and leader pictures, type 4 handles joining, and any
 * other type handles rejecting.
 */
package app.group.callback

import android.app.AlertDialog
import android.graphics.Bitmap
import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable
import com.ixvinix.talrenor.ui.group.component.GroupObject
import com.ixvinix.talrenor.ui.group.fragment.GroupApplyAddFragment
import com.ixvinix.talrenor.ui.group.viewmodel.GroupApplyAddFragmentViewModel.AddGroupResult
import com.ixvinix.talrenor.ui.group.viewmodel.GroupApplyAddFragmentViewModel.RejectGroupResult
import com.ixvinix.talrenor.ui.state.ReloadFriendTrigger
import app.account.GroupManager
import app.chat.Member

/**
 * Each result is cast without a check to the kind that type expects, so a mismatched value throws
 * ClassCastException; the casts sit outside the try block in type 0.
 */
class GroupApplyAddResultHandler(
    private val fragment: GroupApplyAddFragment,
    private val type: Int
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        when (type) {
            0 -> {
                // Cast result to GroupObject
                val groupObj = result as GroupObject
                groupObj.toString()
                fragment.setProgressVisibility(View.GONE)
                // Type 2 later reads enterpriseAccount from this stored object to choose how to
                // format the leader's name.
                fragment.groupObject = groupObj
                // An exception in any step below ends the block early and the catch only reads its
                // message, so later steps such as loadLeaderMember are skipped.
                try {
                    // Join type: 1 free, 2 password, 3 verification
                    when (groupObj.joinType.toInt()) {
                        1 -> {
                            fragment.binding!!.headerLayout.tvGroupJoinType.setText(R.string.group_join_type_free)
                            fragment.binding!!.tvGroupJoinDesc.setText(R.string.group_join_type_free_desc)
                            fragment.binding!!.etGroupPwd.visibility = View.GONE
                            fragment.binding!!.addButton.setText(R.string.group_join_type_free_btn)
                        }
                        2 -> {
                            fragment.binding!!.headerLayout.tvGroupJoinType.setText(R.string.group_join_type_pwd)
                            fragment.binding!!.tvGroupJoinDesc.setText(R.string.group_join_type_pwd_desc)
                            fragment.binding!!.etGroupPwd.visibility = View.VISIBLE
                            fragment.binding!!.addButton.setText(R.string.group_join_type_pwd_btn)
                        }
                        3 -> {
                            fragment.binding!!.headerLayout.tvGroupJoinType.setText(R.string.group_join_type_verity)
                            fragment.binding!!.tvGroupJoinDesc.setText(R.string.group_join_type_verity_desc)
                            fragment.binding!!.etGroupPwd.visibility = View.GONE
                            fragment.binding!!.addButton.setText(R.string.group_join_type_verity_btn)
                        }
                    }

                    fragment.viewModel.loadGroupIcon(fragment.requireContext(), groupObj)
                    fragment.binding!!.headerLayout.tvGroupName.text = groupObj.groupName
                    fragment.binding!!.titleLayout.title.text = groupObj.groupName
                    fragment.binding!!.headerLayout.tvGroupMemberCount.text = groupObj.usernum.toString()

                    // A group already stored locally supplies the status in place of the fetched
                    // object's status.
                    var groupStatus = groupObj.groupStatus
                    if (GroupManager.getInstance().isGroupExists2(fragment.activity, groupObj.groupId)) {
                        groupStatus = GroupManager.getInstance().getGroup(fragment.activity, groupObj.groupId).groupStatus
                    }

                    // This runs after the join-type switch, so for status "2" it overrides what
                    // that switch set: the password field and join button are hidden even when
                    // joinType is 2.
                    if (groupStatus != null && groupStatus == "2") {
                        fragment.binding!!.etGroupPwd.visibility = View.GONE
                        fragment.binding!!.addButton.visibility = View.GONE
                        fragment.binding!!.rejectButton.setText(R.string.group_verity_retreat_btn_msg)
                        fragment.binding!!.tvGroupJoinDesc.setText(R.string.group_verity_waiting_msg)
                    }

                    // The history option starts checked whenever it is shown, and under status "2"
                    // it is shown but cannot be changed.
                    if (groupObj.isEnableHistoryMsg()) {
                        fragment.binding!!.applyLayout.visibility = View.VISIBLE
                        fragment.binding!!.applyCheckBox.isChecked = true
                        if (groupStatus != null && groupStatus == "2") {
                            fragment.binding!!.applyCheckBox.isEnabled = false
                        }
                    } else {
                        fragment.binding!!.applyLayout.visibility = View.GONE
                    }

                    // Shown again for the leader lookup; only the type 2 branch hides it.
                    fragment.setProgressVisibility(View.VISIBLE)
                    fragment.viewModel.loadLeaderMember(fragment.requireContext(), groupObj.groupUserId)
                } catch (e: Exception) {
                    e.message
                }
            }

            // The decoded group picture is kept on the fragment, and a null result falls back to
            // the default group-chat icon.
            1 -> {
                // Group head shot bitmap
                val bitmap = result as Bitmap?
                if (bitmap != null) {
                    fragment.groupBitmap = bitmap
                    fragment.binding!!.headerLayout.ivGroupHeadShot.setImageDrawable(
                        SecureBitmapDrawable(fragment.requireActivity().resources, bitmap)
                    )
                } else {
                    fragment.binding!!.headerLayout.ivGroupHeadShot.setImageResource(R.drawable.chat_icon_groupchat)
                }
            }

            // If groupObject is still null, the progress indicator is hidden but nothing else
            // changes, and no leader icon is requested.
            2 -> {
                // Group leader member, null when the account no longer exists
                val member = result as Member?
                fragment.setProgressVisibility(View.GONE)
                if (member != null) {
                    if (fragment.groupObject != null) {
                        // Both a null and an empty enterprise account fall back to the plain
                        // display name.
                        if (fragment.groupObject!!.enterpriseAccount.isNullOrEmpty()) {
                            fragment.binding!!.groupLeaderTextView.text = member.getDisplayName()
                        } else {
                            fragment.binding!!.groupLeaderTextView.text = member.getDisplayNameFor(fragment.groupObject?.enterpriseAccount)
                        }
                        // A headshotNo of 0 or below requests no picture, so the layout's default
                        // leader image remains.
                        if (member.headshotNo > 0) {
                            fragment.viewModel.loadLeaderIcon(fragment.requireContext(), member)
                        }
                    }
                } else {
                    // The dialog cannot be cancelled, so its confirm button is the only exit, and
                    // that listener pops the back stack.
                    val builder = AlertDialog.Builder(fragment.activity)
                    builder.setCancelable(false)
                    builder.setMessage(R.string.account_was_delete)
                    builder.setPositiveButton(R.string.confirm, GroupApplyDialogListener(fragment, 0))
                    builder.show()
                }
            }

            // A null leader picture falls back to the default no-photo headshot.
            3 -> {
                // Group leader head shot bitmap
                val bitmap = result as Bitmap?
                if (bitmap != null) {
                    fragment.leaderBitmap = bitmap
                    fragment.binding!!.groupLeaderImageView.setImageDrawable(
                        SecureBitmapDrawable(fragment.requireActivity().resources, bitmap)
                    )
                } else {
                    fragment.binding!!.groupLeaderImageView.setImageResource(R.drawable.friends_headshot_bear_nophoto)
                }
            }

            // Any AddGroupResult that is neither Success nor Error only hides the progress
            // indicator.
            4 -> {
                // Result of joining the group
                val addGroupResult = result as AddGroupResult
                addGroupResult.toString()
                fragment.setProgressVisibility(View.GONE)
                if (addGroupResult is AddGroupResult.Success) {
                    val builder = AlertDialog.Builder(fragment.activity)
                    builder.setTitle(R.string.app_name)
                    builder.setCancelable(false)
                    builder.setMessage(addGroupResult.msg)
                    // Confirming pops the back stack, and the friend reload on the next line is
                    // triggered at once, without waiting for the click.
                    builder.setPositiveButton(R.string.confirm, GroupApplyDialogListener(fragment, 1))
                    builder.show()
                    ReloadFriendTrigger.trigger(MPlusApplication.appScope)
                } else if (addGroupResult is AddGroupResult.Error) {
                    fragment.showMessageDialog(addGroupResult.msg)
                }
            }

            else -> {
                // Result of rejecting the group
                val rejectGroupResult = result as RejectGroupResult
                rejectGroupResult.toString()
                fragment.setProgressVisibility(View.GONE)
                if (rejectGroupResult is RejectGroupResult.Success) {
                    val activity = fragment.activity
                    // When the fragment is detached no dialog is shown, but the friend reload
                    // below still runs.
                    if (activity != null) {
                        val builder = AlertDialog.Builder(activity)
                        builder.setTitle(activity.getString(R.string.app_name))
                        builder.setMessage(activity.getString(R.string.group_leave_confirm_msg))
                        builder.setCancelable(false)
                        builder.setPositiveButton(activity.getString(R.string.confirm), GroupApplyDialogListener(fragment, 2))
                        builder.show()
                    }
                    ReloadFriendTrigger.trigger(MPlusApplication.appScope)
                } else if (rejectGroupResult is RejectGroupResult.Error) {
                    fragment.showMessageDialog(rejectGroupResult.msg)
                }
            }
        }
    }
}
