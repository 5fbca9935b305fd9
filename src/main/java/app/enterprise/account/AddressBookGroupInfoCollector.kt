/*
 * Restarts mode 2 of AddressBookModeCoroutine, which collects group info, each time the address
 * book view reaches started and cancels it on stop.
 */
package app.enterprise.account

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAddressBookFragment

suspend fun AddressBookGroupInfoCollector(f: EnterpriseAddressBookFragment) {
    f.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) { AddressBookModeCoroutine(f, 2) }
}
