/*
 * Runs one of thirteen suspending jobs picked by a numeric case id, against a target of the type
 * that case expects. Most cases collect a view model or adapter flow into a matching collector and
 * suspend until the flow ends or the coroutine is cancelled. The others delay a callback, drain a
 * flow, emit periodic ticks, or run two background checks that set button visibility. A target of
 * the wrong type makes the cast throw ClassCastException.
 */
package app.friend.ui

import android.view.View
import app.celebrity2.CelebrityListLoadStateCollector
import app.celebrity2.CelebrityPageLoadStateCollector
import app.chatroom.callback.DocumentMediaCallback
import app.ui.callbacks.DispatchCollector
import app.group.callback.DeleteMembersCollector
import app.group.callback.GroupCreateOrSearchCoroutine
import app.group.callback.GroupSearchStateEmitter
import app.group.callback.GroupTypeChooserResultEmitter
import app.group.callback.SearchGroupStateCollector
import com.ixvinix.talrenor.ui.celebrity.fragment.CelebrityItemPageFragment
import com.ixvinix.talrenor.ui.celebrity.fragment.CelebrityListFragment
import com.ixvinix.talrenor.ui.friend.fragment.CustomNickNameSetFragment
import com.ixvinix.talrenor.ui.friend.viewmodel.FriendListFragmentViewModel
import com.ixvinix.talrenor.ui.group.fragment.GroupCreateOrSearchFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupMemberFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupMemberRemoveFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupSearchFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupSearchResultFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupTypeChooserFragment
import com.ixvinix.talrenor.ui.state.ReloadFriendTrigger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext

/**
 * caseId and target must agree: for example, caseId 9 needs a GroupMemberRemoveFragment as its
 * target.
 */
class FragmentFlowCollector(
    private val caseId: Int,
    private val target: Any?
) {

    suspend fun run() {
        // Ids 0 to 11 each have a branch; every other id, such as 12 or -1, falls to the else
        // branch and is treated as a GroupTypeChooserFragment.
        when (caseId) {

            // Case0: CustomNickNameSetFragment
            0 -> {
                val f = target as CustomNickNameSetFragment
                val flow = f.vm.updateNicknameState
                flow.collect(NicknameStateCollector(f))
            }

            // Case1: FriendListFragmentViewModel
            1 -> {
                val vm = target as FriendListFragmentViewModel
                ReloadFriendTrigger.triggerFlow.collect(
                    DispatchCollector(vm, 11)
                )
            }

            // Case2: CelebrityItemPageFragment
            2 -> {
                val f = target as CelebrityItemPageFragment
                // If the fragment has no pageAdapter yet, the safe calls skip collection and the
                // case returns at once.
                f.pageAdapter?.loadStateFlow
                    ?.collect(CelebrityPageLoadStateCollector(f))
            }

            // Case3: CelebrityListFragment
            3 -> {
                val f = target as CelebrityListFragment
                f.pageAdapter?.loadStateFlow
                    ?.collect(CelebrityListLoadStateCollector(f))
            }

            // Case4: delayed callback
            4 -> {
                val cb = target as DocumentMediaCallback
                // The callback runs once, 300 ms after this case starts, unless the coroutine is
                // cancelled during the wait.
                delay(300)
                cb.invoke()
            }

            // Case5: Flow collect, values discarded
            5 -> {
                val flow = target as Flow<*>
                // The no-argument collect runs the flow only for its side effects and ignores
                // every emitted value.
                flow.collect()
            }

            // Case6: periodic tick producer
            6 -> {
                @Suppress("UNCHECKED_CAST")
                val dispatcher = target as ProducerScope<Unit>
                // The first tick goes out after 300 ms and then one every 300 ms; send suspends
                // while the channel cannot accept, and the loop ends only when the coroutine is
                // cancelled or send throws.
                delay(300)
                while (true) {
                    dispatcher.send(Unit)
                    delay(300)
                }
            }

            // Case7: GroupCreateOrSearchFragment
            7 -> {
                val f = target as GroupCreateOrSearchFragment
                // Each check runs on the IO dispatcher, and the view is changed after withContext
                // resumes on the caller's dispatcher; the second check starts only after the first
                // finishes. Both use binding!!, which throws if the view binding is gone.
                if (withContext(Dispatchers.IO, GroupCreateOrSearchCoroutine(f, null, 0) as suspend CoroutineScope.() -> Boolean)) {
                    f.binding!!.btnCreateEnterpriseGroup.visibility = View.VISIBLE
                }
                if (withContext(Dispatchers.IO, GroupCreateOrSearchCoroutine(f, null, 1) as suspend CoroutineScope.() -> Boolean)) {
                    f.binding!!.btnCreateGroup.visibility = View.GONE
                }
            }

            // Case8: GroupMemberFragment
            8 -> {
                val f = target as GroupMemberFragment
                f.viewModel.queryGroupInfo
                    .collect(DispatchCollector(f, 14))
            }

            // Case9: GroupMemberRemoveFragment
            9 -> {
                val f = target as GroupMemberRemoveFragment
                f.viewModel.deleteMembers
                    .collect(DeleteMembersCollector(f))
            }

            // Case10: GroupSearchFragment
            10 -> {
                val f = target as GroupSearchFragment
                f.vm.searchGroupState
                    .collect(GroupSearchStateEmitter(f))
            }

            // Case11: GroupSearchResultFragment
            11 -> {
                val f = target as GroupSearchResultFragment
                f.vm.searchGroupState
                    .collect(SearchGroupStateCollector(f))
            }

            // Case12: GroupTypeChooserFragment
            else -> {
                val f = target as GroupTypeChooserFragment
                f.viewModel.checkEaMember
                    .collect(GroupTypeChooserResultEmitter(f))
            }
        }
    }
}
