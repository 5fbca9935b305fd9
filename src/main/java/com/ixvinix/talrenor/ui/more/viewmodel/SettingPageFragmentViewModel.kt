/*
 * Holds setting-page LiveData and starts background jobs on the provider's io dispatcher inside
 * viewModelScope, so the jobs are cancelled when the view model is cleared. Both load methods run
 * the same SettingPageCoroutine with this view model and differ only in the last argument, 0 or 1.
 */
package com.ixvinix.talrenor.ui.more.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.background.SettingPageCoroutine
import app.chat2.ChatDispatcher
import app.home.compose.HomeStartupCoroutine
import com.ixvinix.talrenor.global.component.DispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SettingPageFragmentViewModel(
    private val dispatcher: DispatcherProvider= ChatDispatcher(1)
) : ViewModel() {
    companion object

    val newGiftCount = MutableLiveData<Int>()
    val answerMachineStatus = MutableLiveData<Boolean>()

    fun loadAnswerMachineStatus(context: Context) {
        viewModelScope.launch(dispatcher.io,
            block = SettingPageCoroutine(context, this@SettingPageFragmentViewModel, null, 0) as suspend CoroutineScope.() -> Unit)
    }

    fun loadNewGiftCount(context: Context) {
        viewModelScope.launch(dispatcher.io,
            block = SettingPageCoroutine(context, this@SettingPageFragmentViewModel, null, 1) as suspend CoroutineScope.() -> Unit)
    }

    fun fetchServiceCircles(context: Context) {
        viewModelScope.launch(dispatcher.io) {
            HomeStartupCoroutine(5, context).invoke(this)
        }
    }
}
