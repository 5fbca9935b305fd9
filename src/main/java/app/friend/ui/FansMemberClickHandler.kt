/*
 * Handles clicks for a FansMemberAllInOneFragment, with type choosing the action. Type 0 pops the
 * back stack; type 1 pops it and then opens the chat room for this fan, replacing it when it
 * already shows the same user; any other type opens BigHeadShotFragment over the parent fragment
 * with a shared-element transition. Navigation goes through CommonUtils2 on the parent fragment's
 * parentFragmentManager, and types 0 and 1 do nothing when that is null.
 */
package app.friend.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.view.ViewCompat
import app.chat.Member
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.friend.fragment.BigHeadShotFragment
import com.ixvinix.talrenor.ui.friend.fragment.FansMemberAllInOneFragment

class FansMemberClickHandler(val fragment: FansMemberAllInOneFragment, val type: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                var parentFragment = fragment.parentFragment
                parentFragment?.parentFragmentManager?.let { CommonUtils2.popBackStack(it) }
            }
            1 -> {
                var parentFragment = fragment.parentFragment
                parentFragment?.parentFragmentManager?.let {
                    // The chat room fragment is looked up by its class-name tag before the pop,
                    // and its currentChatRoom is read from that same reference afterwards.
                    var chatRoomFragment =
                        it.findFragmentByTag(ChatRoomFragment::class.java.name) as ChatRoomFragment?
                    var userId = Member.fansKey(fragment.serviceCircleManagerId,
                        fragment.userId
                    )
                    var arguments = Bundle()
                    arguments.putInt("back_to_mode", 3)
                    arguments.putString("user_id", userId)
                    arguments.putString("service_circle_manager_id",
                        fragment.serviceCircleManagerId
                    )
                    CommonUtils2.popBackStack(it)
                    var currentChatRoom = chatRoomFragment?.currentChatRoom
                    // Replacement is used only when the open chat room's userId equals the fans
                    // key built above; otherwise, or when no chat room was found, the fragment is
                    // shown with the extra argument 1.
                    if (currentChatRoom != null && userId == currentChatRoom!!.userId) {
                        CommonUtils2.replaceFragmentByClass(it, ChatRoomFragment::class.java,
                            R.id.fragmentArea, arguments)
                    } else {
                        CommonUtils2.showFragmentByClass(it, ChatRoomFragment::class.java, R.id.fragmentArea,
                            arguments, 1)
                    }
                }
            }
            else -> {
                // An empty userId falls back to the string resource as the avatar's transition
                // name; the bundle likewise gets userId only when it is non-empty.
                var transitionName =
                    fragment.userId.ifEmpty { null } ?: fragment.getString(R.string.big_head_shot_transition)
                ViewCompat.setTransitionName(fragment.topBrandingBinding!!.ivAvatar, transitionName)
                var bundle = Bundle()
                if (!TextUtils.isEmpty(fragment.userId)) {
                    bundle.putString("userId", fragment.userId)
                }
                CommonUtils2.addFragmentWithHide(fragment.parentFragment?.parentFragmentManager,
                    fragment.parentFragment, BigHeadShotFragment(),
                    R.id.fragmentArea, bundle, listOf(
                        Pair(view, view.transitionName)
                    ))
            }
        }
    }
}
