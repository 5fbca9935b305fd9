package app.group.callback

import android.widget.Toast
import app.dialog.DialogHelper
import com.ixvinix.talrenor.ui.group.fragment.GroupMemberRemoveFragment
import com.ixvinix.talrenor.ui.group.viewmodel.GroupMemberRemoveFragmentViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects delete-members results for a GroupMemberRemoveFragment; each emitted value must be a
 * DeleteMembersResult or the cast throws.
 */
class DeleteMembersCollector(private val fragment: GroupMemberRemoveFragment) : FlowCollector<Any?> {
    // Hides the progress dialog, then reacts to the outcome of removing the members.
    override suspend fun emit(value: Any?) {
        val result = value as GroupMemberRemoveFragmentViewModel.DeleteMembersResult
        fragment.setProgressDialogVisible(false)
        when (result) {
            is GroupMemberRemoveFragmentViewModel.DeleteMembersResult.Success -> {
                val activity = fragment.activity
                if (activity != null) {
                    // Skipped when the fragment is detached, so no follow-up dialog appears;
                    // action code 3 selects the behaviour in GroupMemberRemoveCallback.
                    DialogHelper.show(activity, GroupMemberRemoveCallback(fragment, 3))
                }
            }
            is GroupMemberRemoveFragmentViewModel.DeleteMembersResult.Error -> {
                // requireContext throws if the fragment is no longer attached when an error
                // arrives.
                Toast.makeText(fragment.requireContext(), result.msg, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
