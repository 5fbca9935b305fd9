/*
 * View model for the gift card send screen. It starts its message-update, card-path and SMS-send
 * jobs on viewModelScope with Dispatchers.IO, so they run off the main thread and are cancelled
 * when the view model is cleared. The card-path and SMS jobs receive this view model itself, along
 * with the context and the SendGiftObject. SMS state is exposed as LiveData.
 */
package com.ixvinix.talrenor.ui.gift.viewmodel

import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.ui.gift.component.SendGiftObject
import com.ixvinix.talrenor.ui.gift.component.SendGiftSmsAsyncTask
import app.gift.SendGiftCardSendCoroutine
import app.gift.UpdateGiftMessageCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.coroutine.task.AppTaskCoroutine

class SendGiftCardViewModel : ViewModel()  {

    companion object {
        const val TAG = "SendGiftCardViewModel"
    }

    private val _smsState = MutableLiveData<SendGiftSmsAsyncTask.SmsState>()
    val smsState: MutableLiveData<SendGiftSmsAsyncTask.SmsState> = _smsState
    @JvmField val smsStateSource = _smsState

    private val _giftCardPath = MutableLiveData<String>()
    /**
     * Because giftCardPath is a var, assigning it a new object detaches it from _giftCardPath, and
     * observers of the old object stop seeing updates.
     */
    var giftCardPath: MutableLiveData<String> = _giftCardPath

    fun updateMessageAsyncTask(context: Context, sendGiftObject: SendGiftObject) {

        viewModelScope.launch(Dispatchers.IO) {
            UpdateGiftMessageCoroutine(context, sendGiftObject, null, 1).invoke(this, null)
        }
    }

    fun sendGiftCardPathAsyncTask(context: Context, giftCardView: View, sendGiftObject: SendGiftObject) {
        viewModelScope.launch(Dispatchers.IO) {
            AppTaskCoroutine(this@SendGiftCardViewModel, context,
                giftCardView, sendGiftObject, 13).run(this)
        }
    }

    fun sendGiftSmsAsyncTask(
        context: Context, isDelete: Boolean,
        isSendNow: Boolean, hasLeaveMsg: Boolean,
        sendGiftObject: SendGiftObject
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            SendGiftCardSendCoroutine(
                this@SendGiftCardViewModel, isDelete,
                context, isSendNow, hasLeaveMsg, sendGiftObject, null
            ).invoke(this, null)
        }
    }


}
