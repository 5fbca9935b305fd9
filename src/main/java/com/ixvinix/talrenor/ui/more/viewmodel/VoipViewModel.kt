package com.ixvinix.talrenor.ui.more.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow

/** A call setting view model: the events its screen reacts to (viewEvent). */
open class VoipViewModel : ViewModel() {

    sealed class State {
        /** The page's settings changed elsewhere; needRefreshPage reloads them. */
        data class SettingViewState(val needRefreshPage: Boolean) : State()
    }

    val viewEvent: MutableSharedFlow<State> = MutableSharedFlow()
}
