/*
 * Handles clicks on the group member screen, with the branch picking the action. The first three
 * branches read fragment.groupObject with !!, so a click before a group is loaded throws
 * NullPointerException. Each builds a Bundle and replaces fragmentArea with the target fragment
 * through CommonUtils2.replaceFragmentByClass. Adding members takes one of two routes, each with
 * its own set of case-sensitive bundle keys that the target fragment must read by the same names.
 * The last branch pops the back stack.
 */
package app.group.callback

import android.os.Bundle
import android.view.View
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.enterprise.component.SelectOption
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAddressBookFragment
import com.ixvinix.talrenor.ui.group.component.GroupObject
import com.ixvinix.talrenor.ui.group.fragment.GroupChooseFriendListFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupLeaderChangeFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupMemberFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupMemberRemoveFragment
import android.app.AlertDialog

// Branch 0: add members, 1: change leader, 2: remove members, else: go back.
internal class GroupMemberClickListener(
    private val groupMemberFragment: GroupMemberFragment,
    private val branch: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val fragment = groupMemberFragment

        when(branch) {
            0 -> {
                GroupMemberFragment.TAG

                LogUtil.getDateFormat()

                val bundle = Bundle()
                val groupObject = fragment.groupObject!!
                val enterpriseAccount = groupObject.enterpriseAccount
                // A null or empty enterprise account sends the group to the plain friend chooser.
                // For example, enterpriseAccount "" skips the address book check entirely.
                if (enterpriseAccount != null && enterpriseAccount.length != 0) {
                    // Whether the address book is open is checked for this specific account, not
                    // globally.
                    val isOpenAddressBook =
                        EnterprisePreferences.getInstance(fragment.requireContext())
                            .isOpenAddressBook(enterpriseAccount)

                    if (isOpenAddressBook) {
                        val selectOption = SelectOption(2)
                        bundle.putString("bundle_key_enterprise_userId", enterpriseAccount)
                        bundle.putParcelable("bundle_key_select_option", selectOption)
                        val groupForId = fragment.groupObject!!
                        bundle.putString("bundle_key_groupId", groupForId.groupId)
                        // This flag is set only on the enterprise route; the friend chooser bundle
                        // never carries it.
                        bundle.putBoolean("bundle_key_need_check_ea_members", true)

                        // The member list puts groupUserId first, then groupUserList, with no
                        // de-duplication. For example, "a" followed by ["b","c"] gives
                        // ["a","b","c"].
                        val strList = arrayListOf<String>()
                        val groupForUserId = fragment.groupObject!!
                        strList.add(groupForUserId.groupUserId)
                        val groupForUserList = fragment.groupObject!!
                        strList.addAll(groupForUserList.groupUserList)
                        bundle.putStringArrayList("bundle_key_memberList", strList)

                        val groupForPending = fragment.groupObject!!
                        // Pending members are passed separately from the member list.
                        bundle.putStringArrayList(
                            "bundle_key_pendingMemberList",
                            groupForPending.groupPendingUserList
                        )

                        CommonUtils2.replaceFragmentByClass(
                            fragmentManager = fragment.parentFragmentManager,
                            clazz = EnterpriseAddressBookFragment::class.java,
                            containerViewId = R.id.fragmentArea,
                            args = bundle
                        )
                    } else {
                        // If the address book is closed for this account, only a notice dialog
                        // appears and no navigation happens.
                        AlertDialog.Builder(fragment.activity)
                            .setTitle(R.string.MessagePlusMessage)
                            .setMessage(R.string.Enterprise_not_open_AddressBook_no_search)
                            .setPositiveButton(fragment.getString(R.string.confirm), null).create()
                            .show()
                    }
                } else {
                    // The member list is built in the same order as on the enterprise route, but
                    // it is stored under upper-case keys.
                    val strList = arrayListOf<String>()

                    val groupForUserId = fragment.groupObject!!
                    strList.add(groupForUserId.groupUserId)
                    val groupForUserList = fragment.groupObject!!
                    strList.addAll(groupForUserList.groupUserList)

                    val groupForId = fragment.groupObject!!
                    bundle.putString("BUNDLE_KEY_GROUP_ID", groupForId.groupId)
                    bundle.putStringArrayList("BUNDLE_KEY_MEMBER_LIST", strList)

                    val groupForPending = fragment.groupObject!!
                    bundle.putStringArrayList(
                        "BUNDLE_KEY_PENDING_MEMBERS_LIST",
                        groupForPending.groupPendingUserList
                    )
                    CommonUtils2.replaceFragmentByClass(
                        fragmentManager = fragment.parentFragmentManager,
                        clazz = GroupChooseFriendListFragment::class.java,
                        containerViewId = R.id.fragmentArea,
                        args = bundle
                    )
                }
            }
            1 -> {
                GroupMemberFragment.TAG

                LogUtil.getDateFormat()

                val bundle = Bundle()
                val groupObject = fragment.groupObject!!
                // Only the group id is passed to the leader change screen.
                bundle.putString("BUNDLE_KEY_GROUP_ID", groupObject.groupId)

                CommonUtils2.replaceFragmentByClass(
                    fragmentManager = fragment.parentFragmentManager,
                    clazz = GroupLeaderChangeFragment::class.java,
                    containerViewId = R.id.fragmentArea,
                    args = bundle
                )
            }
            2 -> {
                GroupMemberFragment.TAG

                LogUtil.getDateFormat()

                val bundle = Bundle()
                val groupObject = fragment.groupObject!!
                // This key is lower case, unlike the BUNDLE_KEY_GROUP_ID used for leader change,
                // so it must match what GroupMemberRemoveFragment reads.
                bundle.putString("bundle_key_group_id", groupObject.groupId)

                CommonUtils2.replaceFragmentByClass(
                fragmentManager = fragment.parentFragmentManager,
                clazz = GroupMemberRemoveFragment::class.java,
                containerViewId = R.id.fragmentArea,
                args = bundle)
            }
            else -> {
                GroupMemberFragment.TAG

                // Any Exception from popping is caught, so the click ends without navigating
                // instead of crashing.
                try {
                    CommonUtils2.popBackStack(fragment.parentFragmentManager)
                } catch (e: Exception) {
                    LogUtil.getDateFormat()
                    e.message
                }

            }
        }
    }
}
