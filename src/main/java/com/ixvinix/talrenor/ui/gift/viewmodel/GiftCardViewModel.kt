/*
 * Hands a serial number and Context to SuspendTask on Dispatchers.Default and exposes a Bitmap
 * LiveData for the card.
 */
package com.ixvinix.talrenor.ui.gift.viewmodel

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.background2.SuspendTask
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

/**
 * @Description: 禮物卡ViewModel
 */
class GiftCardViewModel : ViewModel() {

    private val mutableCardBitmap = MutableLiveData<Bitmap>()

    val cardBitmap: MutableLiveData<Bitmap> = mutableCardBitmap

    fun cardAsyncTask(context: Context, serialNo: String?) {
        // SuspendTask gets this ViewModel as its last argument. GiftCodeViewModel calls the same
        // worker type with a barcode format instead of a Context.
        viewModelScope.launch(Dispatchers.Default) { SuspendTask(serialNo, context, this@GiftCardViewModel).invoke() }
    }

    companion object {
        const val TAG = "GiftCardViewModel"
    }
}
