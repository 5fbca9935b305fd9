/*
 * Dispatches clicks from chat, group and transfer screens through one listener chosen by an action
 * code. Each branch casts target to the type that action expects, so a mismatched target throws
 * ClassCastException. Some branches also read data from the clicked view's tag. These include the
 * message string, the Member, and the GroupObject. Branches open a dialog, push a fragment while
 * hiding the current one, or pop the back stack.
 */
package soltarel.transfer.ui

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.adapter.UnreadMemberAdapter
import com.ixvinix.talrenor.ui.friend.fragment.BigHeadShotFragment
import com.ixvinix.talrenor.ui.group.adapter.GroupMemberListAdapter
import com.ixvinix.talrenor.ui.group.component.GroupObject
import com.ixvinix.talrenor.ui.group.fragment.GroupApplyAddFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupCreateFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupLeaderAuditFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupManagerFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupSearchFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupSearchResultFragment
import app.chat.Member
import app.dialog.DialogHelper
import app.util.CommonUtils2

class ClickHandler(target: Any?, action: Int) : View.OnClickListener {
    @JvmField val target: Any? = target
    @JvmField val action = action
    override fun onClick(v: View)
    {

        when (action) {
            // Shows a dialog whose message is the adapter's transaction invalidDisplayMessage; the
            // confirm button has no listener, so it only dismisses.
            ACTION_HISTORY_DETAIL_CANCEL_TRANS_WARN ->
            {
                target as TransferDetailAdapter
                DialogHelper.showPositiveDialog(
                    AlertDialog.Builder(target.context)
                        .setTitle(R.string.app_name)
                        .setMessage(
                            target.transaction
                                .invalidDisplayMessage
                        ), R.string.confirm,null )
            }
            // The clicked view's tag must be a String holding the message. The dialog cannot be
            // dismissed by back or outside touch, only by the confirm button.
            ACTION_ANSWERING_MACHINE ->
            {
                target as UnreadMemberAdapter
                val message = v.tag as String
                val builder = AlertDialog.Builder(target.fragment.activity)
                builder.setCancelable(false)
                builder.setTitle(R.string.answering_machine)
                builder.setMessage(message)
                builder.setPositiveButton(target.fragment.activity?.getString(R.string.confirm),null)
                builder.create()
                builder.show()
            }
            // The view's tag must be a Member; its userId is passed to the headshot fragment under
            // the "userId" key.
            ACTION_SHOW_EXPAND_HS_PHOTO ->
            {
                target as GroupMemberListAdapter
                val member = v.tag as Member
                val bundle = Bundle()
                bundle.putString("userId", member.userId)

                val fragment = BigHeadShotFragment()

                val list: ArrayList<Pair<View, String>> = arrayListOf()
                // The clicked view and its transitionName form the shared-element pair handed to
                // addFragmentWithHide.
                list.add(Pair(v, v.transitionName))
                CommonUtils2.addFragmentWithHide(
                    target.fragment.parentFragmentManager,
                    target.fragment,
                    fragment,
                    R.id.fragmentArea,
                    bundle,
                    list
                )
            }
            // Any exception from popping the back stack is caught and ignored here, as it is for
            // actions 5 and 6.
            ACTION_GROUP_BACK   ->
            {
                target as GroupCreateFragment
                try {
                    CommonUtils2.popBackStack(target.parentFragmentManager)
                } catch (e: Exception) {
                    e.message
                }

            }
            // Unlike actions 3, 5 and 6, this pop is not wrapped in try/catch, so an exception
            // reaches the caller.
            ACTION_GROUP_SETTING_BACK   ->
            {
                target as GroupLeaderAuditFragment
                CommonUtils2.popBackStack(target.parentFragmentManager)

            }
            ACTION_GROUP_MANAGER_BACK   ->
            {
                target as GroupManagerFragment
                try {
                    CommonUtils2.popBackStack(target.parentFragmentManager)
                } catch (e: Exception) {
                    e.message
                }
            }
            ACTION_GROUP_SEARCH_BACK   ->
            {
                target as GroupSearchFragment
                try {
                    CommonUtils2.popBackStack(target.parentFragmentManager)
                } catch (e: Exception) {
                    e.message
                }
            }

            else ->
            {
                // Any action code not listed above lands here, so the target must be a
                // GroupSearchResultFragment.
                target as GroupSearchResultFragment

                // The tag must be a GroupObject; it is stored serialized under
                // "bundle_key_group_object" for the apply fragment to read.
                val gObj = v.tag as GroupObject
                val bundle = Bundle()
                bundle.putSerializable("bundle_key_group_object", gObj)

                // The parent fragment's manager is used, so the apply fragment replaces the
                // parent's view in fragmentArea; no shared elements are passed.
                CommonUtils2.addFragmentWithHide(
                    target.parentFragment?.parentFragmentManager,
                    target.parentFragment,
                    GroupApplyAddFragment(),
                    R.id.fragmentArea,
                    bundle,
                    emptyList()
                )
            }
        }
    }

    /**
     * The codes run from 0 to 6 and each maps to one branch of onClick; adding a code needs a
     * matching when branch, or it falls into the else branch.
     */
    companion object {
        const val ACTION_SHOW_EXPAND_HS_PHOTO = 2

        const val ACTION_GROUP_BACK = 3

        const val ACTION_ANSWERING_MACHINE = 1

        internal const val ACTION_GROUP_SETTING_BACK = 4

        internal const val ACTION_GROUP_MANAGER_BACK=5

        internal const val ACTION_GROUP_SEARCH_BACK=6

        internal  const val ACTION_HISTORY_DETAIL_CANCEL_TRANS_WARN=0

    }
}
