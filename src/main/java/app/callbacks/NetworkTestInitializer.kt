/*
 * Supplies NetworkTestFragment with either its list adapter or its view model factory, chosen by
 * mode. In mode 0, tapping an item passes its domainName to FragmentResultHandler with code 11.
 * Any other mode wraps NetworkTestUpdater in mode 3, which builds the view model.
 */
package app.callbacks

import app.share.SavedStateViewModelProviderFactory
import app.ui.callbacks.FragmentResultHandler
import com.ixvinix.talrenor.ui.more.adapter.NetworkTestAdapter
import com.ixvinix.talrenor.ui.more.fragment.NetworkTestFragment

class NetworkTestInitializer(
    private val fragment: NetworkTestFragment,
    private val mode: Int
): Function0<Any?> {
    override fun invoke(): Any? {
        return when (mode) {
            0 -> NetworkTestAdapter(fragment.requireContext()) { _, item -> FragmentResultHandler(fragment, 11)("", item.domainName) }
            else -> SavedStateViewModelProviderFactory(fragment, NetworkTestUpdater(fragment, 3))
        }
    }
}
