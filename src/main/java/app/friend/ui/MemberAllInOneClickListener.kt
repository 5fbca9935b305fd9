/*
 * Routes clicks on the MemberAllInOneFragment screen by eventType. 0 pops back, 1 opens the custom
 * nickname screen, 2 opens the member's chat room and 3 starts a call through the fragment. 4
 * starts a video call, 5 requests the microphone for ShareAudioListener, and any other value opens
 * the big head shot with a shared-element transition. Cases 0, 1, 2 and 4 navigate through the
 * parent fragment's parentFragmentManager into R.id.fragmentArea, so they do not navigate when the
 * fragment has no parent. Cases 4 and 5 show an alert instead while CallHelper reports a call in
 * progress.
 */
package app.friend.ui

import android.Manifest
import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.view.ViewCompat
import app.account.AccountManager2
import app.util.CommonUtils2
import app.voip.CallHelper
import com.talrenor.R
import com.ixvinix.talrenor.global.component.BaseActivity
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.friend.fragment.BigHeadShotFragment
import com.ixvinix.talrenor.ui.friend.fragment.CustomNickNameSetFragment
import com.ixvinix.talrenor.ui.friend.fragment.MemberAllInOneFragment
import com.ixvinix.talrenor.ui.webrtc.fragment.EnterpriseAccountsChooserFragment
import com.ixvinix.talrenor.ui.webrtc.fragment.VideoCallFragment

class MemberAllInOneClickListener(private val memberFragment: MemberAllInOneFragment, private val eventType: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (eventType) {
            0 -> {
                // Inside run, parentFragmentManager belongs to the parent fragment, so the pop
                // happens one level above this fragment.
                memberFragment.parentFragment?.run { CommonUtils2.popBackStack(parentFragmentManager) }
            }
            1 -> {
                memberFragment.parentFragment?.run {
                    parentFragmentManager?.run {
                        CommonUtils2.replaceFragmentByClass(this, CustomNickNameSetFragment::class.java, R.id.fragmentArea, Bundle().apply {
                            // Passes the member's userId, which may be null, under
                            // BUNDLE_KEY_USER_ID.
                            putString("BUNDLE_KEY_USER_ID", memberFragment.userId)
                        })
                    }
                }
            }
            2 -> {
                memberFragment.parentFragment?.run {
                    parentFragmentManager?.run {
                        // The chat room is found by its class-name tag, and this lookup happens
                        // before the pop below.
                        val chatRoomFragment = findFragmentByTag(ChatRoomFragment::class.java.name) as ChatRoomFragment?
                        val bundle = Bundle().apply {
                            putBoolean("request_from_inside", true)
                            putString("user_id", memberFragment.userId)
                        }
                        CommonUtils2.popBackStack(this)
                        // If the open chat room already shows this member, it is replaced;
                        // otherwise showFragmentByClass is called with the extra argument 1. For
                        // example, userId "a" with an open room for "a" replaces it, while a room
                        // for "b", or no room, goes to showFragmentByClass.
                        if (chatRoomFragment != null && chatRoomFragment.currentChatRoom != null && memberFragment.userId == chatRoomFragment.currentChatRoom?.userId) {
                            CommonUtils2.replaceFragmentByClass(this, ChatRoomFragment::class.java, R.id.fragmentArea, bundle)
                        } else {
                            CommonUtils2.showFragmentByClass(this, ChatRoomFragment::class.java, R.id.fragmentArea, bundle, 1)
                        }
                    }
                }
            }
            3 -> {
                // Uses eaUserId rather than userId, with mode 1 and a null third argument.
                memberFragment.startCall(1, memberFragment.eaUserId, null)
            }
            4 -> {
                if (CallHelper.isInCall()) {
                    val dialog = AlertDialog.Builder(v.context).apply {
                        setTitle(R.string.MessagePlusMessage)
                        setMessage(R.string.cannt_use_function_when_in_call)
                        setPositiveButton(v.context.getString(R.string.confirm), null)
                    }
                    dialog.create()
                    dialog.show()
                } else {
                    // The number of RTC conference accounts picks the route. With exactly one,
                    // VideoCallFragment opens with this fragment as caller using that account.
                    // With more than one, EnterpriseAccountsChooserFragment opens in VideoCall
                    // mode. With zero, nothing happens.
                    val accountList = AccountManager2.getInstance().getRtcConferenceAccounts(memberFragment.requireContext())
                    val accountCount = accountList.size
                    memberFragment.parentFragment?.run {
                        parentFragmentManager?.run {
                            when {
                                accountCount == 1 -> {
                                    val eaUserId = accountList[0]
                                    CommonUtils2.replaceFragmentByClass(
                                        this, VideoCallFragment::class.java, R.id.fragmentArea,
                                        Bundle().apply { putString("bundle_key_peer_user_id", memberFragment.userId); putString("bundle_key_ea_user_id", eaUserId); putBoolean("bundle_key_is_caller", true) })
                                }
                                accountCount > 1 -> {
                                    val bundle = Bundle().apply {
                                        putString("bundle_key_peer_user_id", memberFragment.userId)
                                        putString("bundle_key_rtc_mode", "VideoCall")
                                    }
                                    CommonUtils2.replaceFragmentByClass(this, EnterpriseAccountsChooserFragment::class.java, R.id.fragmentArea, bundle)
                                }
                            }
                        }
                    }
                }
            }
            5 -> {
                if (CallHelper.isInCall()) {
                    val dialog = AlertDialog.Builder(v.context).apply {
                        setTitle(R.string.MessagePlusMessage)
                        setMessage(R.string.cannt_use_function_when_in_call)
                        setPositiveButton(v.context.getString(R.string.confirm), null)
                    }
                    dialog.create()
                    dialog.show()
                } else {
                    // Only RECORD_AUDIO is requested, with the microphone tip text mapped to it.
                    // If the activity is not a BaseActivity or has no permissionHelper, no request
                    // is made.
                    val permissions = arrayOf(Manifest.permission.RECORD_AUDIO)
                    val activity = memberFragment.requireActivity()
                    (v.context.getString(R.string.permission_microphone_tip)).run {
                        (activity as? BaseActivity)?.permissionHelper?.requestPermissions(
                            activity, permissions, null,
                            hashMapOf<String?, Any?>().apply {
                                // this@run is the tip string from the enclosing run.
                                put(permissions[0], this@run ?: "")
                            }, ShareAudioListener(memberFragment)
                        )
                    }
                }
            }
            else -> {
                // A null or empty userId falls back to the big_head_shot_transition string as the
                // avatar's transition name. For example, "" gives that string and "u1" gives "u1".
                val transitionName = if (memberFragment.userId.isNullOrEmpty()) null else memberFragment.userId
                memberFragment.topBrandingBinding!!.ivAvatar.run { ViewCompat.setTransitionName(this, transitionName ?: memberFragment.getString(R.string.big_head_shot_transition)) }
                // The shared element is the clicked view v with its own transitionName, which
                // matches the name just set on ivAvatar only when v is that avatar. The bundle
                // leaves out userId when it is empty.
                CommonUtils2.addFragmentWithHide(
                    memberFragment.parentFragment?.parentFragmentManager, memberFragment.parentFragment, BigHeadShotFragment(), R.id.fragmentArea,
                    Bundle().apply { if (!TextUtils.isEmpty(memberFragment.userId)) putString("userId", memberFragment.userId); }, listOf(Pair(v, v.transitionName))
                )
            }
        }
    }
}
