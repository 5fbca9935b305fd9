/*
 * Handles clicks on the celebrity screen by a fixed action code. Actions 0 and 1 pop a back stack,
 * action 2 leaves for the chat room with this fragment's user, and any other code opens the
 * enlarged avatar with a shared-element transition. Every branch goes through the fragment's host
 * or parent fragment manager.
 */
package app.friend.ui

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentManager
import util.ListUtils
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.friend.fragment.BigHeadShotFragment
import com.ixvinix.talrenor.ui.friend.fragment.CelebrityAllInOneFragment

class CelebrityAllInOneClickListener(
    private val action: Int,
    private val fragment: CelebrityAllInOneFragment,
) : View.OnClickListener {

    /** The fragment passes itself first. */
    constructor(fragment: CelebrityAllInOneFragment, action: Int) : this(action, fragment)

    override fun onClick(view: View) {
        var s: String? = null
        when (action) {
            0 -> {
                // Action 0 pops the host manager's stack and action 1 pops the parent manager's.
                // The two differ only when this fragment is nested in another.
                CommonUtils2.popBackStack(fragment.hostFragmentManager.value as FragmentManager)
            }
            1 -> {
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            }
            2 -> {
                val fragmentManager = fragment.hostFragmentManager.value as FragmentManager
                // The chat room is looked up before the pop below, and the result may be null when
                // no chat room fragment was added under that tag.
                val chatRoomFragment = fragmentManager.findFragmentByTag(ChatRoomFragment::class.java.name) as ChatRoomFragment?
                val bundle = Bundle()
                bundle.putBoolean("request_from_inside", true)
                bundle.putString("user_id", fragment.getUserId())
                CommonUtils2.popBackStack(fragmentManager)
                // A chat room is shown fresh when none exists, it has no current room, or its room
                // belongs to another user. It is replaced with the same bundle only when it
                // already shows this user. For example, a room open with user A while this profile
                // is A takes the replace path.
                if (chatRoomFragment?.currentChatRoom == null || fragment.getUserId() != chatRoomFragment?.currentChatRoom?.userId) {
                    CommonUtils2.showFragmentByClass(fragmentManager, ChatRoomFragment::class.java, R.id.fragmentArea, bundle, 1)
                } else {
                    CommonUtils2.replaceFragmentByClass(fragmentManager, ChatRoomFragment::class.java, R.id.fragmentArea, bundle)
                }
            }
            else -> {
                // The transition name starts as null and takes the user id only when that id is
                // non-empty. An empty id falls back to the big_head_shot_transition string.
                if (fragment.getUserId().isNotEmpty()) {
                    s = fragment.getUserId()
                }
                if (s == null) {
                    s = fragment.getString(R.string.big_head_shot_transition)
                }
                // topBrandingBinding must be non-null when this branch runs, or the call throws.
                ViewCompat.setTransitionName(fragment.topBrandingBinding!!.ivAvatar, s)
                val bigHeadShotFragment = BigHeadShotFragment()
                val bundle = Bundle()
                bundle.putString("userId", fragment.getUserId())
                val fragmentManager = fragment.hostFragmentManager.value as FragmentManager
                val parentFragment = fragment.parentFragment
                // Hides the parent fragment if there is one, else this fragment, while adding the
                // head-shot screen. The shared element is the clicked view paired with that view's
                // own transition name, not ivAvatar's.
                CommonUtils2.addFragmentWithHide(
                    fragmentManager,
                    parentFragment ?: fragment,
                    bigHeadShotFragment,
                    R.id.fragmentArea,
                    bundle,
                    ListUtils.singleton(Pair(view, view.transitionName))
                )
            }
        }
    }
}
