package com.ixvinix.talrenor.ui.voip.fragment

import com.talrenor.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class InComingCallAcceptTask(
    private val fragment: InComingCallFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Waits 500 ms before accepting the call.
        delay(500L)
        // accept() 回傳 0 表示成功
        val acceptResult = fragment.call?.accept()
        if (acceptResult == 0) {
            if (fragment.voipUser.isFreeSwitchType()) {
                fragment.navigateToFreeSwitchInCall()
            } else {
                fragment.navigateToInCall()
            }
        } else {
            fragment.showErrorAndFinish(fragment.activity?.getString(R.string.accept_call_error))
        }
    }
}
