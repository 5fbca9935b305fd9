/*
 * Sends friend sync states over a rendezvous channel seen through both stateFlow and state; each
 * state reaches one receiver only.
 */
package com.ixvinix.talrenor.ui.state

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

object SyncFriendData {
    sealed class State {
        object Syncing : State()

        object Finish : State()

        object Idle : State()
    }

    private val stateChannel = Channel<State>()

    suspend fun updateState(state: State) = stateChannel.send(state)

    val stateFlow: Flow<State> = stateChannel.receiveAsFlow()

    /**
     * asLiveData receives from the channel only while state has active observers.
     */
    val state: LiveData<State> = stateFlow.asLiveData()
}
