/*
 * Exposes the outcome of a product refresh as a one-shot event stream. queryServer passes this
 * viewmodel to refreshProductSuspend, and refreshState is the read-only view of _refreshState,
 * whose values are OnSuccess, OnFail or null.
 */
package com.ixvinix.talrenor.ui.gift.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class GiftInfoViewModel : ViewModel() {

    /**
     * This flow is public and created with no replay, so a value emitted while nothing collects is
     * not kept for a later collector.
     */
    val _refreshState = MutableSharedFlow<RefreshState?>()
    val refreshState: SharedFlow<RefreshState?> = _refreshState.asSharedFlow()

    sealed class RefreshState {
        object OnSuccess : RefreshState()

        object OnFail : RefreshState()
    }

    fun queryServer(context: Context, contentID: String?) {
        // The job is launched in viewModelScope, so it is cancelled when the viewmodel is cleared.
        viewModelScope.launch(Dispatchers.Default) {
            refreshProductSuspend(context, contentID, this@GiftInfoViewModel)
        }
    }

    companion object {
        const val TAG = "GiftInfoViewModel"
    }
}
