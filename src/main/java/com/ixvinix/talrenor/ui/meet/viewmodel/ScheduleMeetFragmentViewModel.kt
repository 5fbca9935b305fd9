/*
 * Holds the state of a meeting-scheduling screen and runs its meeting API calls. The invitees live
 * in selectedMembers and the chosen time lives in calendar. Member setters publish a comma-joined
 * name string and a count through inviteMembersFlow. Date setters publish a formatted time through
 * dateFlow. createMeet and saveMeet send that state to MeetApi, reading the calendar as epoch
 * seconds and the members as comma-joined ids. Once a network call starts, it emits Progress on
 * resultFlow followed by one outcome. The Context is held weakly, so calls that need it end
 * silently if it has been collected.
 */
package com.ixvinix.talrenor.ui.meet.viewmodel

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.talrenor.R
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.api.json.CreateMeetJson
import com.ixvinix.talrenor.api.json.PersonalMeetHistory
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import app.chatroom.history.MeetApi
import com.ixvinix.talrenor.util.DateUtils
import com.ixvinix.talrenor.util.NetworkUtils
import app.account.MemberManager
import com.ixvinix.talrenor.global.component.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class ScheduleMeetFragmentViewModel(val appContext: WeakReference<Context>) : ViewModel() {
    /**
     * Outcomes sent on resultFlow: Progress comes first, then exactly one of the success types or
     * Error for the call that emitted it.
     */
    sealed class Result {
        object Progress : Result()
        data class Error(val msg: String) : Result()
        object RecordMsgSuccess : Result()
        object CancelSuccess : Result()
        data class MeetMinusSuccess(val data: List<PersonalMeetHistory>, val pwd: String?) : Result()
        data class Success(val data: CreateMeetJson, val memeber: String) : Result()
        object SaveSuccess : Result()
    }

    /**
     * saveMeet maps these to the codes "1", "2" and "3" that it sends to the server.
     */
    enum class Notify {
        New,
        All,
        None
    }

    companion object {
        private const val TAG = "ScheduleMeetFragmentViewModel"
    }

    /**
     * setDate writes this shared calendar on the main dispatcher, and createMeet and saveMeet read
     * it from IO coroutines.
     */
    val calendar = Calendar.getInstance()
    /**
     * Guarded by synchronizing on itself. Both setters replace its whole content, and
     * selectedMemberIds reads it.
     */
    internal val selectedMembers = ArrayList<MemberInfoParcelable>()

    /**
     * Holds the display names joined with commas and a member count, starting as ("", 0).
     */
    internal val inviteMembersFlow = MutableStateFlow(Pair("", 0))
    val inviteMembers = inviteMembersFlow.asLiveData(Dispatchers.Main)

    internal val dateFlow = MutableStateFlow("")
    val date = dateFlow.asLiveData(Dispatchers.Main)

    /**
     * There is no replay or buffer, so a result emitted while nothing collects is dropped. With
     * collectors present, emit suspends until they take it.
     */
    val resultFlow = MutableSharedFlow<Result>()

    /**
     * Sorts the caller's list in place. Ids missing locally are queried from the server, then a
     * second lookup builds names and members. Ids still unresolved are left out of the names but
     * counted: for 3 ids with one unresolved, the flow gets ("A,B", 3).
     */
    fun setMembers(members: ArrayList<String>, eaUserId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val context = this@ScheduleMeetFragmentViewModel.appContext.get() ?: return@launch

            //Make sure we get all members information needed.
            val missingMembers = mutableListOf<String>()

            // Orders ids lexicographically so names and selectedMembers come out in a stable
            // order. Lists of zero or one id need no sort.
            if (members.size > 1) {
                members.sortWith { m1, m2 ->
                    compareValues(m1, m2)
                }
            }

            members.forEach {
                MemberManager.getInstance().getMemberByUserId2(context, it)
                    ?: run {
                        missingMembers.add(it)
                    }
            }
            if (!missingMembers.isNullOrEmpty()) {
                // Missing ids are joined with "@", unlike the comma used for names and ids
                // elsewhere.
                val queryMemberIds = missingMembers.joinToString("@")
                LogUtil.e(TAG, "no member $queryMemberIds")

                UserInfoApiProcessor.queryMembers(context, queryMemberIds)
            }

            val found = ArrayList<MemberInfoParcelable>()
            val sb = StringBuilder()
            members.forEach {
                MemberManager.getInstance().getMemberByUserId2(context, it)?.let { contact ->
                    if (sb.isNotEmpty()) {
                        sb.append(",")
                    }
                    // The display name is chosen relative to eaUserId, and the same name goes into
                    // both the string and the parcelable.
                    val name = contact.getDisplayNameFor(eaUserId)
                    sb.append(name)
                    found.add(MemberInfoParcelable(it, name, ""))
                }
            }
            // The list is swapped under the lock, so selectedMemberIds never reads a half-filled
            // list.
            synchronized(selectedMembers) {
                selectedMembers.clear()
                selectedMembers.addAll(found)
            }

            inviteMembersFlow.emit(Pair(sb.toString(), members.size))
        }
    }

    /**
     * Trusts the caller's nickName values with no MemberManager lookup. Runs on the main
     * dispatcher and sorts the given list in place by userId.
     */
    fun setSelectedMembers(members: ArrayList<MemberInfoParcelable>) {
        viewModelScope.launch {
            val sb = StringBuilder()

            if (members.size > 1) {
                members.sortWith { m1, m2 ->
                    compareValues(m1.userId, m2.userId)
                }
            }

            members.forEach { m ->
                if (sb.isNotEmpty()) {
                    sb.append(",")
                }
                sb.append(m.nickName)
            }
            synchronized(selectedMembers) {
                selectedMembers.clear()
                selectedMembers.addAll(members)
            }
            inviteMembersFlow.emit(Pair(sb.toString(), members.size))
        }
    }

    fun setDate(year: Int, month: Int, day: Int, hour: Int, minute: Int) {
        viewModelScope.launch {
            // The month goes straight to Calendar.set, so it is zero-based (January is 0). Seconds
            // and milliseconds are not reset and keep whatever the calendar held.
            calendar.set(year, month, day)
            calendar.set(Calendar.HOUR_OF_DAY, hour)
            calendar.set(Calendar.MINUTE, minute)
            dateFlow.emit(DateUtils.getDisplayDate(calendar.time, "yyyy/MM/dd HH:mm"))
        }

    }

    fun setDate(date: Date) {
        viewModelScope.launch {
            calendar.time = date
            dateFlow.emit(DateUtils.getDisplayDate(calendar.time, "yyyy/MM/dd HH:mm"))
        }
    }


    fun createMeet(
        eaUserId: String,
        meetName: String,
        meetMsg: String
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val context = this@ScheduleMeetFragmentViewModel.appContext.get() ?: return@launch
            resultFlow.emit(Result.Progress)
            if (!NetworkUtils.isConnected(context)) {
                resultFlow.emit(Result.Error(context.getString(R.string.noNetwork)))
                return@launch
            }

            // Milliseconds are truncated to whole seconds, so 90_500 ms becomes 90.
            val time = calendar.time.time / 1000

            // The same id string is returned in Success, so the caller sees exactly which ids were
            // sent.
            val members = selectedMemberIds()

            val result = MeetApi.createMeet(
                meetName,
                meetMsg,
                time.toString(),
                members,
                eaUserId
            )

            if (result == null) {
                resultFlow.emit(Result.Error(context.getString(R.string.call_api_failed_msg)))
                return@launch
            }
            // Create responses report success through cause "00", as save and record responses
            // do.
            if (result.cause == "00") {
                resultFlow.emit(Result.Success(result, members))
            } else {
                resultFlow.emit(Result.Error(result.text))
            }
        }
    }

    /** The ids of selectedMembers, comma-joined under its lock. */
    private fun selectedMemberIds(): String {
        val sb = StringBuilder()
        synchronized(selectedMembers) {
            selectedMembers.forEach {
                if (sb.isNotEmpty()) {
                    sb.append(",")
                }
                sb.append(it.userId)
            }
        }
        return sb.toString()
    }

    fun saveMeet(
        eaUserId: String,
        meetId: String,
        meetName: String,
        meetMsg: String,
        oriMember: String,
        oriTime: String,
        notify: Notify
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val context = this@ScheduleMeetFragmentViewModel.appContext.get() ?: return@launch
            resultFlow.emit(Result.Progress)

            // Only the name is checked here. Unlike createMeet, there is no connectivity check
            // before the call.
            if (TextUtils.isEmpty(meetName)) {
                resultFlow.emit(Result.Error(context.getString(R.string.meetCreateHint)))
                return@launch
            }

            val time = calendar.time.time / 1000

            val members = selectedMemberIds()

            // Notify.New becomes "1", All becomes "2" and None becomes "3".
            val n = when (notify) {
                Notify.New -> "1"
                Notify.All -> "2"
                Notify.None -> "3"
            }

            // The original time and members go along with the new values.
            val result = MeetApi.saveMeet(
                eaUserId,
                meetId,
                oriTime,
                oriMember,
                meetName,
                meetMsg,
                time.toString(),
                members,
                n
            )

            if (result == null) {
                resultFlow.emit(Result.Error(context.getString(R.string.call_api_failed_msg)))
                return@launch
            }
            if (result.cause == "00") {
                resultFlow.emit(Result.SaveSuccess)
            } else {
                resultFlow.emit(Result.Error(result.text))
            }
        }
    }


    fun cancelMeet(
        eaUserId: String?,
        nickname: String?,
        meetId: String,
        ncount: String?,
        formatDate: String?
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            resultFlow.emit(Result.Progress)
            val result = MeetApi.cancelMeet(
                eaUserId,
                nickname,
                meetId,
                ncount,
                formatDate
            )

            // Success here is judged by isSuccess() rather than the cause string. A null result
            // gives Error with an empty message.
            if (result != null && result.isSuccess()) {
                resultFlow.emit(Result.CancelSuccess)
            } else {
                resultFlow.emit(Result.Error(result?.text ?: ""))
            }
        }
    }

    fun sendRecordMsg(internalMeetId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            resultFlow.emit(Result.Progress)
            val result = MeetApi.sendRecordMsg(internalMeetId)

            // The null-safe comparison sends a null result to the Error branch with an empty
            // message.
            if (result?.cause == "00") {
                resultFlow.emit(Result.RecordMsgSuccess)
            } else {
                resultFlow.emit(Result.Error(result?.text ?: ""))
            }
        }
    }

    fun getMeetMinutes(meetId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            resultFlow.emit(Result.Progress)
            val result = MeetApi.getPersonalMeetHistory(meetId)

            // Inside this branch result is known non-null. A null meetingList is turned into an
            // empty list, so every success carries a list along with the optional password.
            if (result?.cause == "00") {
                result.meetingList?.let {
                    resultFlow.emit(Result.MeetMinusSuccess(it, result.downloadMemberListPwd))
                } ?: run {
                    resultFlow.emit(Result.MeetMinusSuccess(ArrayList(), result.downloadMemberListPwd))
                }
            } else {
                resultFlow.emit(Result.Error(result?.text ?: ""))
            }
        }
    }


}
