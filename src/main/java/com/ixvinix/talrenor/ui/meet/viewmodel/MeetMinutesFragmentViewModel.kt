/*
 * Fetches a meeting's history records and triggers a record message for a meeting. It publishes
 * Progress, Success, Error or SendRecordMsgSuccess on one shared flow, from viewModelScope on
 * Dispatchers.IO.
 */
package com.ixvinix.talrenor.ui.meet.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.api.json.PersonalMeetHistory
import app.chatroom.history.MeetApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class MeetMinutesFragmentViewModel : ViewModel() {

    sealed class Result {
        object Progress : Result()
        data class Success(
            val data: List<PersonalMeetHistory>,
            val pwd: String? = null
        ) : Result()

        data class Error(val msg: String?) : Result()

        object SendRecordMsgSuccess : Result()
    }

    internal val resultFlow = MutableSharedFlow<Result>()
    val result: SharedFlow<Result> get() = resultFlow

    fun getMeetMinutes(meetId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            resultFlow.emit(Result.Progress)
            // A null response and a non-"00" cause give different Error texts, the second prefixed
            // with "getMeetHistory: ".
            val result = MeetApi.getPersonalMeetHistory(meetId)

            if (result == null) {
                resultFlow.emit(Result.Error("result is null"))
                return@launch
            }

            if (result.cause != "00") {
                resultFlow.emit(Result.Error("getMeetHistory: ${result.text}"))
                return@launch
            }

            // Success also carries downloadMemberListPwd, which may be null; when meetingList
            // itself is null, no Success or Error follows Progress.
            result.meetingList?.let { list ->
                resultFlow.emit(Result.Success(list, result.downloadMemberListPwd))
            }
        }
    }

    fun sendRecordMsg(internalMeetId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // SendRecordMsgSuccess is emitted once sendRecordMsg returns, whatever it returned,
            // and no Progress is emitted for this call.
            MeetApi.sendRecordMsg(internalMeetId)
            resultFlow.emit(Result.SendRecordMsgSuccess)
        }
    }
}
