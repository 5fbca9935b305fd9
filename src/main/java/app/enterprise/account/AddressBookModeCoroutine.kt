/*
 * Chooses one collection job for the address book fragment by mode. Modes 0 to 2 pass view model
 * flows to their own collectors, and mode 3 passes each query result to FragmentCoroutine. Any
 * other value debounces search editor input by 500 ms, drops repeated text and runs
 * SearchCoroutine on it.
 */
package app.enterprise.account

import app.friend.SearchCoroutine
import app.search.SearchEditorFlowBlock
import app.task.FragmentCoroutine
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAddressBookFragment
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.drop

suspend fun AddressBookModeCoroutine(f: EnterpriseAddressBookFragment, m: Int) {
    when (m) {
        0 -> f.viewModel.friendList.collect(FriendListCollector(f))
        1 -> f.viewModel.checkEaMember.collect(CheckEaMemberCollector(f))
        2 -> f.viewModel.queryGroupInfo.collect(GroupInfoCollector(f))
        // collectLatest cancels an unfinished FragmentCoroutine call when a newer query result
        // arrives.
        3 -> f.viewModel.queryResult.collectLatest { FragmentCoroutine(24, f, it) }
        else -> { f.vb.searchEditor.let { e ->
            // search editor input flow built from two blocks on the editor
            callbackFlow(SearchEditorFlowBlock(e, null, 0)).onStart(SearchEditorFlowBlock(e, null, 1)).drop(1)
                .debounce(500.milliseconds)
                .distinctUntilChanged()
                .collectLatest { SearchCoroutine(24, f, it) }
        }}
    }
}
