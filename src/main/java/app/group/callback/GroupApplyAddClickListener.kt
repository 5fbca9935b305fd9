/*
 * Handles a click on the group join-application screen, with the action code given at construction
 * choosing the behaviour. Code 0 goes back. Code 1 checks the password when the group asks for
 * one, then submits the join through the fragment's view model. Any other code reloads the group
 * and either goes back or asks the user to confirm leaving. Every branch runs inside
 * with(fragment), so groupObject, binding, viewModel and parentFragmentManager all belong to the
 * fragment.
 */
package app.group.callback

import android.app.AlertDialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.group.fragment.GroupApplyAddFragment
import app.account.GroupManager
import app.chatroom.callback.DialogClickHandler

class GroupApplyAddClickListener(
    val fragment: GroupApplyAddFragment,
    val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        with(fragment) {
            when (action) {
                /**
                 * 取消 功能鍵 Listener
                 */
                0 -> {
                    try {
                        CommonUtils2.popBackStack(parentFragmentManager)
                    } catch (e: Exception) {
                        e.message
                    }
                }

                /**
                 * 確認 功能鍵 Listener
                 */
                1 -> {
                    // Nothing happens when the fragment has no group loaded.
                    groupObject?.let { group ->
                        //開放加群 需要密碼
                        if (group.joinType.toInt()==2){
                            val newGroupPwdText=binding.etGroupPwd.text.toString()
                            // Both checks sit inside this null test because the toasts need a
                            // Context.
                            val context: Context? = activity
                            if (context != null) {
                                // An empty field shows the first alert and stops before any
                                // request is made.
                                if(TextUtils.isEmpty(newGroupPwdText)){
                                    Toast.makeText(context, context.getString(R.string.group_create_pwd_alert1), Toast.LENGTH_SHORT).show()
                                    return
                                }

                                // The minimum length is six characters: "abc12" (5) is rejected
                                // and "abc123" passes.
                                if(newGroupPwdText.length<6){
                                    Toast.makeText(context, context.getString(R.string.group_create_pwd_alert2), Toast.LENGTH_SHORT).show()
                                    return
                                }
                            }
                        }

                        // The progress indicator is shown before the request is issued.
                        setProgressVisibility(View.VISIBLE)
                        // The password is read from the field again, and the checkbox state is
                        // sent as applyHistoryMsg.
                        viewModel.addGroup(context = v.context, groupObject = group,
                            addPwd = binding.etGroupPwd.text.toString(), applyHistoryMsg = binding.applyCheckBox.isChecked)
                    }
                }

                /**
                 * 重新取得群組，狀態為 "0" 或 "2" 時詢問是否離開，否則返回
                 */
                else -> {
                    try {
                        // groupObject must already be non-null here; otherwise the exception goes
                        // to the catch below and nothing more happens.
                        groupObject = GroupManager.getInstance().getGroup(activity, groupObject!!.groupId)
                        // If the reloaded group is null, the screen is left without a dialog.
                        val group = groupObject ?: kotlin.run {
                            CommonUtils2.popBackStack(parentFragmentManager)
                            return
                        }
                        // TextUtils.isEmpty also covers null. Status "0" or "2" leads to the
                        // dialog; any other value, such as "1", just goes back.
                        if (TextUtils.isEmpty(group.groupStatus)
                            || (group.groupStatus != "0" && group.groupStatus != "2")
                        ) {
                            CommonUtils2.popBackStack(parentFragmentManager)
                            return
                        }

                        // The confirm button passes the fragment, the clicked view and the group
                        // to DialogClickHandler with code 9. Cancel has no listener and only
                        // closes the dialog.
                        val builder = AlertDialog.Builder(activity)
                        builder.setMessage(R.string.group_leave_msg)
                        builder.setPositiveButton(
                            R.string.confirm,
                            DialogClickHandler(this, v, group, 9)
                        )
                        builder.setNegativeButton(v.context.getString(R.string.cancel), null)
                        builder.show()
                    } catch (e: Exception) {
                        e.message
                    }
                }
            }
        }
    }
}
