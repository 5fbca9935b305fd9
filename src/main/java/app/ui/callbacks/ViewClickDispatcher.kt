/*
 * Routes clicks from many screens through one View.OnClickListener. Each instance pairs a target
 * object with an integer actionId. onClick picks the branch for that id, casts target to the type
 * that branch expects and runs the click behavior against it. Most branches close a screen by
 * popping a back stack or dismissing a dialog. Others drive PIN entry on a lock activity, check a
 * nickname before updating it, open an upgrade page, or decide what the gift payment completion
 * button does. The dispatcher keeps no state of its own beyond its two fields; all other state is
 * read from and written to the target.
 */
package app.ui.callbacks

import app.account.MemberManager
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Button
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import app.chat.Member
import com.google.android.material.datepicker.MaterialDatePicker
import com.talrenor.R
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.global.ui.activity.MPlusLockActivity
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.ui.bulletin.component.AttachmentLayoutProcessor
import com.ixvinix.talrenor.ui.bulletin.component.AttachmentListAdapterVo
import com.ixvinix.talrenor.ui.chatroom.component.AudioRecordScreen
import com.ixvinix.talrenor.ui.chatroom.component.ChatRoomContextMenu
import com.ixvinix.talrenor.ui.chatroom.component.MediaMenu
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomSettingPanelHelper
import com.ixvinix.talrenor.ui.chatroom.fragment.EmojiReactionSummaryBottomSheetDialogFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.QnrReplyHistoryFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.UnreadMemberFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.WebViewFragment
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.AlbumChooserFragment
import com.ixvinix.talrenor.ui.gift.fragment.GiftCardEditMessageFragment
import com.ixvinix.talrenor.ui.gift.fragment.GiftCardFragment
import com.ixvinix.talrenor.ui.gift.fragment.GiftCarrierSettingFragment
import com.ixvinix.talrenor.ui.gift.fragment.GiftPayCompleteClickListener
import com.ixvinix.talrenor.ui.gift.fragment.GiftPayCompleteFragment
import com.ixvinix.talrenor.ui.gift.fragment.GiftWebViewFragment
import com.ixvinix.talrenor.ui.gift.fragment.SDMPWebViewFragment
import com.ixvinix.talrenor.ui.gift.fragment.SendGiftCardFragment
import com.ixvinix.talrenor.ui.gift.manager.SendGiftManager
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftPayCompleteViewModel
import com.ixvinix.talrenor.ui.register.fragment.CountryListFragment
import com.ixvinix.talrenor.ui.register.fragment.LimitedDeviceDialogFragment
import com.ixvinix.talrenor.ui.register.fragment.NestedNavHostFragment
import com.ixvinix.talrenor.ui.register.fragment.NickNameRegisterSettingFragment
import com.ixvinix.talrenor.ui.register.fragment.RegisterFragment
import com.ixvinix.talrenor.ui.servicecircle.adapter.FansFriendListAdapter
import com.ixvinix.talrenor.ui.servicecircle.adapter.ScheduleCampaignMemberListAdapter
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityChooserFragment
import com.ixvinix.talrenor.ui.voip.dialogfragment.CalleeBusyCallDialogFragment
import com.ixvinix.talrenor.ui.voip.fragment.PBXQAFragment
import extensions.FragmentArgs
import crypto.StringUtils
import app.util.AppUtils
import app.util.CommonUtils2
import app.dialog.DialogHelper

/**
 * 依 actionId 分派各畫面的點擊事件。
 */
class ViewClickDispatcher(
    @JvmField val target: Any,
    @JvmField val actionId: Int
) : View.OnClickListener {
    /**
     * Runs on the main thread as a normal click callback; v is the clicked view and is only
     * inspected by the PIN, gift completion and member-delete branches.
     */
    override fun onClick(v: View) {
        // Each actionId assumes one target type; the casts are unchecked, so a target of the wrong
        // type makes the branch throw ClassCastException.
        when (actionId) {
            0 -> {
                val f = target as CountryListFragment
                CommonUtils2.popBackStack(f.parentFragmentManager)
            }
            1  -> (target as LimitedDeviceDialogFragment).dismiss()
            2  -> {
                val hf = target as NestedNavHostFragment
                // Looks up the NavHostFragment nested in this host's own child manager, not the
                // activity's, so navigation stays inside the nested graph.
                val nav = (hf.childFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment?)?.navController
                // navigateUp returns false when the nested graph is already at its start
                // destination; only then is the host itself popped from its parent. If no nested
                // NavHostFragment is found, nothing happens.
                if (nav != null && !nav.navigateUp()) {
                    hf.parentFragmentManager.popBackStack()
                }
            }
            3  -> {
                val f = target as NickNameRegisterSettingFragment
                val cf = f.binding!!.etNickname
                // The keyboard is hidden before validation so the dialog or the next screen is not
                // covered by it.
                CommonUtils2.hideKeyboardForView(f.activity, cf)
                // A null Editable becomes an empty string, so the empty check below also covers a
                // field that has no text.
                val nickname = f.binding!!.etNickname.text?.toString() ?: ""
                if (TextUtils.isEmpty(nickname)) {
                    val builder = AlertDialog.Builder(f.activity)
                    builder.setCancelable(false)
                    builder.setTitle(R.string.MessagePlusMessage)
                    builder.setMessage(R.string.pleaseInputNickName)
                    // The alert is not cancelable and has only a confirm button with no listener,
                    // so the user just returns to the input field.
                    DialogHelper.showWithPositiveButton(builder, R.string.confirm, null)
                } else {
                    // launchWhenStarted holds the NicknameUpdateJob until the fragment is at least
                    // STARTED, so it does not run while the fragment is in the background.
                    f.lifecycleScope.launchWhenStarted { NicknameUpdateJob(v, nickname, f) }
                }
            }
            4  -> {
                val f = target as RegisterFragment
                NavHostFragment.findNavController(f)
                    .navigate(R.id.action_registerFragment_to_loginFragment)
            }
            5  -> {
                val f = target as CalleeBusyCallDialogFragment
                try {
                    val bundle = Bundle()
                    // Action value 0 is the only value this branch sends; the receiver of
                    // REQUEST_KEY_CALLEE_BUSY_CALL reads it from bundle_key_action.
                    bundle.putInt("bundle_key_action", 0)
                    f.parentFragmentManager.setFragmentResult(
                        "REQUEST_KEY_CALLEE_BUSY_CALL",
                        bundle
                    )
                    // The result is set before dismissing, while parentFragmentManager is still
                    // reachable; dismissAllowingStateLoss lets dismissal go ahead even after state
                    // has been saved.
                    f.dismissAllowingStateLoss()
                } catch (e: Exception) {
                    e.message
                }
            }
            7  -> {
                val h = target as ChatRoomSettingPanelHelper
                h.hidePanel()
            }
            8  -> {
                val f = target as EmojiReactionSummaryBottomSheetDialogFragment
                f.dismiss()
            }
            9  -> {
                val f = target as QnrReplyHistoryFragment
                try {
                    CommonUtils2.popBackStack(f.parentFragmentManager)
                } catch (e: Exception) {
                    e.message
                }
            }
            10 -> {
                val f = target as UnreadMemberFragment
                try {
                    CommonUtils2.popBackStack(f.parentFragmentManager)
                } catch (e: Exception) {
                    e.message
                }
            }
            11 -> {
                val f = target as WebViewFragment
                try {
                    // A null context means the fragment is not attached, and then the back stack
                    // is left alone.
                    if (f.context != null) {
                        CommonUtils2.popBackStack(f.parentFragmentManager)
                    }
                } catch (e: Exception) {
                    e.message
                }
            }
            12 -> {
                val activity = target as MPlusLockActivity
                // -1 表示刪除鍵（非數字按鈕）
                var hitPin = -1
                if (v is Button) {
                    val keyText = v.getText().toString().trim()
                    if (!TextUtils.isEmpty(keyText)) {
                        try {
                            hitPin = keyText.toInt()
                        } catch (e: Exception) {
                            // Non-numeric button text ends the click without touching the PIN
                            // state.
                            return
                        }
                    }
                }
                val cur = activity.pinIndex
                // pinIndex runs from 0 to 3; a digit is stored only in an empty slot, so repeated
                // clicks on a filled slot are ignored.
                if (cur < 4 && hitPin >= 0) {
                    val curObj = activity.pinDigits[cur]
                    if (curObj == null) {
                        activity.pinDigits[cur] = hitPin.toString()
                        activity.showPinDigits()
                        val index = activity.pinIndex
                        // At index 3 the fourth digit has just been stored and pinIndex is not
                        // advanced. For example, slots "1", "2", "3" followed by a click on 4 hash
                        // "1234" and post it, while pinIndex stays 3.
                        if (index == 3) {
                            val c = activity.pinDigits
                            // The four stored digit strings are joined in slot order before
                            // hashing, so the handler receives only the hash and never the raw
                            // digits.
                            val hashed = StringUtils.hash(c[0] + c[1] + c[2] + c[3])
                            val msg = Message()
                            msg.obj = hashed
                            // The message is delayed by 100 ms, so the fourth digit is shown by
                            // showPinDigits before the handler processes the hash.
                            activity.handler.value.sendMessageDelayed(msg, 100L)
                        } else {
                            activity.pinIndex = index + 1
                        }
                    }
                } else if (cur < 4 && hitPin == -1 && cur > 0) {
                    activity.pinIndex = cur - 1
                    activity.pinDigits[activity.pinIndex] = null
                    activity.showPinDigits()
                }
            }
            13 -> {
                val messagePlus = target as MessagePlus
                try {
                    // Builds the upgrade page address from the member URL base and the Android
                    // upgrade path, then hands it to any activity that handles ACTION_VIEW.
                    val url = ServerUrls.buildUrl(ServerUrls.memberUrls, "W/upgrade?device=android")
                    messagePlus.startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)))
                    try {
                        // After the browser is launched, the activity finishes and the app process
                        // is killed, so the user continues only in the upgrade page.
                        messagePlus.finish()
                        android.os.Process.killProcess(android.os.Process.myPid())
                    } catch (e: Exception) {
                        e.message
                    }
                } catch (e: Exception) {
                    e.message
                }
            }
            16 -> (target as AudioRecordScreen).dismiss()
            18 -> (target as MediaMenu).dismiss()
            19 -> {
                val f = target as AlbumChooserFragment
                var usedPop = false
                // The nav controller is used only when neither a video nor a photo listener is
                // set. When either listener is set, the chooser was shown through the fragment
                // manager and is popped from there.
                if (f.videoListener == null && f.photoListener == null) {
                    val nav = FragmentArgs.findNavController(f)
                    if (nav != null) {
                        // usedPop becomes true whenever a controller was found, whatever
                        // navigateUp returns.
                        nav.navigateUp()
                        usedPop = true
                    }
                }
                if (!usedPop) {
                    f.parentFragmentManager.let {
                        CommonUtils2.popBackStack(it)
                    }
                }
            }
            20 -> {
                val f = target as GiftCardFragment
                try {
                    CommonUtils2.popBackStack(f.parentFragmentManager)
                } catch (e: Exception) {
                    e.message
                }
            }
            21 -> {
                val f = target as GiftCarrierSettingFragment
                CommonUtils2.popBackStack(f.parentFragmentManager)
            }
            22 -> {
                val f = target as GiftPayCompleteFragment
                val viewModelLazy = f.viewModelLazy
                try {
                    val sgm = SendGiftManager.getInstance()
                    val sendGiftObject = sgm.getSendGiftObject()
                    // Only the done button is handled; a click on any other view in this fragment
                    // does nothing.
                    if (v.id == R.id.doneButton) {
                        // Status 2 runs the receiver checks below; any other status is mapped by
                        // retCode, where "-1", "-4", "-5" and "-9" return to the gift list and
                        // "-3" or any other code pops the back stack.
                        if (f.status == 2) {
                            if (sendGiftObject == null) {
                                f.returnToGiftList()
                            } else {
                                val mid = sendGiftObject.receiverId
                                val rm = sendGiftObject.receiverMsisdn
                                val mid_blank = AppUtils.isBlank(mid)
                                val rm_blank = AppUtils.isBlank(rm)
                                // With no gift object, or with both the receiver id and phone
                                // number blank, there is no one to notify and the screen returns
                                // to the gift list.
                                if (mid_blank && rm_blank) {
                                    f.returnToGiftList()
                                } else {
                                    if (!mid_blank) {
                                        MemberManager.getInstance()
                                        val activity = f.requireActivity()
                                        // A receiver id that belongs to a deleted member falls
                                        // back to the phone number. When the id is set and the
                                        // member is not deleted, neither this block nor the
                                        // blank-id block below runs.
                                        if (MemberManager.isDeletedMember(activity, mid)) {
                                            if (!rm_blank) {
                                                // When waitUntilAppVisible returns false, a
                                                // non-cancelable noNetwork dialog is shown and the
                                                // send is skipped.
                                                if (!AppUtils.waitUntilAppVisible(f.requireActivity())) {
                                                    val builder = AlertDialog.Builder(f.requireActivity())
                                                    builder.setCancelable(false)
                                                    builder.setTitle(R.string.app_name)
                                                    builder.setMessage(R.string.noNetwork)
                                                    builder.setPositiveButton(R.string.confirm, null)
                                                    builder.create()
                                                    builder.show()
                                                    return
                                                }
                                                // The loading indicator is shown before the view
                                                // model's send starts; here the first flag is true
                                                // because a deleted member id was present.
                                                f.setLoadingVisibility(View.VISIBLE)
                                                (viewModelLazy.value as GiftPayCompleteViewModel).sendGiftSmsAsyncTask(
                                                    f.requireActivity(),
                                                    true, true, false, sendGiftObject
                                                )
                                                return
                                            }
                                            val builder = AlertDialog.Builder(f.requireActivity())
                                            builder.setCancelable(false)
                                            builder.setTitle(R.string.app_name)
                                            builder.setMessage(R.string.delMemberAndNoPhone)
                                            // With neither a live member nor a phone number, the
                                            // dialog offers confirm and service email, passing
                                            // action 1 and action 2 to
                                            // GiftPayCompleteClickListener.
                                            builder.setPositiveButton(R.string.confirm, GiftPayCompleteClickListener(f, 1))
                                            builder.setNegativeButton(R.string.serviceEmail, GiftPayCompleteClickListener(f, 2))
                                            builder.create()
                                            builder.show()
                                            return
                                        }
                                    }
                                    // This block runs only when the receiver id is blank, and the
                                    // earlier check guarantees a phone number is present. The send
                                    // then uses false as its first flag.
                                    if (mid_blank) {
                                        if (!AppUtils.waitUntilAppVisible(f.requireActivity())) {
                                            val builder = AlertDialog.Builder(f.requireActivity())
                                            builder.setCancelable(false)
                                            builder.setTitle(R.string.app_name)
                                            builder.setMessage(R.string.noNetwork)
                                            builder.setPositiveButton(R.string.confirm, null)
                                            builder.create()
                                            builder.show()
                                        } else {
                                            f.setLoadingVisibility(View.VISIBLE)
                                            (viewModelLazy.value as GiftPayCompleteViewModel).sendGiftSmsAsyncTask(
                                                f.requireActivity(),
                                                false, true, false, sendGiftObject
                                            )
                                        }
                                    }
                                }
                            }
                        } else if (f.retCode == "-1") {
                            f.returnToGiftList()
                        } else if (f.retCode == "-3") {
                            CommonUtils2.popBackStack(f.parentFragmentManager)
                        } else if (f.retCode == "-4") {
                            f.returnToGiftList()
                        } else if (f.retCode == "-5") {
                            f.returnToGiftList()
                        } else if (f.retCode == "-9") {
                            f.returnToGiftList()
                        } else {
                            CommonUtils2.popBackStack(f.parentFragmentManager)
                        }
                    }
                } catch (e: Exception) {
                    e.message
                }
            }
            23 -> {
                val f = target as GiftWebViewFragment
                CommonUtils2.popBackStack(f.parentFragmentManager)
            }
            24 -> {
                val f = target as SDMPWebViewFragment
                f.closePage()
            }
            25 -> {
                val f = target as SendGiftCardFragment
                try {
                    // Replaces the content of R.id.fragmentArea in the parent manager with a new
                    // GiftCardEditMessageFragment, passing null as the last argument.
                    CommonUtils2.replaceFragmentByClass(
                        f.parentFragmentManager,
                        GiftCardEditMessageFragment::class.java,
                        R.id.fragmentArea, null
                    )
                } catch (e: Exception) {
                    e.message
                }
            }
            26 -> {
                val f = target as PBXQAFragment
                CommonUtils2.popBackStack(f.parentFragmentManager)
            }
            27 -> {
                val adapter = target as FansFriendListAdapter
                // The row's tag must hold the Member for that row; a null tag, or no
                // deleteListener on the adapter, makes the click do nothing.
                val m = v.getTag() as Member?
                if (m != null) {
                    adapter.deleteListener?.onDelete(m)
                }
            }
            else -> {
                // Every actionId without its own branch, including 6, 14, 15 and 17, lands here,
                // so the target must then be a CelebrityChooserFragment.
                val f = target as CelebrityChooserFragment
                f.onBackPressed()
            }
        }
    }
}
