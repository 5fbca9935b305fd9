package com.ixvinix.talrenor.ui.gift.viewmodel

import android.os.Bundle
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.gift.component.SendGiftObject
import com.ixvinix.talrenor.ui.gift.giftapi.PaymentSendApi

/**
 * Sends the payment for one gift order and moves the pay flow on only after the request returns; a
 * thrown request or one without a bundle moves it on with an empty bundle, shown as a failure.
 */
suspend fun SendGiftPayCoroutine(
    sendGiftObject: SendGiftObject,
    viewModel: GiftPayViewModel
) {
    try {
        val paymentSendApi = PaymentSendApi(
            arrayOf(
                sendGiftObject.authId,
                sendGiftObject.sessionId,
                sendGiftObject.orderId
            )
        )
        paymentSendApi.doRequest()
        // The second step carries the bundle filled in by doRequest, so it must be emitted after
        // the request has run.
        viewModel._payState.emit(GiftPayViewModel.PayStep.SecondStep(paymentSendApi.bundle))
        val dateFormat = LogUtil.logDateFormat
    } catch (ex: Exception) {
        viewModel._payState.emit(GiftPayViewModel.PayStep.SecondStep(Bundle()))
    }
}
