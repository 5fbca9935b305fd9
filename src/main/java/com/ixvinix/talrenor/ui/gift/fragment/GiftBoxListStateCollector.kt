/*
 * Reacts to each gift box list state from a flow. Errors hide the progress bar and show a dialog
 * with the state's message, successes hide it and pass the data to the fragment's list, and loads
 * only refresh the list.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.app.AlertDialog
import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftBoxListViewModel.GiftBoxState
import app.dialog.DialogHelper
import kotlinx.coroutines.flow.FlowCollector

class GiftBoxListStateCollector constructor(private val fragment: GiftBoxListFragment) : FlowCollector<GiftBoxState> {
    override suspend fun emit(state: GiftBoxState) {
        when (state) {
            is GiftBoxState.Error -> {
                this.fragment.viewBinding.progressBar.getRoot()
                    .setVisibility(View.GONE)
                DialogHelper.setPositiveButtonAndShow(AlertDialog.Builder(
                    fragment.requireActivity()).setTitle(R.string.app_name
                ).setMessage(state.msg), R.string.ok, null)
            }
            is GiftBoxState.Success -> {
                this.fragment.viewBinding.progressBar.getRoot()
                    .setVisibility(View.GONE)
                this.fragment.updateList(state.data)
            }
            is GiftBoxState.Load -> {
                // Unlike the other two cases, this leaves the progress bar visible or hidden as it
                // was.
                this.fragment.updateList(state.data)
            }
        }
    }
}
