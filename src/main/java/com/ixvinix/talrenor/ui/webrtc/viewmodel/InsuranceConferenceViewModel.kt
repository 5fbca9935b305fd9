/*
 * Runs a per-second countdown for the conference screen and relays tip messages, each as a shared
 * flow exposed as LiveData on Main. The shared flows have no replay, and asLiveData collects only
 * while observed, so values emitted with no active observer are dropped.
 */
package com.ixvinix.talrenor.ui.webrtc.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.lang.ref.WeakReference

class InsuranceConferenceViewModel(val appContext: WeakReference<Context>) : ViewModel() {


    internal val _tipMessageFlow = MutableSharedFlow<String>()
    val tipMessage: LiveData<String> = _tipMessageFlow.asLiveData(Dispatchers.Main)

    private val _timeFlow = MutableSharedFlow<String>()
    val time: LiveData<String> = _timeFlow.asLiveData(Dispatchers.Main)

    fun countDown(start: Int, finish: Int) =
        flow {
            // Counts inclusively downward, for example start 3 and finish 1 emit 3, 2, 1 over
            // about three seconds; if start is below finish, nothing is emitted.
            for (second in start downTo finish) {
                emit(second)
                delay(1000L)
            }
        }.onEach { second ->
            _timeFlow.emit(second.toString())
        }.flowOn(Dispatchers.IO)
            .launchIn(viewModelScope)

    companion object
}
