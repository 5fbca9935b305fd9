/*
 * Passes a serial number and a ZXing BarcodeFormat to SuspendTask on Dispatchers.Default and
 * exposes a Bitmap LiveData.
 */
package com.ixvinix.talrenor.ui.gift.viewmodel

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.background2.SuspendTask
import com.google.zxing.BarcodeFormat
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

/**
 * @Description: 禮物條碼ViewModel
 */
class GiftCodeViewModel() : ViewModel() {
    private val mutableBitmap = MutableLiveData<Bitmap>()
    /**
     * bitmap is the same object as mutableBitmap, so callers can both observe it and post to it.
     */
    val bitmap: MutableLiveData<Bitmap> = mutableBitmap

    fun codeAsyncTask(serialNo: String?, format: BarcodeFormat?) {
        viewModelScope.launch(Dispatchers.Default) { SuspendTask(serialNo, format, this@GiftCodeViewModel).invoke() }
    }

    companion object {
        const val TAG = "GiftCodeViewModel"
    }
}
