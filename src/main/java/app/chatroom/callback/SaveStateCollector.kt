/*
 * Shows file-save states from the document media view model in the fragment's progress panel and
 * in toasts. Saving shows the panel with the downloading label. Success and failure both hide it,
 * reset selection mode to None, then show a short toast.
 */
package app.chatroom.callback

import android.widget.Toast
import androidx.core.view.isVisible
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.component.mediacollection.SelectMode
import com.ixvinix.talrenor.ui.chatroom.fragment.DocumentMediaFragment
import com.ixvinix.talrenor.ui.chatroom.vm.DocumentMediaFragmentViewModel
import kotlinx.coroutines.flow.FlowCollector

class SaveStateCollector(private val fragment: DocumentMediaFragment) :
    FlowCollector<DocumentMediaFragmentViewModel.SaveState> {

    override suspend fun emit(state: DocumentMediaFragmentViewModel.SaveState) {
        when (state) {
            DocumentMediaFragmentViewModel.SaveState.Saving -> {
                // Deletion uses the same action panel, so its label is rewritten on every Saving
                // state.
                fragment.binding.actionDialog.message.text = fragment.requireContext().getString(R.string.downloading)
                fragment.binding.actionDialog.progressLayout.isVisible = true
            }

            DocumentMediaFragmentViewModel.SaveState.SaveSuccess -> {
                fragment.binding.actionDialog.progressLayout.isVisible = false
                fragment.viewModel.setSelectMode(SelectMode.None)
                Toast.makeText(fragment.context, R.string.saveComplete, Toast.LENGTH_SHORT).show()
            }

            is DocumentMediaFragmentViewModel.SaveState.SaveFail -> {
                fragment.binding.actionDialog.progressLayout.isVisible = false
                fragment.viewModel.setSelectMode(SelectMode.None)

                val messageResId =
                    if (state.code == 204) R.string.file_has_expired_access else R.string.photo_can_not_download
                Toast.makeText(fragment.context, messageResId, Toast.LENGTH_SHORT).show()
            }
        }
    }

}
