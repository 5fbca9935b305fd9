/*
 * Callback whose int type, fixed at construction, decides how the single Any? argument is read.
 * Type 0 takes a Boolean leader flag for the leader-only controls, and type 1 takes a MemberData
 * list that becomes section titles and a title-to-members map for the expandable list. Type 2
 * takes a SavedStateHandle and builds the view model, and any other type takes a GroupObject. Type
 * 1 data reaches the screen only after the default branch has created memberListAdapter, because
 * type 1 fills the adapter only when it exists.
 */
package app.group.callback

import android.view.View
import androidx.lifecycle.SavedStateHandle
import app.chat.Member
import com.talrenor.R
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.ui.group.adapter.GroupMemberListAdapter
import com.ixvinix.talrenor.ui.group.component.GroupObject
import com.ixvinix.talrenor.ui.group.fragment.GroupMemberFragment
import com.ixvinix.talrenor.ui.group.viewmodel.GroupMemberFragmentViewModel
import com.ixvinix.talrenor.ui.group.viewmodel.GroupMemberFragmentViewModel.MemberData
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

/**
 * 依群組名單與身分狀態餵送清單，區分群主與群員視圖。
 */
class GroupMemberFragmentCallback(
    private val fragment: GroupMemberFragment,
    private val type: Int
) : (Any?) -> Any {
    // GroupMemberFragment
    override fun invoke(p1: Any?): Any {
        // Type 2 returns the created view model; every other branch returns Unit.
        return when (type) {
            // 是否為群主
            0 -> {
                // A null or non-Boolean argument makes this cast throw.
                val isLeader: Boolean = p1 as Boolean
                with(fragment) {
                    binding!!.groupRemoveBtn.visibility = if (isLeader) View.VISIBLE else View.GONE
                    binding!!.groupLeaderChangeBtn.visibility = if (isLeader) View.VISIBLE else View.GONE
                    // The receiver is told the same flag, so its notion of leadership follows the
                    // buttons.
                    leaderChangeReceiver?.setLeader(isLeader)
                }
                Unit
            }
            // 群員名單
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val memberList = p1 as List<MemberData>?
                if (memberList != null) {
                    val stringList = ArrayList<String?>()
                    // Titles are the map keys. If two entries resolve to the same title,
                    // stringList holds that title twice while the map keeps only the later member
                    // list.
                    val hashMap = ConcurrentHashMap<String?, ArrayList<Member?>?>()
                    memberList.forEach { memberData ->
                        val title = when (memberData) {
                            is MemberData.Leader -> {
                                fragment.getString(R.string.group_leader)
                            }
                            is MemberData.Crew -> {
                                fragment.getString(R.string.group_member)
                            }
                            is MemberData.Attending -> {
                                fragment.getString(R.string.group_list_pending_member_title)
                            }
                        }
                        stringList.add(title)
                        hashMap[title] = ArrayList<Member?>(memberData.members)
                    }
                    // With no adapter yet the data is dropped, yet loading is still hidden and the
                    // groups are still expanded.
                    fragment.memberListAdapter?.apply {
                        setData(stringList, hashMap)
                        notifyDataSetChanged()
                    }
                    fragment.setLoadingVisible(false)
                    /**
                     *  展開所有群員名單
                     */
                    with(fragment.binding!!.groupChatMemberList) {
                        // Every group is expanded; for example, Leader, Crew and Attending entries
                        // give groups 0, 1 and 2.
                        for (i in 0 until this.expandableListAdapter.groupCount) {
                            this.expandGroup(i)
                        }
                    }
                }
                Unit
            }
            // 建立 ViewModel
            2 -> {
                // Only a weak reference to the application context is handed over.
                GroupMemberFragmentViewModel(p1 as SavedStateHandle, WeakReference(fragment.requireContext().applicationContext))
            }
            else -> {
                (p1 as GroupObject?)?.let { groupObject ->
                    fragment.groupObject = groupObject
                    /**
                     *  顯示群組成員數
                     */
                    val usernum = minOf(groupObject.usernum, DynamicData.MAX_GROUP_MEMBERS)
                    // usernum was capped at DynamicData.MAX_GROUP_MEMBERS, so any count above the
                    // cap shows the cap itself.
                    val nums = String.format(fragment.getString(R.string.group_member_num).toString(), usernum)
                    fragment.binding!!.navigation.title.text = nums

                    // The adapter is made only once, so later GroupObjects keep the
                    // enterpriseAccount of the first one.
                    if (fragment.memberListAdapter == null) {
                        // 顯示成員
                        val adapter = GroupMemberListAdapter(fragment, groupObject.enterpriseAccount)
                        fragment.binding!!.groupChatMemberList.setAdapter(adapter)
                        fragment.memberListAdapter = adapter
                    }
                    // The query runs for each non-null GroupObject; a null argument skips the
                    // whole branch.
                    fragment.viewModel.queryGroupInfo(fragment.requireContext(), groupObject)
                }
                Unit
            }
        }
    }
}
