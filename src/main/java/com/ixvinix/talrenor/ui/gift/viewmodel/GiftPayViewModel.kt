/*
 * Runs the gift payment and publishes its progress. paymentRequest and paymentTwoRequest each hand
 * the SendGiftObject and this viewmodel to a payment routine, and queryCarrier starts a task
 * chosen by a TaskCodeEnum constant. Payment steps reach the UI through payState, a no-replay
 * shared flow of PayStep values, and carrier details arrive as a Bundle in carrierData.
 */
package com.ixvinix.talrenor.ui.gift.viewmodel

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.ui.gift.component.SendGiftObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import app.background.TaskCodeEnum
import app.background.ViewModelTaskCoroutine

class GiftPayViewModel : ViewModel() {

    val _payState = MutableSharedFlow<PayStep?>()
    val payState: MutableSharedFlow<PayStep?>
        get() = _payState

    internal val mutableCarrierData = MutableLiveData<Bundle>()
    val carrierData: MutableLiveData<Bundle>
        get() = mutableCarrierData

    fun paymentRequest(sendGiftObject: SendGiftObject) {
        viewModelScope.launch(Dispatchers.Default) {
            paySendGiftSuspend(sendGiftObject, this@GiftPayViewModel)
        }
    }

    /**
     * This second request path goes through SendGiftPayCoroutine instead of paySendGiftSuspend,
     * with the same two inputs.
     */
    fun paymentTwoRequest(sendGiftObj: SendGiftObject) {
        viewModelScope.launch(Dispatchers.Default) {
            SendGiftPayCoroutine(sendGiftObj, this@GiftPayViewModel)
        }
    }

    fun queryCarrier() {
        viewModelScope.launch(Dispatchers.Default) {
            ViewModelTaskCoroutine(TaskCodeEnum.GIFT_PAY_RETRIEVE_DATA, this@GiftPayViewModel)
        }
    }

    /**
     * Both steps carry their data as a Bundle and differ only in type, so collectors tell them
     * apart with is checks in a when.
     */
    sealed class PayStep() {
        data class FirstStep(
            val data: Bundle
        ) : PayStep()

        data class SecondStep(
            val data: Bundle
        ) : PayStep()
    }

    companion object {
        const val TAG = "GiftBoxViewModel"
    }
}
