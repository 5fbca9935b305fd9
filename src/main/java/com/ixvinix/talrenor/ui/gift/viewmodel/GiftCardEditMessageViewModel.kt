/*
 * Starts three gift card jobs on Dispatchers.Default within viewModelScope, each wrapping a
 * worker, and holds LiveData for the SMS state and the card path. The first two workers receive
 * this ViewModel, but the message update does not.
 */
package com.ixvinix.talrenor.ui.gift.viewmodel

import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.ui.gift.component.SendGiftObject
import com.ixvinix.talrenor.ui.gift.component.SendGiftSmsAsyncTask
import app.coroutine.task.AppTaskCoroutine
import app.gift.GiftCardEditSendCoroutine
import app.gift.UpdateGiftMessageCoroutine
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class GiftCardEditMessageViewModel() : ViewModel() {
    /**
     * The workers run off the main thread, so any update they make to these LiveData holders has
     * to use postValue rather than setValue.
     */
    @JvmField val mutableSmsState = MutableLiveData<SendGiftSmsAsyncTask.SmsState>()
    private val mutableGiftCardPath = MutableLiveData<String>()

    val smsState: MutableLiveData<SendGiftSmsAsyncTask.SmsState> = mutableSmsState
    /**
     * giftCardPath is a var, so reassigning it leaves mutableGiftCardPath and its observers
     * behind.
     */
    var giftCardPath: MutableLiveData<String> = mutableGiftCardPath

    fun sendGiftCardPathAsyncTask(context: Context, giftCardView: View, sendGiftObject: SendGiftObject) {
        viewModelScope.launch(Dispatchers.Default) {
            // The launched coroutine's own scope is passed to run, and the whole launch is
            // cancelled when the ViewModel is cleared; 12 is passed through unchanged.
            AppTaskCoroutine(this@GiftCardEditMessageViewModel, context, giftCardView, sendGiftObject, 12).run(this)
        }
    }

    fun sendGiftSmsAsyncTask(
        context: Context,
        isDelete: Boolean,
        isSendNow: Boolean,
        hasLeaveMsg: Boolean,
        sendGiftObject: SendGiftObject
    ) {
        viewModelScope.launch(Dispatchers.Default) {
            GiftCardEditSendCoroutine(
                this@GiftCardEditMessageViewModel,
                isDelete,
                context,
                isSendNow,
                hasLeaveMsg,
                sendGiftObject, null
            ).invoke(this, null)
        }
    }
    fun updateMessageAsyncTask(context: Context, sendGiftObject: SendGiftObject) {
        viewModelScope.launch(Dispatchers.Default) { UpdateGiftMessageCoroutine(context, sendGiftObject, null, 0).invoke(this, null) }
    }

    companion object {
        const val TAG = "GiftCardEditMessageViewModel"
    }
}
