/*
 * Drives the chat settings screen's message-revert job and its badge-on-silent switch.
 * startRevertMessage runs revertMessageCoroutine on the IO dispatcher with this view model.
 * stopRevertMessage only sets the cancelled flag on helper and does not cancel that coroutine.
 * Results go out through two shared flows with no replay, so only collectors active at emission
 * time receive them. ApiResult models the loading, error and success states of the badge call.
 */
package com.ixvinix.talrenor.ui.more.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.api.PushApiProcessor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import app.support.RecentDaysChecker
import app.background.revertMessageCoroutine
import com.ixvinix.talrenor.ui.more.component.RevertMessageStatus

class ChatSettingFragmentViewModel(val apiProcessor: PushApiProcessor = PushApiProcessor()) : ViewModel() {
    private val tag: String = "ChatSettingFragmentViewModel"

    val helper = RecentDaysChecker()
    val _revertMessageResult = MutableSharedFlow<RevertMessageStatus>()
    val revertMessageResult: SharedFlow<RevertMessageStatus> = _revertMessageResult
    val _setBadgeUpdateOnSilentResult = MutableSharedFlow<ApiResult>()
    val setBadgeUpdateOnSilentResult: SharedFlow<ApiResult> = _setBadgeUpdateOnSilentResult

    fun stopRevertMessage() {
        helper.cancelled = true
    }

    fun startRevertMessage(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            revertMessageCoroutine(this@ChatSettingFragmentViewModel, context)
        }
    }

    fun setBadgeUpdateOnSilent(isEnabled: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // Constructs SetBadgeUpdateOnSilentCoroutine from the flag alone. apiProcessor is not
            // passed to it.
            SetBadgeUpdateOnSilentCoroutine(isEnabled)
        }
    }

    sealed class ApiResult {
        data class Error(val msg: String?) : ApiResult()

        object Loading : ApiResult()

        data class Success(val isEnabled: Boolean) : ApiResult()
    }
}
