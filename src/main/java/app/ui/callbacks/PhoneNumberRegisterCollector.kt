/*
 * Collects one view-model flow into its matching collector. collect suspends until that flow
 * completes or the calling coroutine is cancelled, so each instance handles a single flow.
 */
package app.ui.callbacks

import com.ixvinix.talrenor.ui.register.fragment.PhoneNumberRegisterFragment
import kotlinx.coroutines.CoroutineScope

// p selects the flow to collect: 0 = pre-check result, otherwise MSISDN verify result
internal class PhoneNumberRegisterCollector(
    private val fragment: PhoneNumberRegisterFragment,
    private val p: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (p == 0) {
            fragment.vm.preCheckResult.collect(PreCheckCollector(fragment))
        } else {
            fragment.vm.msisdnVerifyResult.collect(MsisdnVerifyCollector(fragment))
        }
    }
}
