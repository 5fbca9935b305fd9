/*
 * Coroutine body for a login fragment: kind 0 collects the view model's result into a login
 * collector, and any other kind collects the legacy-data check into a dispatch collector.
 */
package app.ui.callbacks

import com.ixvinix.talrenor.ui.register.fragment.LoginFragment
import kotlinx.coroutines.CoroutineScope

class LoginFragmentCoroutine(val fragment: LoginFragment, val kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when(kind) {
            0 -> fragment.viewModel.result.collect(LoginAccountCollector(fragment))
            else -> fragment.viewModel.checkLegacyData(fragment.requireContext()).collect( DispatchCollector(fragment, 0))
        }
    }


}
