/*
 * Handles results for the send gift card screen. Type 0 turns an SMS outcome into a message
 * dialog. Any other type receives the order id returned after sending a card. With an id, it
 * pushes a chat room update and opens the chat room. With null, it shows a blocking alert. In both
 * cases the direct-send button is enabled again afterwards.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.app.AlertDialog
import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.ui.gift.component.SendGiftSmsAsyncTask
import app.chat.notify.ChatNotifyHelper
import java.util.ArrayList

class SendGiftCardObserver(
    private val fragment: SendGiftCardFragment,
    private val type: Int
) : (Any?) -> Unit{
    override fun invoke(input: Any?) {
        when (type) {
            0 -> {
                // Success or error, combined with isDelete, picks one of four messages, and every
                // one is shown through showErrorDialog.
                val input = input as SendGiftSmsAsyncTask.SmsState
                when (input) {
                    is SendGiftSmsAsyncTask.SmsState.OnSuccess -> {
                        if (input.isDelete) {
                            fragment.showErrorDialog(R.string.delMemberSendFreeSmsOK)
                        } else {
                            fragment.showErrorDialog(R.string.sendSMSOK)
                        }
                    }

                    is SendGiftSmsAsyncTask.SmsState.OnError -> {
                        if (input.isDelete) {
                            fragment.showErrorDialog(R.string.delMemberSendFreeSmsError)
                        } else fragment.showErrorDialog(R.string.youCanReSendSMSInSendGiftInfo)
                    }
                }
            }
            else -> {
                val orderId = input as String?
                fragment.binding!!.giftCardLayout.messageEditText.setCursorVisible(true)
                if (orderId != null) {
                    val sendGiftId = ArrayList<String>()
                    sendGiftId.add(orderId)
                    val smsStatus = arrayListOf(orderId)
                    fragment.setProgressVisible(View.GONE)
                    // The order id itself is passed as the status argument of the chat room
                    // update.
                    val smsState = smsStatus[0]
                    val activity = fragment.requireActivity()
                    // Each field is null when the fragment has no sendGiftObject.
                    val receiverId: String? = fragment.sendGiftObject?.receiverId
                    val serialNo: String? = fragment.sendGiftObject?.serialNo
                    val exchangeDate: String? = fragment.sendGiftObject?.exchange_date
                    val cardId: String? = fragment.sendGiftObject?.contentId
                    val giftName: String? = fragment.sendGiftObject?.cardMessage
                    ChatNotifyHelper.updateChatRoomRemote(
                        activity,
                        receiverId,
                        smsState,
                        serialNo,
                        exchangeDate,
                        cardId,
                        giftName
                    )
                    fragment.openChatRoom()
                } else {
                    fragment.setProgressVisible(View.GONE)
                    val builder: AlertDialog.Builder = AlertDialog.Builder(fragment.getActivity())
                    // The alert cannot be cancelled, so it only goes away through its confirm
                    // button, which is wired to SendGiftCardClickListener type 0.
                    builder.setCancelable(false)
                    builder.setTitle(R.string.app_name)
                    builder.setMessage(R.string.alertGiftCardOOM)
                    builder.setPositiveButton(
                        R.string.confirm,
                        SendGiftCardClickListener(fragment, 0)
                    )
                    builder.create()
                    builder.show()
                }
                fragment.binding!!.directSendButton.isEnabled = true
            }
        }
    }
}
