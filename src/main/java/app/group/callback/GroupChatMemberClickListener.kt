/*
 * Handles clicks on the group chat member screen, with the action code choosing the target. Code 0
 * goes back. Code 1 opens an enlarged head shot of the tapped member using a shared-element
 * transition. Any other code replaces the screen with the invite page and passes it the chat room
 * id and the current member ids. The member ids come from GroupChatMemberObserver, which rebuilds
 * them each time a member list arrives.
 */
package app.group.callback

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import app.chat.Member
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomInviteFriendFragment
import com.ixvinix.talrenor.ui.friend.fragment.BigHeadShotFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupChatMemberFragment
import java.util.ArrayList

class GroupChatMemberClickListener(
    val fragment : GroupChatMemberFragment,
    val action : Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        with(fragment){
            when (action){
                // 返回上一頁
                0 -> {
                    tagName
                    CommonUtils2.popBackStack(parentFragmentManager)
                }

                1 -> {
                    // Precondition: the clicked view must be an ImageView whose tag holds a
                    // Member; otherwise these casts throw ClassCastException.
                    val headShot = v as ImageView
                    val friendData = headShot.tag as Member
                    val bundle = Bundle()
                    // The new fragment receives only the member's userId under the "userId" key.
                    bundle.putString("userId", friendData.userId)
                    // The view's transitionName is paired with the view itself so it can serve as
                    // the shared element of the transition.
                    val pair =
                        Pair<View, String>(v, headShot.transitionName)
                    val sharedElements: ArrayList<Pair<View, String>> =
                        ArrayList()
                    sharedElements.add(pair)
                    // This uses the activity's support fragment manager, not
                    // parentFragmentManager. The current fragment is passed together with the new
                    // one.
                    val fragmentManager = (activity as FragmentActivity).supportFragmentManager
                    CommonUtils2.addFragmentWithHide(
                        fragmentManager,
                        this,
                        BigHeadShotFragment(),
                        R.id.fragmentArea,
                        bundle,
                        sharedElements
                    )
                }
                // 到邀請好友/同事頁
                else -> {
                    try {
                        // When the fragment is detached, activity is null and nothing is opened.
                        activity?.let {
                            val bundle = Bundle().apply {
                                // memberIds is the list that GroupChatMemberObserver builds from
                                // the latest member list.
                                putString("BUNDLE_KEY_CHATROOM_ID", chatRoomId)
                                putStringArrayList(
                                    "BUNDLE_KEY_MEMBER_LIST",
                                    memberIds
                                )
                            }

                            CommonUtils2.replaceFragmentByClass(
                                parentFragmentManager,
                                ChatRoomInviteFriendFragment::class.java,
                                R.id.fragmentArea,
                                bundle
                            )
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                }
            }
        }
    }
}
