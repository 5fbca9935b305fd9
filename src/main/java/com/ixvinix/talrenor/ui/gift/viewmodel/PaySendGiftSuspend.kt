/*
 * Builds a 23-slot positional parameter array from a SendGiftObject and sends it through
 * PaymentRequestApi. It then emits FirstStep with the API's bundle on _payState. Slots that are
 * never assigned stay null. Any exception emits FirstStep with an empty Bundle instead. The
 * receiver number is rewritten in place on sendGiftObject, so the caller sees the normalized value
 * afterwards.
 */
package com.ixvinix.talrenor.ui.gift.viewmodel

import android.os.Bundle
import app.util.AppUtils
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.ui.gift.component.SendGiftObject
import com.ixvinix.talrenor.ui.gift.giftapi.PaymentRequestApi

/**
 * 組出付款參數並送出付款請求，完成後發出 FirstStep
 */

suspend fun paySendGiftSuspend(
    sendGiftObject: SendGiftObject,
    viewModel: GiftPayViewModel
) {
    try {
        val valueSize = 23
        val paramsList = arrayOfNulls<String>(valueSize)
        paramsList[0] = sendGiftObject.authId
        paramsList[2] = sendGiftObject.sessionId
        paramsList[1] = AppPreferences.getUserId()
        paramsList[3] = sendGiftObject.paymentMethod.toString()
        // The number is normalized in two steps: +886 becomes 0, then every non-digit is stripped.
        // For example, "+886-912 345 678" becomes "0-912 345 678" and then "0912345678".
        if (!AppUtils.isBlank(sendGiftObject.receiverMsisdn)
            && sendGiftObject.receiverMsisdn
                .startsWith("+886")
        ) {
            sendGiftObject.receiverMsisdn = "0" + sendGiftObject.receiverMsisdn
                .substring(4)
        }
        if (!AppUtils.isBlank(sendGiftObject.receiverMsisdn)) {
            sendGiftObject.receiverMsisdn = sendGiftObject.receiverMsisdn
                .replace("\\D".toRegex(), "")
        }
        paramsList[4] = sendGiftObject.receiverId
        paramsList[5] = sendGiftObject.receiverMsisdn
        paramsList[6] = sendGiftObject.receiverName
        paramsList[7] = sendGiftObject.contentId
        paramsList[8] = "1"
        paramsList[12] = sendGiftObject.giftPrice
        paramsList[16] = sendGiftObject.invoiceName + "/M"
        paramsList[18] = sendGiftObject.invoiceEMail

        // Invoice slots are filled only when paymentMethod is not 2. With invoiceType 0, slots 17,
        // 14, 15, 19 and 20 get the record, address and carrier fields. With invoiceType 1, slots
        // 21 and 22 get the donee fields. Any other type leaves those slots null.
        if (sendGiftObject.paymentMethod.toString() != "2") {
            paramsList[13] = sendGiftObject.invoiceType.toString()
            if (sendGiftObject.invoiceType == 0) {
                paramsList[17] = sendGiftObject.invoiceRecord
                paramsList[14] = sendGiftObject.invoiceAddrZip
                paramsList[15] = sendGiftObject.invoiceAddr
                paramsList[19] = sendGiftObject.carrierType
                paramsList[20] = sendGiftObject.carrierId
            } else if (sendGiftObject.invoiceType == 1) {
                paramsList[21] = sendGiftObject.doneeCode
                paramsList[22] = sendGiftObject.doneeName
            }
        }
        val api = PaymentRequestApi(paramsList)
        api.doRequest()
        // A request that gave no bundle throws here and is answered by the catch below.
        viewModel._payState.emit(GiftPayViewModel.PayStep.FirstStep(api.bundle))
    } catch (e: Exception) {
        // An empty bundle has no ret_code, so the pay screen shows it as a failure.
        viewModel._payState.emit(GiftPayViewModel.PayStep.FirstStep(Bundle()))
    }
}
