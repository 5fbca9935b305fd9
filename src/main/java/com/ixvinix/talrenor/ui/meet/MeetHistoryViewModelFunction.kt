package com.ixvinix.talrenor.ui.meet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ixvinix.talrenor.ui.meet.viewmodel.MeetHistoryFragmentViewModel
import java.lang.ref.WeakReference

/** Builds the meet history view model on the application context of [fragment]. */
class MeetHistoryViewModelFunction(val fragment: MeetHistoryFragment) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return MeetHistoryFragmentViewModel(WeakReference(fragment.requireContext().applicationContext)) as T
    }
}
