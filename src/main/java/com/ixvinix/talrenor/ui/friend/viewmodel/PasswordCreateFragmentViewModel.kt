/*
 * Exposes the outcome of binding a password: Loading, Fail with an optional message, or Success.
 * These states are emitted into bindPasswordResult and collected through the read-only
 * bindPasswordResultFlow.
 */
package com.ixvinix.talrenor.ui.friend.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.api.RegisterApiProcessor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class PasswordCreateFragmentViewModel : ViewModel() {

    /**
     * Default replay is 0, so a result emitted while nothing collects is dropped.
     */
    val bindPasswordResult = MutableSharedFlow<BindPasswordResult>()

    val bindPasswordResultFlow: SharedFlow<BindPasswordResult> = bindPasswordResult


    sealed class BindPasswordResult {
        object Loading : BindPasswordResult()
        data class Fail(val msg: String? = null) : BindPasswordResult()
        object Success : BindPasswordResult()
    }

}
