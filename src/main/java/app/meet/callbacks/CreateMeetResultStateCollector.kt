/*
 * Collects one of the view model's result states into its matching collector. Kind 0 follows the
 * delete-meet state, and any other kind follows the send-invite state. The call suspends for as
 * long as that collection runs.
 */
package app.meet.callbacks

import com.ixvinix.talrenor.ui.meet.CreateMeetResultFragment
import kotlinx.coroutines.CoroutineScope

class CreateMeetResultStateCollector(
    val fragment: CreateMeetResultFragment,
    val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        when (kind) {
            0 -> {
                fragment.viewModel.deleteMeetState.collect(
                    DeleteMeetStateCollector(fragment)
                )
            }

            else -> {
                fragment.viewModel.sendInviteState.collect(
                    SendInviteStateCollector(
                        fragment
                    )
                )
            }
        }
    }
}
