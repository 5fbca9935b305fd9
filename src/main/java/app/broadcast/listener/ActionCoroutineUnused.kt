package app.broadcast.listener

// Out of the build: branches of ActionCoroutine.invokeSuspend that nothing reaches. Label 4 runs
// the address-book flow of the left-out AddressBookModeCoroutine (only the left-out
// JoinAccountQueryCollector builds it); labels 7 and 19 read an enterpriseRepository and a
// groupRepository that their view models do not have, and no ActionCoroutine is built with them.
import android.content.Context
import app.enterprise.account.AddressBookModeCoroutine
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAddressBookFragment
import com.ixvinix.talrenor.ui.enterprise.viewmodel.EnterpriseJoinAccountFragmentViewModel
import com.ixvinix.talrenor.ui.friend.viewmodel.GroupAllInOneFragmentViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ActionCoroutineUnused(val label: Int, val input: Any?, val receiver: Any?) {
    fun invokeSuspend(result: Result<Any?>): Any? {
        when (this.label) {
            4 -> {
                result.getOrThrow()
                val scope = this.receiver as CoroutineScope
                val fragment = this.input as EnterpriseAddressBookFragment
                scope.launch { AddressBookModeCoroutine(fragment, 3) }
                scope.launch { AddressBookModeCoroutine(fragment, 4) }
                return Unit
            }
            7 -> {
                result.getOrThrow()
                val viewModel = this.receiver as EnterpriseJoinAccountFragmentViewModel
                viewModel.mutableEnterpriseList.postValue(viewModel.enterpriseRepository.getEnterpriseList(this.input as Context))
                return Unit
            }
            19 -> {
                result.getOrThrow()
                val viewModel = this.receiver as GroupAllInOneFragmentViewModel
                val context = viewModel.appContextRef.get()
                if (context != null) {
                    val groupId = this.input as String
                    return viewModel.groupRepository.loadGroup(context, groupId)
                }

                return null
            }
        }
        return null
    }
}
