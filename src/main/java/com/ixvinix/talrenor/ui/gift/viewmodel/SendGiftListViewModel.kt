/*
 * Publishes load, success and error states for the sent gift list through a SharedFlow. It starts
 * the local load or the server sync on Dispatchers.IO inside viewModelScope, passing this view
 * model to the work.
 */
package com.ixvinix.talrenor.ui.gift.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class SendGiftListViewModel : ViewModel() {

    companion object {
        const val TAG = "SendGiftListViewModel"
    }

    /**
     * state is the same mutable flow as _state, not a read-only view, so holders of either one can
     * emit. With default settings it has no replay, so a state emitted before the screen starts
     * collecting is lost.
     */
    val _state = MutableSharedFlow<SendGiftListState>()
    val state = _state


    sealed class SendGiftListState {
        data class Load(val data: ArrayList<String>): SendGiftListState()
        data class Success(val data: ArrayList<String>): SendGiftListState()
        data class Error(val msg: String): SendGiftListState()
    }

    fun loadSendGiftListData(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            LoadSendGiftListCoroutine(context, this@SendGiftListViewModel)
        }
    }

    fun syncSendGiftListData(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            FetchSendGiftListCoroutine(context, this@SendGiftListViewModel)
        }
    }
}
