/*
 * Reacts to each login state emitted for the gift login home fragment, and closes the progress bar
 * first in every case. On success it passes the result to GiftLoginHelper with
 * UiCallback(fragment, 29). On error it shows a dialog: the positive button dispatches code 11 to
 * the fragment, and the negative button only dismisses. Any other state only closes the progress
 * bar, and a value that is not a LoginState makes the cast throw.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.app.AlertDialog
import com.talrenor.R
import com.ixvinix.talrenor.ui.gift.giftapi.GiftPlusAPI
import com.ixvinix.talrenor.ui.gift.login.GiftLoginHelper
import app.ui.callbacks.DialogClickDispatcher
import app.ui.callbacks.UiCallback
import kotlinx.coroutines.flow.FlowCollector

class GiftLoginStateCollector(
    private val fragment: GiftLoginHomeFragment
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val state = value as GiftPlusAPI.LoginState
        fragment.closeProgressBar()
        if (state is GiftPlusAPI.LoginState.OnSuccess) {
            GiftLoginHelper().processLoginResult(state.result, fragment.requireActivity(),
                UiCallback(fragment, 29))
        } else if (state is GiftPlusAPI.LoginState.OnError) {
            AlertDialog.Builder(fragment.requireActivity())
                .setTitle(R.string.app_name).setMessage(R.string.no_phone_account)
                .setPositiveButton(R.string.create_phone_num, DialogClickDispatcher(fragment, 11))
                .setNegativeButton(R.string.set_later, null).show()
        }
    }
}
