/*
 * Shows message-deletion states from the document media view model in the fragment's progress
 * panel. Deleting shows the panel with the delete label. Finishing and failing both hide it and
 * reset selection mode to None. Success then reloads the media messages, and failure shows the
 * error in a dialog.
 */
package app.chatroom.callback

import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.component.mediacollection.SelectMode
import com.ixvinix.talrenor.ui.chatroom.fragment.DocumentMediaFragment
import com.ixvinix.talrenor.ui.chatroom.vm.DocumentMediaFragmentViewModel
import android.app.AlertDialog
import androidx.core.view.isVisible
import kotlinx.coroutines.flow.FlowCollector
import app.dialog.DialogHelper

class DeleteStateCollector(private val fragment: DocumentMediaFragment) :
    FlowCollector<DocumentMediaFragmentViewModel.DeleteMsgState> {

    override suspend fun emit(state: DocumentMediaFragmentViewModel.DeleteMsgState) {
        when (state) {
            DocumentMediaFragmentViewModel.DeleteMsgState.Deleting -> {
                fragment.binding.actionDialog.message.text = fragment.requireContext().getString(R.string.delete)
                fragment.binding.actionDialog.progressLayout.isVisible = true
            }

            DocumentMediaFragmentViewModel.DeleteMsgState.DeleteFinish -> {
                fragment.binding.actionDialog.progressLayout.isVisible = false
                fragment.viewModel.setSelectMode(SelectMode.None)
                fragment.loadMediaMessages()
            }

            is DocumentMediaFragmentViewModel.DeleteMsgState.DeleteFail -> {
                fragment.binding.actionDialog.progressLayout.isVisible = false
                fragment.viewModel.setSelectMode(SelectMode.None)
                // The dialog is skipped when the fragment is not attached to an activity, because
                // activity is null then.
                fragment.activity?.let {
                    AlertDialog.Builder(it).apply {
                        setTitle(R.string.app_name)
                        setMessage(state.errorMessage)
                        // The builder is passed to DialogHelper with a confirm button and no click
                        // listener. The message text comes from the failure state itself.
                        DialogHelper.showWithPositiveButton(this, R.string.confirm, null)
                    }
                }
            }
        }
    }

}
