/*
 * Handles clicks on GiftPurchaseInfoFragment: mode 0 goes back, and any other mode delivers the
 * purchased gift. Delivery reads gift fields from the fragment's sendGiftData map and the receiver
 * from viewModel.memberData, then takes one of three paths: a confirm dialog when the receiver is
 * neither a known member nor has a phone number, a chat-room update when the member is known and
 * the gift file exists locally, or an SMS send through the view model otherwise. Any exception
 * ends the click with no message to the user.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.chat.Member
import app.chat.notify.ChatNotifyHelper
import app.ui.callbacks.DialogClickDispatcher
import app.util.AppUtils
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.gift.component.SendGiftObject
import files.FileUtils
import java.io.File

class GiftPurchaseClickListener(val fragment: GiftPurchaseInfoFragment, val mode: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when(mode) {
            0 -> {
                try {
                    // Popping only while the fragment has an activity keeps a detached fragment's
                    // manager from being touched.
                    if (fragment.activity != null) {
                        CommonUtils2.popBackStack(fragment.parentFragmentManager)
                    }
                } catch (e: Exception) {
                    e.message
                }
            }
            else -> {
                try {
                    // A false result from AppUtils.waitUntilAppVisible stops the send and shows a
                    // non-cancelable noNetwork dialog.
                    if (!AppUtils.waitUntilAppVisible(fragment.requireContext())) {
                        val dialog: AlertDialog.Builder = AlertDialog.Builder(fragment.requireContext())
                        dialog.setCancelable(false)
                        dialog.setTitle(R.string.MessagePlusMessage)
                        dialog.setMessage(R.string.noNetwork)
                        dialog.setPositiveButton(fragment.requireActivity().getString(R.string.confirm), null)
                        dialog.create()
                        dialog.show()
                        return
                    }

                    val hashMap: HashMap<String, String>? = fragment.sendGiftData
                    // Without sendGiftData there is nothing to deliver, so the click ends
                    // silently.
                    if (hashMap == null) {
                        return
                    }
                    var endDate: String? = null
                    if (hashMap != null) {
                        endDate = hashMap["END_DATE"]
                    }
                    var serialNo: String? = null
                    if (hashMap != null) {
                        serialNo = hashMap["SERIAL_NO"]
                    }
                    // SERIAL_NO is required: it locates the local gift file and is sent on both
                    // delivery paths, so its absence is reported as serverError.
                    if (serialNo == null) {
                        val dialog: AlertDialog.Builder = AlertDialog.Builder(fragment.activity)
                        dialog.setCancelable(false)
                        dialog.setTitle(R.string.MessagePlusMessage)
                        dialog.setMessage(R.string.serverError)
                        dialog.setPositiveButton(fragment.requireActivity().getString(R.string.confirm), null)
                        dialog.create()
                        dialog.show()
                        return
                    }
                    var receiverId: String? = null
                    if (hashMap != null) {
                        receiverId = hashMap["RECEIVER_ID"]
                    }

                    // filePath may be null or empty; file then stays null, which rules out the
                    // chat-room path below.
                    val filePath: String? = FileUtils.getGiftFilePath(fragment.requireActivity(), serialNo)
                    var file: File? = null
                    if (!TextUtils.isEmpty(filePath)) {
                        file = filePath?.let { File(it) }
                        file!!.exists()
                    }
                    var receiverMsisdn: String? = null
                    if (hashMap != null) {
                        receiverMsisdn = hashMap["RECEIVER_MSISDN"]
                    }

                    val memberData: Member? = fragment.viewModel.memberData.value
                    //如果從通訊錄找不到 並且 msisdn 為空的
                    if (memberData == null && AppUtils.isBlank(receiverMsisdn)) {
                        val dialog = AlertDialog.Builder(fragment.activity)
                        dialog.setTitle(R.string.MessagePlusMessage)
                        dialog.setMessage(R.string.delMemberAndNoPhone)
                        // Send in this dialog goes through DialogClickDispatcher with code 13 on
                        // the same fragment.
                        dialog.setPositiveButton(R.string.send, DialogClickDispatcher(fragment, 13))
                        dialog.setNegativeButton(R.string.cancel, null)
                        dialog.create().show()
                    } else if (filePath != null && memberData != null && file != null && file!!.exists()) {
                        var contentId: String? = null
                        if (hashMap != null) {
                            contentId = hashMap["CONTENT_ID"]
                        }
                        var cardMessage: String? = null
                        if (hashMap != null) {
                            cardMessage = hashMap["CARD_MESSAGE"]
                        }

                        // With a known member and the gift file on disk, the chat room for
                        // RECEIVER_ID is updated with the file, serial, end date, content id and
                        // card message, then ChatRoomFragment replaces fragmentArea with user_id
                        // as its argument.
                        ChatNotifyHelper.updateChatRoomRemote(
                            fragment.requireActivity(),
                            receiverId,
                            filePath,
                            serialNo,
                            endDate,
                            contentId,
                            cardMessage
                        )
                        val bundle = Bundle()
                        bundle.putString("user_id", receiverId)
                        CommonUtils2.replaceFragmentByClass(
                            fragment.parentFragmentManager,
                            ChatRoomFragment::class.java,
                            R.id.fragmentArea,
                            bundle
                        )
                    } else {
                        // Otherwise the gift goes out by SMS: RECEIVER_MSISDN is preferred, and
                        // memberData.msisdn9 is used only when it is empty, so an empty
                        // RECEIVER_MSISDN with a known member sends to msisdn9.
                        var receiverPhone: String? = receiverMsisdn
                        if (TextUtils.isEmpty(receiverPhone) && memberData != null) {
                            receiverPhone = memberData.msisdn9
                        }
                        var message: String? = null
                        if (hashMap != null) {
                            message = hashMap["CARD_MESSAGE"]
                        }
                        var contentName: String? = null
                        if (hashMap != null) {
                            contentName = hashMap["CONTENT_NAME"]
                        }

                        val sendGiftObject = SendGiftObject()
                        sendGiftObject.receiverMsisdn = receiverPhone
                        sendGiftObject.serialNo = serialNo
                        sendGiftObject.contentName = contentName
                        sendGiftObject.cardExpiredDate = endDate

                        val viewModel = fragment.viewModel
                        val activity = fragment.requireActivity()

                        // The fourth argument says whether a card message exists: a CARD_MESSAGE
                        // of Hi gives true, while a missing or empty one gives false; the two
                        // flags before it are false on this path.
                        viewModel.sendGiftSmsAsyncTask(activity, false, false, !(message == null || message.length == 0), sendGiftObject)
                    }
                } catch (e: Exception) {
                    e.message
                }
            }
        }
    }
}
