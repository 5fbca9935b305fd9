/*
 * View model for the schedule member list. loadMember resolves the given ids on Dispatchers.IO and
 * reports Progress and then Success through state.
 */
package com.ixvinix.talrenor.ui.schedule.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat.Member
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * The context is held weakly, and once it is gone loadMember emits nothing.
 */
class ScheduleMemberListFragmentViewModel(val appContext: WeakReference<Context>) : ViewModel() {

    companion object

    /**
     * Has no replay, so only collectors that are already subscribed see each state.
     */
    val state: MutableSharedFlow<State> = MutableSharedFlow()

    fun loadMember(memberUserIds: List<String>) {
        viewModelScope.launch(Dispatchers.IO) { loadMemberStatesCoroutine(this@ScheduleMemberListFragmentViewModel, memberUserIds) }
    }

    sealed class State {
        object Progress : State()
        data class Success(val data: List<Member>) : State()
    }
}
