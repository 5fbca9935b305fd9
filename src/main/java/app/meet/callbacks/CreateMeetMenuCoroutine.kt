/*
 * Collects a flow built from StateMachineLambda case 15 over the fragment's messagePlusVm into a
 * CreateMeetMenuCollector, which holds the menu and its inflater. The upstream runs on the IO
 * dispatcher. Collection only proceeds while the view lifecycle is at least CREATED.
 */
package app.meet.callbacks

import android.view.Menu
import android.view.MenuInflater
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import app.chatroom.callback.StateMachineLambda
import com.ixvinix.talrenor.ui.meet.CreateMeetFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class CreateMeetMenuCoroutine(private val fragment: CreateMeetFragment,
                              private val inflater: MenuInflater, private val menu: Menu) {
    suspend fun run() {
        val messagePlusVm = fragment.messagePlusVm
        flow(StateMachineLambda(15, messagePlusVm, null))
            .flowOn(Dispatchers.IO).flowWithLifecycle(
                fragment.viewLifecycleOwner.lifecycle, Lifecycle.State.CREATED,
            ).collect(CreateMeetMenuCollector(menu, inflater))
    }
}
