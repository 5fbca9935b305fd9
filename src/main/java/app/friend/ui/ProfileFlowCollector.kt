/*
 * Collects one ProfileFragment view-model flow picked by eventType: 0 for logout results, 1 for
 * head shot states and any other value for HR attendance. collectFlow suspends for as long as the
 * collection runs.
 */
package app.friend.ui

import app.ui.callbacks.DispatchCollector
import com.ixvinix.talrenor.ui.friend.fragment.ProfileFragment

class ProfileFlowCollector(private val profileFragment: ProfileFragment, private val eventType: Int) {

    suspend fun collectFlow() {
        when (eventType) {
            0 -> {
                profileFragment.viewModel.logoutResultFlow.collect(LogoutResultCollector(profileFragment))
            }
            1 -> {
                profileFragment.viewModel.headShotResultFlow.collect(HeadShotStateCollector(profileFragment))
            }
            else -> {
                profileFragment.viewModel.showHrAttendanceResult.collect(DispatchCollector(profileFragment, 10))
            }
        }
    }
}
