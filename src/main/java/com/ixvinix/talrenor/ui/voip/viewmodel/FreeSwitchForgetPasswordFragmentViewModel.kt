/*
 * Backs the forgotten-password screen for FreeSwitch accounts. The Factory builds the view model
 * from the application context, and resetPassword starts a ForgetPasswordTask on the IO
 * dispatcher, passing it this view model and the identifiers. resetPasswordFlow is the public
 * stream for the outcome, but resetPassword never emits into it itself.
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
import app.task.ForgetPasswordTask
import java.lang.ref.WeakReference

class FreeSwitchForgetPasswordFragmentViewModel(val reference: WeakReference<Context>) : ViewModel() {

    companion object {
        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST", "NAME_SHADOWING")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                // checkNotNull throws IllegalStateException when the creation extras carry no
                // application. Only the application context is kept, behind a WeakReference, and
                // modelClass is not consulted.
                val reference = WeakReference(checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]).applicationContext)
                return FreeSwitchForgetPasswordFragmentViewModel(reference) as T
            }
        }
    }

    val resetPasswordFlow: MutableSharedFlow<FreeSwitchApiResult> = MutableSharedFlow()

    fun resetPassword(enterpriseUserId: String, eaId: String, account: String) {
        viewModelScope.launch(Dispatchers.IO) { ForgetPasswordTask(this@FreeSwitchForgetPasswordFragmentViewModel, eaId, account, enterpriseUserId).execute() }
    }
}
