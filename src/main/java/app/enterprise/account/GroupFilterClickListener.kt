/*
 * Handles clicks on the group filter screen. Type 1 gathers the chosen invitees' user ids. With no
 * group id it opens GroupCreateFragment, and otherwise it asks the view model to add them to the
 * existing group. Other types navigate back.
 */
package app.enterprise.account

import android.view.View
import androidx.core.os.bundleOf
import com.talrenor.R
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseGroupFilterFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupCreateFragment
import app.util.CommonUtils2

class GroupFilterClickListener(
    private val fragment: EnterpriseGroupFilterFragment,
    private val type: Int
) : View.OnClickListener{
    override fun onClick(v: View?) {
        when(type){
            0 -> {
                fragment.navigateBack()
            }
            1 -> {
                try{
                    // A null invite list yields an empty ArrayList, so both branches always get a
                    // non-null member list.
                    val memberList = ArrayList(fragment.inviteListArg?.map { it.userId } ?: emptyList())
                    val groupId = fragment.groupIdArg
                    // Both null and "" count as having no group, so groupIdArg "" leads to group
                    // creation.
                    if(groupId.isNullOrEmpty()){
                        // new group
                        val arguments = bundleOf(
                            "chat_room_id" to fragment.chatRoomIdArg,
                            "enterprise_id" to fragment.enterpriseUserIdArg,
                            "bundle_key_invite_list" to memberList
                        )
                        // Replaces whatever is in fragmentArea with GroupCreateFragment, passing
                        // the chat room id, the enterprise id and the invitee ids under the bundle
                        // keys above.
                        CommonUtils2.replaceFragmentByClass(
                            fragment.parentFragmentManager,
                            GroupCreateFragment::class.java,
                            R.id.fragmentArea,
                            arguments
                        )
                    }else{
                        // add member to group
                        fragment.binding!!.progressDialog.progressLayout.visibility = View.VISIBLE

                        groupId?.let {
                            // The progress overlay made visible just above stays up until
                            // InviteResultCollector receives the inviteGroup result and hides it.
                            fragment.viewModel.inviteGroup(v!!.context, it, memberList)
                        }
                    }

                }catch (ex: Exception){
                    // failures are ignored
                }
            }
            else ->{
                fragment.navigateBack()
            }
        }
    }
}
