/*
 * Saves an edited gift card message to the local gift database. When both the serial number and
 * the message are non-empty, it also sends them to the server with the order's ids through
 * UpdatePaymentMsgApi. The database update runs even when either value is empty.
 */
package com.ixvinix.talrenor.ui.gift.component

import android.content.Context
import android.text.TextUtils
import com.ixvinix.talrenor.dbinfo.gift.SendGift
import com.ixvinix.talrenor.ui.gift.giftapi.UpdatePaymentMsgApi

class UpdateMessageAsyncTask {
    fun asyncTask(context: Context, sendGiftObject: SendGiftObject) {
        // Any exception from the database or the request is swallowed, so the caller gets no sign
        // of failure.
        try {
            var serialNo = sendGiftObject.serialNo
            var cardMessage = sendGiftObject.cardMessage

            // 存入寄禮DB
            SendGift.getInstance().updateCardMessage(context, serialNo, cardMessage)

            if (!TextUtils.isEmpty(serialNo) && !TextUtils.isEmpty(cardMessage)) {
                var authId = sendGiftObject.authId
                var receiverId = sendGiftObject.receiverId
                var sessionId = sendGiftObject.sessionId
                var msisdn = sendGiftObject.receiverMsisdn
                var orderId = sendGiftObject.orderId
                // The array is read by position: auth id, an empty slot, session id, receiver id,
                // receiver number, message, order id.
                UpdatePaymentMsgApi(arrayOf(
                    authId,
                    null,
                    sessionId,
                    receiverId,
                    msisdn,
                    cardMessage,
                    orderId
                )).doRequest()
            }
        } catch (e: Exception) {
        }
    }

    companion object
}
