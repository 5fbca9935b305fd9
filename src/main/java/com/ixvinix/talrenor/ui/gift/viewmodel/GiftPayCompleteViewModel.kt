/*
 * Sends the gift notice once payment completes. sendGiftSmsAsyncTask launches on the default
 * dispatcher and invokes GiftPayCompleteSendCoroutine with this viewmodel, the flags and the
 * SendGiftObject. smsState is the LiveData the screen watches for SmsState values.
 */
package com.ixvinix.talrenor.ui.gift.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.ui.gift.component.SendGiftObject
import com.ixvinix.talrenor.ui.gift.component.SendGiftSmsAsyncTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.gift.GiftPayCompleteSendCoroutine

class GiftPayCompleteViewModel : ViewModel() {

    @JvmField val mutableSmsState = MutableLiveData<SendGiftSmsAsyncTask.SmsState>()
    val smsState: MutableLiveData<SendGiftSmsAsyncTask.SmsState>
        get() = mutableSmsState

    fun sendGiftSmsAsyncTask(
        context: Context,
        isDelete: Boolean,
        isSendNow: Boolean,
        hasLeaveMsg: Boolean,
        sendGiftObject: SendGiftObject
    ) {
        viewModelScope.launch(Dispatchers.Default) {
            // The constructor takes isDelete before context, which differs from this method's
            // parameter order. Keep that order when editing, and keep the two Boolean flags after
            // context in the order isSendNow then hasLeaveMsg.
            GiftPayCompleteSendCoroutine(
                this@GiftPayCompleteViewModel,
                isDelete,
                context,
                isSendNow,
                hasLeaveMsg,
                sendGiftObject, null
            ).invoke(this, null)
        }
    }

    companion object {
        const val TAG = "GiftPayCompleteViewModel"
    }
}
