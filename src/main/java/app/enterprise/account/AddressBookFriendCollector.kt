/*
 * While the fragment's view is at least started, runs mode 0 of AddressBookModeCoroutine, which
 * collects the friend list.
 */
package app.enterprise.account

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAddressBookFragment

suspend fun AddressBookFriendCollector(f: EnterpriseAddressBookFragment) { f.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) { AddressBookModeCoroutine(f, 0) } }
