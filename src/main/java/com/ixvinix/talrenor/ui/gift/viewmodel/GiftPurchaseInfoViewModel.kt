/*
 * Backs the gift purchase info screen. It loads a member for a user id, sends the gift notice and
 * loads head shots, each on the default dispatcher in viewModelScope with this viewmodel handed to
 * the loader. Results are exposed through three LiveData fields for the member, the SMS state and
 * a bitmap; the last two allow null. selectedIndex is plain state that survives configuration
 * changes because it lives in the viewmodel.
 */
package com.ixvinix.talrenor.ui.gift.viewmodel

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.ui.gift.component.SendGiftObject
import com.ixvinix.talrenor.ui.gift.component.SendGiftSmsAsyncTask
import app.chat.Member
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.background2.SuspendTask
import app.gift.GiftPurchaseInfoSendCoroutine
import app.gift.LoadPhotoCoroutine

class GiftPurchaseInfoViewModel : ViewModel() {
    /**
     * It starts at -1, which lies outside any list's index range, until the screen sets it.
     */
    var selectedIndex: Int = -1

    /**
     * Unlike the other two LiveData fields, this one is private, so memberData is the only way to
     * reach it from outside, and memberData hands back the mutable object.
     */
    private val mutableMemberData = MutableLiveData<Member>()
    val memberData: MutableLiveData<Member>
        get() = mutableMemberData

    @JvmField val mutableSmsState = MutableLiveData<SendGiftSmsAsyncTask.SmsState?>()
    val smsState: MutableLiveData<SendGiftSmsAsyncTask.SmsState?>
        get() = mutableSmsState

    val mutableBitmapData = MutableLiveData<Bitmap?>()
    val bitmapData: MutableLiveData<Bitmap?>
        get() = mutableBitmapData

    fun loadData(context: Context, userId: String) {
        viewModelScope.launch(Dispatchers.Default) {
            SuspendTask(context, userId, this@GiftPurchaseInfoViewModel, 7).run()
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
            // Built the same way as in GiftPayCompleteViewModel: isDelete comes ahead of context,
            // and the result is invoked directly with the launched scope.
            GiftPurchaseInfoSendCoroutine(
                this@GiftPurchaseInfoViewModel,
                isDelete,
                context,
                isSendNow,
                hasLeaveMsg,
                sendGiftObject, null
            ).invoke(this, null)
        }
    }

    /**
     * The vararg arrives as an Array<Member>, which is passed whole to LoadPhotoCoroutine; a call
     * with no members passes an empty array.
     */
    fun headShotAsyncTask(context: Context, vararg params: Member) {
        viewModelScope.launch(Dispatchers.Default) {
            LoadPhotoCoroutine(this@GiftPurchaseInfoViewModel, context, params)
        }
    }

    companion object {
        const val TAG = "GiftPurchaseInfoViewModel"
    }
}
