/*
 * Handles clicks on rows of the enterprise address book, toggling the clicked person in the
 * adapter's selectedMembers map before passing the row model to the adapter's item listener. The
 * constructor takes untyped values and casts them inside onClick, and the context number picks a
 * branch. Only branch 0 exists, so any other number makes the click do nothing. Adding a member is
 * limited by a maximum count, while removing one is never limited.
 */
package app.selection

import android.app.AlertDialog
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import com.talrenor.R
import com.talrenor.databinding.AdapterChildImageItemBinding
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import com.ixvinix.talrenor.ui.chatroom.adapter.DocumentMediaListAdapter
import com.ixvinix.talrenor.ui.chatroom.component.mediacollection.SelectMode
import com.ixvinix.talrenor.ui.chatroom.component.vo.DocumentImageData
import com.ixvinix.talrenor.ui.chatroom.component.vo.MediaMsgVo
import com.ixvinix.talrenor.ui.enterprise.adapter.EnterpriseAddressBookListAdapter
import com.ixvinix.talrenor.ui.enterprise.component.AddressBookObject
import java.util.Locale
import kotlinx.coroutines.launch
import app.dialog.DialogHelper

/**
 * The casts are target as the select type, intentExtras as the adapter, launchAction as the row
 * model and welcomeActivity as the view holder. A value of the wrong type throws
 * ClassCastException on click, not at construction.
 */
class SelectClickListener(
    private val target: Any?,
    private val intentExtras: Any?,
    private val launchAction: Any?,
    private val welcomeActivity: Any?,
    private val context: Int
) :
    View.OnClickListener {

    override fun onClick(v: View) {

        when (context) {
            0 -> {
                val data = intentExtras as EnterpriseAddressBookListAdapter
                val model = launchAction as AddressBookObject
                val holder = welcomeActivity as EnterpriseAddressBookListAdapter.ViewHolder
                val selectType = target as Int?
                if (selectType == 2 || selectType == 1) {

                    val checkBox = v.findViewById<CheckBox>(R.id.checkBox)!!
                    // A disabled checkbox ends the click, and the item listener is not called.
                    if (!checkBox.isEnabled) {
                        return
                    }
                    // Existing members and pending invitees count against the limit together with
                    // new picks. For example, 3 members, 1 pending and 2 selected give a
                    // checkedCount of 6.
                    val fullMemberCount =
                        (data.memberUserIds?.size ?: 0) +
                                (data.pendingUserIds?.size ?: 0)
                    val checkedCount = fullMemberCount + data.selectedMembers.size
                    // The limit applies only when adding, which means the box is still unchecked.
                    // Without a selectOption, maxCount is 0, so every add is refused. With
                    // maxCount 6 and checkedCount 6, the alert is shown and nothing changes.
                    if (!checkBox.isChecked) {
                        val maxCount = data.selectOption?.maxSelectCount ?: 0
                        val exceedMaxMessage =
                            data.selectOption?.exceedMaxMessage
                                ?: data.context.getString(R.string.groupMemberMax)
                        if (checkedCount >= maxCount) {
                            AlertDialog.Builder(data.context).apply {
                                setCancelable(true)
                                setTitle(R.string.app_name)
                                setMessage(exceedMaxMessage)
                                DialogHelper.showWithPositiveButton(this, R.string.confirm, null)
                            }
                            return
                        }
                    }

                    // A row with an empty user id changes nothing and skips the item listener.
                    if (TextUtils.isEmpty(model.userId)) {
                        return
                    }
                    if (selectType != 1) {
                        // The checkbox state is read before the row redraws, so checked means
                        // remove. The box itself is not toggled here; it is redrawn from the map.
                        if (checkBox.isChecked) {
                            data.selectedMembers.remove(model.userId)
                        } else {
                            data.selectedMembers[model.userId] = MemberInfoParcelable(
                                model.userId,
                                model.name,
                                model.department
                            )
                        }
                    } else {
                        if (checkBox.isChecked) {
                            data.selectedMembers.remove(model.userId)
                        } else {
                            // Select type 1 keeps at most one selection: earlier picks are cleared
                            // and every row redraws before the new one is stored.
                            data.selectedMembers.clear()
                            data.notifyDataSetChanged()
                            data.selectedMembers[model.userId] = MemberInfoParcelable(
                                model.userId,
                                model.name,
                                model.department
                            )
                        }
                    }
                    // This redraws the clicked row so its checkbox matches the updated map.
                    data.notifyItemChanged(holder.absoluteAdapterPosition)
                }
                // This is reached by every click that passed the early returns, including select
                // types other than 1 and 2.
                if (data.itemClickListener != null) {
                    data.itemClickListener!!.onItemClick(model)
                }
            }
        }
    }
}
