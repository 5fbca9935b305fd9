/*
 * Runs a gift box sync through CoroutineTask on Dispatchers.Default for a serial number and
 * content id, and offers a read-only syncGiftBoxFinishState flow to observers.
 */
package com.ixvinix.talrenor.ui.gift.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import app.task.CoroutineTask

/**
 * @Description:禮物盒ViewModel
 */
class GiftBoxViewModel() : ViewModel() {

    val _syncGiftBoxFinishState = MutableSharedFlow<Boolean>()
    /**
     * asSharedFlow wraps the same flow, so collectors see every Boolean emitted on
     * _syncGiftBoxFinishState while they are subscribed.
     */
    val syncGiftBoxFinishState = _syncGiftBoxFinishState.asSharedFlow()

    fun syncGiftBox(context: Context, serialNo: String?, contentId: String?) {
        viewModelScope.launch(Dispatchers.Default) { CoroutineTask(serialNo, contentId, context , this@GiftBoxViewModel).invoke() }
    }

    companion object {
        const val TAG = "GiftBoxViewModel"
    }
}
