/*
 * Reacts to each leader-change result. Progress is cancelled first, then a dialog is shown through
 * DialogHelper, but only while the fragment has an activity.
 */
package app.group.callback

import app.enterprise.account.DialogActionHandler
import app.dialog.DialogHelper
import com.ixvinix.talrenor.ui.group.fragment.GroupLeaderChangeFragment
import com.ixvinix.talrenor.ui.group.viewmodel.GroupLeaderChangeFragmentViewModel.LeaderChangeResult
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import kotlinx.coroutines.flow.FlowCollector

/**
 * 接收群變更群主。
 */
class GroupLeaderChangeResultCollector(
    private val fragment: GroupLeaderChangeFragment
) : FlowCollector<LeaderChangeResult> {
    // GroupLeaderChangeFragment
    override suspend fun emit(value: LeaderChangeResult) {
        fragment.cancelProgress()
        when (value) {
            is LeaderChangeResult.Success -> {
                fragment.activity?.let { activity ->
                    LocalBroadcastManager.getInstance(activity).unregisterReceiver(fragment.broadcastReceiver)
                    // The success dialog is driven by LeaderChangeDialogAction with code 0 for
                    // this fragment.
                    DialogHelper.showDialog(activity, LeaderChangeDialogAction(fragment, 0))
                }
            }
            is LeaderChangeResult.Error -> {
                fragment.activity?.let { activity ->
                    DialogHelper.showDialog(
                        activity,
                        DialogActionHandler(14, activity, value)
                    )
                }
            }
        }
    }
}
