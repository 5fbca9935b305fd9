/*
 * Handles the results the gift card message screen reports back, choosing by the constructor's
 * type. An SMS send outcome picks one of four dialog texts, a chat room id opens that room, and a
 * Boolean swaps which header view is shown. All work goes through the stored fragment, and the
 * binding!! accesses throw unless its binding is non-null.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.gift.component.SendGiftSmsAsyncTask
import app.chat.notify.ChatNotifyHelper
import app.util.CommonUtils2

/**
 * Callback shared by the gift card screen. The type fixes what payload must be: an SmsState for
 * 0, a chat room id or null for 1, and a Boolean for any other value.
 */
class GiftCardEditCallback constructor(private val fragment: GiftCardEditMessageFragment, private val type: Int) :
    (Any?) -> Unit {
    // The type selects which result of the gift card screen is handled.
    override fun invoke(payload: Any?) {
        when (this.type) {
            0 -> {
                // This cast throws ClassCastException for any payload that is not an SmsState;
                // only OnSuccess and OnError show a dialog.
                val state = payload as SendGiftSmsAsyncTask.SmsState
                when (state) {
                    is SendGiftSmsAsyncTask.SmsState.OnSuccess -> {
                        // isDelete picks the member-deletion wording; otherwise the plain SMS
                        // wording is used, on success and on error alike.
                        if (state.isDelete) {
                            fragment.showErrorDialog(R.string.delMemberSendFreeSmsOK)
                        } else {
                            fragment.showErrorDialog(R.string.sendSMSOK)
                        }
                    }
                    is SendGiftSmsAsyncTask.SmsState.OnError -> {
                        if (state.isDelete) {
                            fragment.showErrorDialog(R.string.delMemberSendFreeSmsError)
                        } else {
                            fragment.showErrorDialog(R.string.youCanReSendSMSInSendGiftInfo)
                        }
                    }
                }
            }
            1 -> {
                val id = payload as String?
                fragment.binding!!.giftCardLayout.messageEditText.isCursorVisible = true
                if (id != null) {
                    ArrayList<String>().add(id)
                    val list = arrayListOf(id)
                    fragment.showProgress(View.VISIBLE)
                    // Sends the gift details to the chat room remotely; every one of them is null
                    // when sendGiftObject is null.
                    ChatNotifyHelper.updateChatRoomRemote(
                        fragment.requireActivity(),
                        fragment.sendGiftObject?.receiverId,
                        list[0],
                        fragment.sendGiftObject?.serialNo,
                        fragment.sendGiftObject?.exchange_date,
                        fragment.sendGiftObject?.contentId,
                        fragment.sendGiftObject?.cardMessage
                    )
                    val fragmentManager = fragment.parentFragmentManager
                    // The back stack is popped on the same manager that then swaps in the chat
                    // room, so both steps act on one stack.
                    CommonUtils2.popAllBackStack(fragmentManager)
                    val bundle = Bundle()
                    // The chat room opens for the receiver, with back_to_mode 1 and the
                    // inside-request flag set.
                    bundle.putString(
                        "user_id",
                        fragment.sendGiftObject?.receiverId
                    )
                    bundle.putInt(
                        "back_to_mode",
                        1
                    )
                    bundle.putBoolean("request_from_inside", true)
                    CommonUtils2.replaceFragmentByClass(
                        fragmentManager,
                        ChatRoomFragment::class.java,
                        R.id.fragmentArea,
                        bundle
                    )
                } else {
                    fragment.showProgress(View.VISIBLE)
                    // With no room id the dialog cannot be dismissed by back or an outside touch;
                    // its confirm button is handled by GiftCardEditMessageClickListener with type
                    // 0.
                    val builder = AlertDialog.Builder(fragment.requireActivity()).setCancelable(false)
                        .setTitle(R.string.app_name).setMessage(R.string.alertGiftCardOOM)
                        .setPositiveButton(R.string.confirm, GiftCardEditMessageClickListener(fragment, 0))
                    builder.create()
                    builder.show()
                }
            }
            else -> {
                // Any type other than 0 or 1 expects a Boolean: true shows the remaining-word
                // counter in place of the top layout, and false does the reverse.
                val isShow = payload as Boolean
                if (isShow) {
                    fragment.binding!!.giftCardLayout.topLayout.visibility =
                        View.GONE
                    fragment.binding!!.giftCardLayout.remainWordText.visibility =
                        View.VISIBLE
                } else {
                    fragment.binding!!.giftCardLayout.topLayout.visibility =
                        View.VISIBLE
                    fragment.binding!!.giftCardLayout.remainWordText.visibility =
                        View.GONE
                }
            }
        }
    }
}
