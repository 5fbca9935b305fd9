/*
 * Works out where a new meeting is being started and creates it on a worker dispatcher.
 * checkMeetFrom looks up the chat room and posts the origin: group, one-to-one, or AllInOne when
 * no room is found. createMeet runs a CreateMeetFlow that gets this view model, so it can reach
 * the internal state flow and sendInvite; only an exception thrown out of that flow is turned into
 * Fail here. sendInvite posts the invitation text into the same room on the worker dispatcher.
 */
package com.ixvinix.talrenor.ui.meet.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.global.component.DispatcherProvider
import app.chat2.ChatDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.account.ChatRoomManager
import app.account.MemberManager
import files.FileUtils
import java.lang.ref.WeakReference

/**
 * The context is held weakly, and its applicationContext is read again at each use, so a context
 * that has been collected shows up as null at that point rather than being kept alive by the view
 * model.
 */
class CreateMeetFragmentViewModel(
    private val appContextRef: WeakReference<Context>,
    private val dispatcher: DispatcherProvider = ChatDispatcher(1)
) : ViewModel() {

    sealed class CreateMeetState {
        object Loading : CreateMeetState()
        data class Success(
            val meetId: String,
            val meetName: String,
            val url: String,
            val moderatorAccessCode: String
        ) : CreateMeetState()
        data class Fail(val msg: String? = null) : CreateMeetState()
    }

    sealed class MeetFromType {
        object P2p : MeetFromType()
        object Group : MeetFromType()
        object EnterpriseRoom : MeetFromType()
        object AllInOne : MeetFromType()
    }

    /**
     * The value is set with postValue because it is written from the IO dispatcher, not the main
     * thread.
     */
    internal val meetFromTypeMutable = MutableLiveData<MeetFromType>()
    val meetFromType: LiveData<MeetFromType> get() = meetFromTypeMutable

    /**
     * No replay or buffer is configured, so a state emitted while nothing collects is lost, and
     * emit suspends until every active collector has taken the value.
     */
    internal val createMeetStateMutable = MutableSharedFlow<CreateMeetState>()
    val createMeetState: SharedFlow<CreateMeetState> = createMeetStateMutable

    fun checkMeetFrom(roomId: String?) {
        viewModelScope.launch(dispatcher.io()) {
            // If the room lookup throws, onSuccess is skipped and no origin is posted, so
            // observers keep their previous value.
            runCatching {
                ChatRoomManager.getInstance().getChatRoomById(appContextRef.get()?.applicationContext, roomId)
            }.onSuccess { room ->
                meetFromTypeMutable.postValue(
                    when {
                        // A missing room, such as the room id of an enterprise meeting, selects
                        // AllInOne rather than a chat-based origin.
                        room == null -> MeetFromType.AllInOne
                        room.isGroup -> MeetFromType.Group
                        else -> MeetFromType.P2p
                    }
                )
            }
        }
    }

    /**
     * Makes the meeting on the server (CreateMeetFlow): Loading, then Success once it is made and
     * its invitation sent to a one-to-one or group room, or Fail with the server's text; anything
     * thrown is reported as Fail too.
     */
    fun createMeet(meetName: String, eaId: String?, roomId: String?, inviteTextFormat: String) {
        viewModelScope.launch(dispatcher.io()) {
            runCatching {
                // The flow is handed this view model, so it can emit states and call sendInvite on
                // it.
                CreateMeetFlow(this@CreateMeetFragmentViewModel, eaId, meetName, roomId, inviteTextFormat).run()
            }.onFailure {
                // Fail carries the exception message, which may be null.
                createMeetStateMutable.emit(CreateMeetState.Fail(it.message))
            }
        }
    }

    /**
     * Posts the invitation text to the room: a group room gets a group message, a one-to-one
     * room goes to its peer; an unknown room or a lost context sends nothing.
     */
    internal suspend fun sendInvite(roomId: String?, text: String) {
        withContext(dispatcher.io()) {
            // Returning from withContext only ends this block, so the caller carries on as though
            // the send had finished.
            val context = appContextRef.get()?.applicationContext ?: return@withContext
            val room = ChatRoomManager.getInstance().getChatRoomById(context, roomId) ?: return@withContext
            if (room.isGroup) {
                FileUtils.sendGroupMessage(context, room, null, false, text, null, false, null)
            } else {
                // The peer is looked up by the room's userId, and the result goes straight to
                // sendTextMessage even if it is null.
                val member = MemberManager.getInstance().getMemberByUserId2(context, room.userId)
                FileUtils.sendTextMessage(context, room, member, false, text, null, false, null)
            }
        }
    }
}
