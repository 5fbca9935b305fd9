/*
 * View model for the schedule list screen. Each action launches work on Dispatchers.Default in
 * viewModelScope. The list comes back through a shared flow, and the delete and watermark flags
 * come back through LiveData.
 */
package com.ixvinix.talrenor.ui.schedule.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat.ScheduleMessage
import app.ui.callbacks.HeartbeatTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class ScheduleListFragmentViewModel : ViewModel() {

    companion object {
        const val TAG = "ScheduleListFragmentViewModel"
    }

    /**
     * Has no replay, so a Finish emitted before the screen starts collecting scheduleList is lost.
     */
    internal val _scheduleList = MutableSharedFlow<LoadState>()

    fun loadScheduleList(context: Context) {
        // The launched work is cancelled with viewModelScope when the view model is cleared.
        viewModelScope.launch(Dispatchers.Default) { loadScheduleListCoroutine(context, this@ScheduleListFragmentViewModel) }
    }

    sealed class LoadState {
        object Loading : LoadState()
        data class Finish(val resultList: List<List<ScheduleMessage>>) : LoadState()
    }

    val scheduleList: SharedFlow<LoadState> = _scheduleList

    internal val deleteScheduleResult = MutableLiveData<Boolean>()
    val deleteSchedule: LiveData<Boolean> = deleteScheduleResult

    fun deleteSchedule(context: Context, txId: String) {
        // Posted before the delete coroutine is launched, so observers see true as soon as the
        // request is made.
        deleteScheduleResult.postValue(true)
        viewModelScope.launch(Dispatchers.Default) { deleteScheduleCoroutine(context, txId, this@ScheduleListFragmentViewModel) }
    }

    /**
     * Written from outside this class, because the watermark check passes this view model on to
     * HeartbeatTask.
     */
    internal val forceWatermarkResult = MutableLiveData<Boolean>()
    val isForceWatermark: LiveData<Boolean> = forceWatermarkResult

    fun checkIsForceWatermark(context: Context) {
        viewModelScope.launch(Dispatchers.Default) {
            // The watermark is forced while a registered enterprise account is present.
            HeartbeatTask().updateEnterpriseRegistered(context, this@ScheduleListFragmentViewModel)
        }
    }
}
