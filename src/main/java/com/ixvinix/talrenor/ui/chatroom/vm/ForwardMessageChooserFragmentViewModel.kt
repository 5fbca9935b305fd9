/*
 * Loads the targets a message can be forwarded to and sends the forward. The three load methods
 * share loadJob, so starting one list cancels the one still running. Each load emits a result on
 * forwardListState shaped as one header name plus a map from that name to the items, ready for an
 * expandable list. forwardMessage reports its progress and outcome separately on
 * forwardMessageState. Both flows have no replay, so the UI must be collecting before a call is
 * made or the emission is lost.
 */
package com.ixvinix.talrenor.ui.chatroom.vm

import android.content.Context
import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.chat.ChatRoom
import app.chat.Member

import com.talrenor.R
import com.ixvinix.talrenor.global.network.vo.ForwardVo
import com.ixvinix.talrenor.ui.group.component.GroupObject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class ForwardMessageChooserFragmentViewModel : ViewModel() {

    companion object {
        const val TAG = "ForwardMessageChooserFragmentViewModel"
    }

    sealed class ForwardMessageState {
        object Processing : ForwardMessageState()
        data class FowardFinish(val targetChatRoomIdList: List<String>) : ForwardMessageState()
    }

    sealed class ForwardListState {
        object Loading : ForwardListState()
        data class FriendListResult(
            val groupArray: ArrayList<String>,
            val childMap: HashMap<String, ArrayList<Member>>
        ) : ForwardListState()

        data class GroupListResult(
            val groupArray: ArrayList<String>,
            val childMap: HashMap<String, ArrayList<GroupObject>>
        ) : ForwardListState()

        data class ChatRoomListResult(
            val groupArray: ArrayList<String>,
            val childMap: HashMap<String, ArrayList<ChatRoom>>
        ) : ForwardListState()

    }

    /**
     * Emits Processing, then FowardFinish, once per forwardMessage call.
     */
    internal val _forwardMessageState = MutableSharedFlow<ForwardMessageState>()
    val forwardMessageState: SharedFlow<ForwardMessageState> = _forwardMessageState

    private val _forwardListState = MutableSharedFlow<ForwardListState>()
    val forwardListState: SharedFlow<ForwardListState> = _forwardListState

    /**
     * Holds whichever list load started last; a late result from an earlier tab cannot overwrite
     * the newer one, because that job is cancelled first.
     */
    private var loadJob: Job? = null

    fun forwardMessage(
        context: Context,
        sourceChatRoomId: String,
        forwardVoList: ArrayList<ForwardVo>,
        selectedMembers: ArrayList<Member>?,
        selectedChatRooms: ArrayList<ChatRoom>?,
        selectsGroupObjects: ArrayList<GroupObject>?
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            _forwardMessageState.emit(ForwardMessageState.Processing)
            // The returned list of target chat room ids decides success. A non-empty list counts
            // as success, and an empty one is only logged.
            val sendResult = ChatRoomRepo.forwardMessages(
                sourceChatRoomId,
                forwardVoList,
                selectedMembers,
                selectedChatRooms,
                selectsGroupObjects
            )
            val forwardSuccess: Boolean = sendResult.isNotEmpty()
            if (forwardSuccess) {
                Log.d(TAG, "forwardSuccess")
            } else {
                Log.e(TAG, "sendMessage no success message, need retry")
            }
            // Emitted in both cases, so observers must check whether targetChatRoomIdList is empty
            // to tell success from failure.
            _forwardMessageState.emit(ForwardMessageState.FowardFinish(sendResult))
        }
    }

    fun loadFriendList(context: Context) {
        // Cancels any running friend, chat room or group load before starting this one.
        loadJob?.cancel()
        loadJob = viewModelScope.launch(Dispatchers.Default) {
            val reply = ChatRoomRepo.getMemberList(context)
            when (reply) {
                is ModelView.Success -> {
                    // Builds a single group: the header name comes from a string resource, and the
                    // map holds a copy of the reply data under that header.
                    val groupArray = arrayListOf<String>()
                    val childMap = hashMapOf<String, ArrayList<Member>>()
                    val groupName = context.getString(R.string.add_friend_dialog_name)
                    groupArray.add(groupName)
                    childMap[groupName] = ArrayList(reply.data)
                    _forwardListState.emit(
                        ForwardListState.FriendListResult(
                            groupArray,
                            childMap
                        )
                    )
                }

                is ModelView.Fail -> {
                    // On failure only the code and message are logged, and no state is emitted, so
                    // observers keep whatever they showed before.
                    Log.e(
                        TAG,
                        reply.code + " " + reply.message
                    )
                }
            }
        }

    }

    /**
     * Works like loadFriendList but fetches chat rooms and emits ChatRoomListResult under its own
     * header string.
     */
    fun loadChatRoomList(context: Context) {
        loadJob?.cancel()
        loadJob = viewModelScope.launch(Dispatchers.Default) {
            val reply = ChatRoomRepo.getChatRooms(context)
            when (reply) {
                is ModelView.Success -> {
                    val groupArray = arrayListOf<String>()
                    val childMap = hashMapOf<String, ArrayList<ChatRoom>>()
                    val groupName = context.getString(R.string.method_oa_group)
                    groupArray.add(groupName)
                    childMap[groupName] = ArrayList(reply.data)
                    _forwardListState.emit(
                        ForwardListState.ChatRoomListResult(
                            groupArray,
                            childMap
                        )
                    )
                }

                is ModelView.Fail -> {
                    Log.e(
                        TAG,
                        reply.code + " " + reply.message
                    )
                }
            }
        }
    }

    /**
     * Works like loadFriendList but fetches group items and emits GroupListResult under the group
     * name header.
     */
    fun loadGroupList(context: Context) {
        loadJob?.cancel()
        loadJob = viewModelScope.launch(Dispatchers.Default) {
            val reply = ChatRoomRepo.getGroupItems(context)
            when (reply) {
                is ModelView.Success -> {
                    val groupArray = arrayListOf<String>()
                    val childMap = hashMapOf<String, ArrayList<GroupObject>>()
                    val groupName = context.getString(R.string.group_name)
                    groupArray.add(groupName)
                    childMap[groupName] = ArrayList(reply.data)
                    _forwardListState.emit(
                        ForwardListState.GroupListResult(
                            groupArray,
                            childMap
                        )
                    )
                }

                is ModelView.Fail -> {
                    Log.e(
                        TAG,
                        reply.code + " " + reply.message
                    )
                }
            }
        }
    }
}
