/*
 * Backs the FreeSwitch password-change screen. The Factory builds it from the application context
 * held in a WeakReference. updatePassword runs a FreeSwitchPasswordChangeFlow on the IO
 * dispatcher, passing this view model, the account identifiers and both passwords.
 * updatePasswordFlow is the public result stream, but updatePassword does not emit into it itself.
 */
package com.ixvinix.talrenor.ui.voip.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.ixvinix.talrenor.ui.voip.component.FreeSwitchApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import app.task.FreeSwitchPasswordChangeFlow
import java.lang.ref.WeakReference

class FreeSwitchPasswordChangeFragmentViewModel(val reference: WeakReference<Context>) : ViewModel() {

    companion object {
        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST", "NAME_SHADOWING")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                // checkNotNull throws IllegalStateException if the creation extras have no
                // application. The requested modelClass is not consulted.
                val reference = WeakReference(checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]).applicationContext)
                return FreeSwitchPasswordChangeFragmentViewModel(reference) as T
            }
        }
    }

    val updatePasswordFlow: MutableSharedFlow<FreeSwitchApiResult> = MutableSharedFlow()

    fun updatePassword(enterpriseUserId: String, eaId: String, account: String, oldPassword: String, newPassword: String) {
        // The flow runs in viewModelScope, so it is cancelled when the view model is cleared.
        viewModelScope.launch(Dispatchers.IO) { FreeSwitchPasswordChangeFlow(this@FreeSwitchPasswordChangeFragmentViewModel, enterpriseUserId, eaId, account, oldPassword, newPassword).run() }
    }
}
