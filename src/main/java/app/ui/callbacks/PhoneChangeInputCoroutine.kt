/*
 * Runs one of two jobs for the phone-change input screen. Index 0 collects the view model's
 * msisdnVerifyResult into a MsisdnVerifyObserver. Any other index loads the country list and then,
 * on the main dispatcher, initialises the fragment's country data.
 */
package app.ui.callbacks

import com.ixvinix.talrenor.ui.register.fragment.PhoneChangeInputFragment
import java.text.SimpleDateFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.country.CountryCache

class PhoneChangeInputCoroutine(private val fragment: PhoneChangeInputFragment, private val caseIndex: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (caseIndex) {
            // collect suspends while the flow is active, so this branch ends only when its
            // coroutine is cancelled or the flow completes.
            0 ->
                fragment.vm.msisdnVerifyResult.collect(MsisdnVerifyObserver(fragment))
            else -> {
                val dateFormat: SimpleDateFormat = com.ixvinix.talrenor.global.component.LogUtil.dateFormat
                CountryCache.getInstance().loadCountries()
                // initCountry runs only after loadCountries has returned, and it runs on Main
                // whatever dispatcher the loading used.
                val dispatcher = Dispatchers.Main
                withContext(dispatcher) { fragment.initCountry() }
            }
        }
    }
}
