/*
 * Loads the friend list for choosing a gift receiver. loadFriendAsyncTask builds an
 * ActionCoroutine with the context and this viewmodel and calls invokeSuspend with a successful
 * Unit result. friendData holds a Pair whose element types are left open.
 */
package com.ixvinix.talrenor.ui.gift.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.broadcast.listener.ActionCoroutine

class GiftReceiverChooseViewModel : ViewModel() {

    val friendData = MutableLiveData<Pair<*, *>>()

    fun loadFriendAsyncTask(context: Context) {
        viewModelScope.launch(Dispatchers.Default) {
            ActionCoroutine(
                context, this@GiftReceiverChooseViewModel, null,
                28
            ).invokeSuspend(Result.success(Unit))
        }
    }

    companion object {
        const val TAG = "GiftReceiverChooseViewModel"
    }
}
