/*
 * Handles each login state emitted for GiftLoginTWMFragment. Only OnSuccess results go to
 * GiftLoginHelper, with a FragmentResultHandler for the follow-up.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.view.View
import com.ixvinix.talrenor.ui.gift.giftapi.GiftPlusAPI
import com.ixvinix.talrenor.ui.gift.login.GiftLoginHelper
import kotlinx.coroutines.flow.FlowCollector

class LoginStateCollector(private val fragment: GiftLoginTWMFragment) : FlowCollector<GiftPlusAPI.LoginState> {
    override suspend fun emit(value: GiftPlusAPI.LoginState) {
        // This runs before the type check, so every state, failures included, hides the progress
        // indicator.
        fragment.showProgress(View.GONE)
        if (value is GiftPlusAPI.LoginState.OnSuccess) {
            GiftLoginHelper().processLoginResult(
                value.result, fragment.requireActivity(),
                FragmentResultHandler(fragment, 0)
            )
        }
    }
}
