/*
 * Loads the user's personal meeting links and cancels meetings, reporting each step as a Result on
 * one shared flow. Both operations run on Dispatchers.IO in viewModelScope and emit Progress
 * first, then one outcome. Collectors tell loading apart from deletion by the outcome type,
 * Success versus DeleteSuccess, since both share the same stream.
 */
package com.ixvinix.talrenor.ui.meet.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.api.json.PersonalMeetLink
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import app.chatroom.history.MeetApi
import java.lang.ref.WeakReference

class MeetHistoryFragmentViewModel(val appContext: WeakReference<Context>) :
    ViewModel() {

    companion object {}

    sealed class Result {
        object Progress : Result()
        data class Success(val data: List<PersonalMeetLink>) : Result()
        data class Error(val msg: String?) : Result()
        data class DeleteSuccess(val meetId: String) : Result()
    }

    /**
     * Created with no replay and no buffer, so a Result emitted while no collector is active is
     * dropped; collection has to be running before getMeetList or deleteMeet is called.
     */
    internal val resultFlow = MutableSharedFlow<Result>()
    val result: SharedFlow<Result> get() = resultFlow

    fun getMeetList() {
        viewModelScope.launch(Dispatchers.IO) {
            resultFlow.emit(Result.Progress)

            val result = MeetApi.getPersonalMeetLinkList()
            // Any cause other than "00" is treated as an error, with the server text, possibly
            // null, as the message.
            if (result == null || result.cause != "00") {
                resultFlow.emit(Result.Error(result?.text))
                return@launch
            }

            // A missing list is reported as an empty Success rather than as an error.
            result.meetLinkList?.let { content ->
                resultFlow.emit(Result.Success(content))
                return@launch
            }

            resultFlow.emit(Result.Success(emptyList()))
        }
    }

    fun deleteMeet(
        eaId: String?,
        scheduleMember: String?,
        meetId: String,
        scheduleTime: String?,
        meetName: String?
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            resultFlow.emit(Result.Progress)

            val result = MeetApi.cancelMeet(
                eaId = eaId,
                scheduleMember = scheduleMember,
                meetId = meetId,
                scheduleTime = scheduleTime,
                meetName = meetName
            )
            if (result == null || !result.isSuccess()) {
                resultFlow.emit(Result.Error(result?.text))
                return@launch
            }

            // The outcome carries the meetId that was passed in, which identifies the cancelled
            // entry for the collector.
            resultFlow.emit(Result.DeleteSuccess(meetId))
        }
    }
}
