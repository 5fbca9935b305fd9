/*
 * Renders each SendGiftListState emitted for the sent-gift list. Success hides the progress bar
 * and shows the orders. Error hides the progress bar and shows an alert with the state's message
 * and an OK button handled by DialogButtonListener(10). Load updates the orders and leaves the
 * progress bar as it is. Any other state is ignored. A value that is not a SendGiftListState makes
 * the cast throw.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.app.AlertDialog
import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.ui.gift.viewmodel.SendGiftListViewModel
import app.ui.callbacks.DialogButtonListener
import kotlinx.coroutines.flow.FlowCollector

class SendGiftListStateCollector(
    private val fragment: SendGiftListFragment
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val state = value as SendGiftListViewModel.SendGiftListState

        fun updateForm(state: SendGiftListViewModel.SendGiftListState) {
            when (state) {
                is SendGiftListViewModel.SendGiftListState.Success -> {
                    fragment.viewBinding.progressBar.root.visibility = View.GONE
                    fragment.updateOrderList(state.data)
                }
                is SendGiftListViewModel.SendGiftListState.Error -> {
                    fragment.viewBinding.progressBar.root.visibility = View.GONE
                    AlertDialog.Builder(fragment.requireActivity()).apply {
                        setTitle(R.string.app_name)
                        setMessage(state.msg)
                        setPositiveButton(R.string.ok, DialogButtonListener(10))
                        create().show()
                    }
                }
                is SendGiftListViewModel.SendGiftListState.Load -> fragment.updateOrderList(state.data)
                else -> {}
            }
        }
        updateForm(state)
    }
}
