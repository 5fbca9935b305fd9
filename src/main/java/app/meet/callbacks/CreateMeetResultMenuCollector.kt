/*
 * Fills the meet result screen's options menu from a flow built on a StateMachineLambda. The flow
 * is produced on the IO dispatcher and collected only while the view lifecycle is at least
 * CREATED. Each emission goes to a HistoryMenuLoader that holds the given menu and inflater.
 */
package app.meet.callbacks

import android.view.Menu
import android.view.MenuInflater
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import app.chatroom.callback.StateMachineLambda
import com.ixvinix.talrenor.ui.meet.CreateMeetResultFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class CreateMeetResultMenuCollector(
    val fragment: CreateMeetResultFragment,
    val inflater: MenuInflater,
    val menu: Menu
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // flowOn moves only the upstream flow builder to IO, and collection stays in the caller's
        // context.
        flow(StateMachineLambda(15, fragment.messagePlusVm, null)).flowOn(Dispatchers.IO)
            .flowWithLifecycle(fragment.viewLifecycleOwner.lifecycle, Lifecycle.State.CREATED).collect(
                HistoryMenuLoader(menu, inflater)
            )
    }
}
