package com.ixvinix.talrenor.ui.state

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Exposes chat room list sync state as LiveData that any thread may update.
 */
object SyncChatRoomListData {
    sealed class State {
        object Syncing : State()

        data class Progress(val progress:Int ) : State()

        object Finish : State()
    }

    private val stateLiveData = MutableLiveData<State>()

    fun updateState(state: State) {
        // postValue delivers on the main thread; several posts before it runs keep only the last.
        stateLiveData.postValue(state)
    }

    val state: LiveData<State> = stateLiveData
}
