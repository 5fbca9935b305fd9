/*
 * Collects one of the forget password view model's flows, chosen by kind: 0 collects the default
 * phone info, 1 collects the selected country, and any other kind collects the forget password
 * result. The two country flows share ForgetPasswordCountryCollector, which is told apart by its
 * own kind. Because collect suspends until the flow ends or the coroutine is cancelled, each flow
 * needs its own coroutine to be collected at the same time as the others.
 */
package app.ui.callbacks

import com.ixvinix.talrenor.ui.register.fragment.ForgetPasswordFragment
import kotlinx.coroutines.CoroutineScope

internal class ForgetPasswordFlowCollector(
    private val fragment: ForgetPasswordFragment,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> {
                fragment.vm.defaultPhoneInfoFlow.collect(
                    ForgetPasswordCountryCollector(fragment, 0)
                )
            }
            1 -> {
                fragment.vm.selectedCountryFlow.collect(
                    ForgetPasswordCountryCollector(fragment, 1)
                )
            }
            else -> {
                fragment.vm.forgetPasswordResultFlow.collect(
                    ForgetPasswordResultCollector(fragment)
                )
            }
        }
    }
}
