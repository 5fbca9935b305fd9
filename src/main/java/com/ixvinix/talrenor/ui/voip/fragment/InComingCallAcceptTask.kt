/*
 * Accepts the incoming call after a half-second pause. On success it opens the FreeSwitch or the
 * regular in-call screen depending on the user type.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import com.talrenor.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class InComingCallAcceptTask(
    private val fragment: InComingCallFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(500L)
        // accept() 回傳 0 表示成功
        val acceptResult = fragment.currentCall?.accept()
        // A null currentCall yields null, which is not 0, so it is reported as an accept error.
        if (acceptResult == 0) {
            if (fragment.user.isFreeSwitchType()) {
                fragment.navigateToFreeSwitchInCall()
            } else {
                fragment.navigateToInCall()
            }
        } else {
            fragment.onCallError(fragment.getString(R.string.accept_call_error))
        }
    }
}
