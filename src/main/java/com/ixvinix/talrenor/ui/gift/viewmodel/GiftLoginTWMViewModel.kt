/*
 * Drives the TWM login screen. twmLogin hands the number, password and login mode to
 * TwmLoginCoroutine, and identityAuthenticationQuery runs a SuspendingBlock with the context. Both
 * start on the default dispatcher in viewModelScope. Outcomes are exposed as two shared flows with
 * no replay: one carries login states and the other carries Bundles.
 */
package com.ixvinix.talrenor.ui.gift.viewmodel

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import app.background2.SuspendingBlock
import com.ixvinix.talrenor.ui.gift.giftapi.GiftPlusAPI
import app.gift.TwmLoginCoroutine

class GiftLoginTWMViewModel : ViewModel() {

    val _loginRsult = MutableSharedFlow<GiftPlusAPI.LoginState>()
    /**
     * loginResult and authType return the backing flows themselves, not read-only views, so
     * observers can also emit into them.
     */
    val loginResult: MutableSharedFlow<GiftPlusAPI.LoginState>
        get() = _loginRsult

    val _authTpe = MutableSharedFlow<Bundle>()
    val authType: MutableSharedFlow<Bundle>
        get() = _authTpe

    /**
     * This class keeps no field for the password; it exists only as an argument handed to the
     * launched job.
     */
    fun twmLogin(msdim: String, password: String, loginMode: String) {
        viewModelScope.launch(Dispatchers.Default) {
            TwmLoginCoroutine(
                this@GiftLoginTWMViewModel,
                msdim,
                password,
                loginMode
            )
        }
    }

    fun identityAuthenticationQuery(context: Context) {
        viewModelScope.launch(Dispatchers.Default) {
            SuspendingBlock(context, this@GiftLoginTWMViewModel, 14).run()
        }
    }

    companion object {
        const val TAG = "GiftLoginTWMViewModel"
        const val IPQUERY_RETURN_MSISDN = "IPQUERY_RETURN_MSISDN";
        const val MSISDN_OPERATOR = 1
    }
}
