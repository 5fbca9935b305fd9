/*
 * Launches gift box list loading and syncing on Dispatchers.Default and exposes GiftBoxState
 * values through a shared flow. Each call starts an independent coroutine that receives this
 * ViewModel, whose public _state is the emitting side.
 */
package com.ixvinix.talrenor.ui.gift.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.ArrayList
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

/**
 * @Description: 禮物盒列表ViewModel
 */
class GiftBoxListViewModel() : ViewModel() {

    /**
     * With no replay or buffer, a value emitted while nothing collects is dropped. A screen must
     * therefore collect before it calls loadGiftBoxData or syncGiftBoxData.
     */
    val _state = MutableSharedFlow<GiftBoxState>()
    val state = _state

    fun loadGiftBoxData(context: Context) {
        // Both loads run on Dispatchers.Default in viewModelScope and are cancelled when the
        // ViewModel is cleared.
        viewModelScope.launch(Dispatchers.Default) { loadGiftBoxListSuspend(context, this@GiftBoxListViewModel) }
    }

    fun syncGiftBoxData(context: Context) {
        viewModelScope.launch(Dispatchers.Default) { fetchGiftBoxListSuspend(context, this@GiftBoxListViewModel) }
    }

    sealed class GiftBoxState {
        data class Success(val data: ArrayList<String>) : GiftBoxState()
        data class Load(val data: ArrayList<String>) : GiftBoxState()
        data class Error(val msg: String) : GiftBoxState()
    }

    companion object {
        const val TAG = "GiftBoxListViewModel"
    }
}
