/*
 * Builds and sends a gift notification SMS. One of four templates is chosen, and its placeholders
 * are filled with the sender's nickname, the gift name, the serial number and the card expiry
 * date. The text is then sent through ApiProcessor.longSms. The result is a SmsState that carries
 * the caller's isDelete flag unchanged. A missing receiver number, a null gift name or any thrown
 * exception gives OnError.
 */
package com.ixvinix.talrenor.ui.gift.component

import android.content.Context
import android.text.TextUtils
import com.talrenor.R
import com.ixvinix.talrenor.global.component.ApiProcessor
import com.ixvinix.talrenor.preference.AppPreferences2
import java.util.ArrayList

class SendGiftSmsAsyncTask {
    fun asyncTask(isDelete: Boolean, context: Context, isSendNow: Boolean, hasLeaveMsg: Boolean, sendGiftObject: SendGiftObject): SmsState {
        var value = ""
        var itemName = ""
        try {
            val function = ArrayList<String>()
            val arguments = ArrayList<String>()

            if (TextUtils.isEmpty(sendGiftObject.receiverMsisdn))
                return SmsState.OnError(isDelete)

            // For example, send-now with a left message picks longSMSHasLeaveMsg, and a
            // not-send-now message without a left message picks longSMSNoLeaveMsgBo.
            if (isSendNow) {
                if (hasLeaveMsg) {
                    itemName = context.getString(R.string.longSMSHasLeaveMsg)
                } else {
                    itemName = context.getString(R.string.longSMSNoLeaveMsg)
                }
            } else {
                if (hasLeaveMsg) {
                    itemName = context.getString(R.string.longSMSHasLeaveMsgBo)
                } else {
                    itemName = context.getString(R.string.longSMSNoLeaveMsgBo)
                }
            }

            // A nickname longer than 7 characters is cut, so "abcdefghij" becomes "abcdefg..."; a
            // nickname of exactly 7 characters is kept whole.
            if (AppPreferences2.getNickname().length > 7) {
                value = AppPreferences2.getNickname().substring(0, 7) + "..."
            } else {
                value = AppPreferences2.getNickname()
            }
            itemName = itemName.replace("@@@", value, false)

            if (sendGiftObject.contentName != null) {
                // Gift names longer than 10 characters are likewise cut to 10 characters plus
                // "...".
                if (sendGiftObject.contentName.length > 10) {
                    value = sendGiftObject.contentName.substring(0, 10) + "..."
                } else
                    value = sendGiftObject.contentName

                itemName = itemName.replace("XXX", value, false)
            } else
                return SmsState.OnError(isDelete)

            // A null serial number or expiry date throws here, and the catch below turns that into
            // OnError.
            itemName = itemName.replace("###", sendGiftObject.serialNo!!, false)
            itemName = itemName.replace("GGG", sendGiftObject.cardExpiredDate!!, false)
            // The function list holds "longSms", then the receiver number, then the message text,
            // in that order; arguments holds only "longSms".
            function.add("longSms")
            if (sendGiftObject.receiverMsisdn != null) {
                function.add(sendGiftObject.receiverMsisdn)
                function.add(itemName)
                arguments.add("longSms")
                // A return code of 0 counts as success; any other code is an error.
                return if (ApiProcessor.longSms(context, function, arguments) == 0) {
                    SmsState.OnSuccess(isDelete)
                } else {
                    SmsState.OnError(isDelete)
                }
            } else {
                return SmsState.OnError(isDelete)
            }

        } catch (e: Exception) {
            return SmsState.OnError(isDelete)
        }
    }

    companion object {}

    sealed class SmsState {
        data class OnSuccess(val isDelete: Boolean): SmsState()
        data class OnError(val isDelete: Boolean): SmsState()

    }
}
