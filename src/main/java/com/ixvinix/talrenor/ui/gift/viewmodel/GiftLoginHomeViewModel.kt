/*
 * Starts a login for the gift feature on the default dispatcher and gives the caller a shared flow
 * of GiftPlusAPI.LoginState values. mpLogin passes this viewmodel, the context and the login mode
 * string to CoroutineTask and runs it.
 */
package com.ixvinix.talrenor.ui.gift.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.task.CoroutineTask
import com.ixvinix.talrenor.ui.gift.giftapi.GiftPlusAPI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class GiftLoginHomeViewModel : ViewModel() {

    /**
     * result returns this same mutable flow, so anyone holding either property can emit into it as
     * well as collect from it.
     */
    val _Result = MutableSharedFlow<GiftPlusAPI.LoginState>()
    val result: MutableSharedFlow<GiftPlusAPI.LoginState>
        get() = _Result

    fun mpLogin(context: Context, loginMode: String) {
        viewModelScope.launch(Dispatchers.Default) {
            CoroutineTask(this@GiftLoginHomeViewModel, context, loginMode).run()
        }
    }

    companion object {
        const val TAG = "GiftLoginHomeModel"
    }
}
