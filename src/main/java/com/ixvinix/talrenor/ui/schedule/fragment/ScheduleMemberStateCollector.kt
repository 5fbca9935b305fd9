package com.ixvinix.talrenor.ui.schedule.fragment

import android.view.View
import com.ixvinix.talrenor.ui.schedule.viewmodel.ScheduleMemberListFragmentViewModel.State
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the member list [State] and switches between progress and
 * success. On success it shows either the member list or the empty text
 * and binds the emitted data to the fragment's adapter.
 */
class ScheduleMemberStateCollector(
    private val fragment: ScheduleMemberListFragment
) : FlowCollector<State> {
    override suspend fun emit(value: State) {
        when (value) {
            State.Progress -> {
                fragment.run {
                    // Only the progress bar is shown; list and empty text keep their last
                    // visibility until a Success arrives.
                    vb.progressBar.root.visibility = View.VISIBLE

                }
            }

            is State.Success -> {
                fragment.run {

                    vb.progressBar.root.visibility = View.GONE
                    // The list and the empty text are mutually exclusive: an empty data set shows
                    // only the empty text.
                    vb.memberListView.visibility =
                        if (value.data.isNotEmpty()) View.VISIBLE else View.GONE
                    vb.emptyTextView.visibility =
                        if (value.data.isNotEmpty()) View.GONE else View.VISIBLE

                    // If the adapter is not yet created the data is not bound.
                    adapter?.setData(value.data)
                }
            }

        }
    }
}
