/*
 * Handles each check-member result by hiding the progress layout and then handing either the
 * invite and reject lists or the error message to the fragment.
 */
package app.enterprise.account

import android.view.View
import extensions.FragmentArgs.tagOf as _fragmentArgs
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAddressBookFragment
import com.ixvinix.talrenor.ui.enterprise.viewmodel.EnterpriseAddressBookViewModel.CheckEaMemberResult
import kotlinx.coroutines.flow.FlowCollector

class CheckEaMemberCollector(private val fragment: EnterpriseAddressBookFragment) : FlowCollector<CheckEaMemberResult> {
    override suspend fun emit(result: CheckEaMemberResult) {
        _fragmentArgs(this.fragment)
        result.toString()
        // The binding is force-unwrapped, so it must still exist when a result is emitted.
        this.fragment.binding!!.progressLayout.visibility = View.GONE
        // Success passes both lists to the fragment, while Error passes only its message.
        when (result) {
            is CheckEaMemberResult.Success -> this.fragment.checkEaMemberSuccess(result.inviteList, result.rejectList)
            is CheckEaMemberResult.Error -> this.fragment.checkEaMemberError(result.msg)
        }
    }
}
