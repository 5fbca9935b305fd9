/*
 * Turns taps on the group page into navigation. Each GroupAllInOneClickListener is built with the
 * fragment and a fixed action code, and onClick branches on that code. Codes 2 to 5 and the
 * fallback open a page through GroupAllInOneFragment.openPage. They pass either the group id from
 * groupIdLazy or the groupObject the fragment holds, and do nothing while that value is null. Code
 * 0 adds a large avatar view with a shared-element transition, and code 1 pops the parent's back
 * stack.
 */
package app.friend.ui

import android.view.View
import androidx.core.os.bundleOf
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinListFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.friend.fragment.BigHeadShotFragment
import com.ixvinix.talrenor.ui.friend.fragment.GroupAllInOneFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupInfoFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupManagerFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupMemberFragment

/**
 * The action code is fixed at construction, so each instance serves exactly one action.
 */
class GroupAllInOneClickListener(private val fragment: GroupAllInOneFragment, private val action: Int): View.OnClickListener {
    override fun onClick(v: View) {
        // Pops through the parent fragment's own manager, so the whole container holding this page
        // is left. With no parent fragment the tap does nothing.
        fun popBackStack() {
            fragment.parentFragment?.let { CommonUtils2.popBackStack(it.parentFragmentManager) }
        }
        when(action){
            0->{
                //放大頭像
                fragment.let {
                    // Uses the manager one level above the parent, so the avatar view is added
                    // beside the parent fragment, which is hidden rather than removed. The tapped
                    // view and its transitionName form the shared-element pair.
                    with(it.parentFragment?.parentFragmentManager){
                        fragment.groupIdLazy.value?.let {groupId ->
                            val targetFragment = BigHeadShotFragment()
                            CommonUtils2.addFragmentWithHide(
                                    this,
                                    fragment.parentFragment,
                                    targetFragment,
                                    R.id.fragmentArea,
                                    bundleOf("groupId" to groupId),
                                    listOf(v to v.transitionName)
                            )
                        }
                    }
                }
            }
            1->{
                //返回
                popBackStack()
            }
            2->{
                //布告欄
                fragment.groupIdLazy.value?.let { groupId->
                    GroupAllInOneFragment.openPage(fragment,BulletinListFragment::class.java,
                            bundleOf("bundle_key_target_id" to groupId)
                    )
                }
            }
            3->{
                //成員
                fragment.groupIdLazy.value?.let { groupId->
                    GroupAllInOneFragment.openPage(fragment,GroupMemberFragment::class.java,
                            bundleOf(
                                    "groupID" to groupId
                            )
                    )
                }
            }
            // Codes 4 and 5 pass the whole groupObject rather than the id, so they stay inert
            // until GroupAllInOneUpdate action 3 has stored a non-null object on the fragment.
            4->{
                //詳細資料
                fragment.groupObject?.let {
                    GroupAllInOneFragment.openPage(fragment,GroupInfoFragment::class.java,
                            bundleOf("groupsObject" to it)
                    )
                }
            }
            5->{
                //群組管理
                fragment.groupObject?.let {
                    GroupAllInOneFragment.openPage(fragment,GroupManagerFragment::class.java,
                            bundleOf("GroupsObject" to it)
                    )
                }
            }
            else->{
                //聊天室
                with(fragment.parentFragment?.parentFragmentManager){
                    // This return leaves onClick itself when the parent fragment or its manager is
                    // missing.
                    if(this == null) return
                    fragment.groupIdLazy.value?.let { groupId->
                        with(findFragmentByTag(ChatRoomFragment::class.java.name) as ChatRoomFragment?){
                            // An existing ChatRoomFragment is looked up by its class-name tag. A
                            // new one is requested only when none exists or it shows another
                            // group: with a chat open for group 7, tapping for group 7 reuses it,
                            // while group 8 gets a new one.
                            GroupAllInOneFragment.openPage(fragment,ChatRoomFragment::class.java,
                                    bundleOf(
                                            "group_id" to groupId,
                                            "request_from_inside" to true,
                                    ), isNewFragment = groupId != this?.groupId
                            )
                        }
                    }
                }
            }
        }

    }
}
