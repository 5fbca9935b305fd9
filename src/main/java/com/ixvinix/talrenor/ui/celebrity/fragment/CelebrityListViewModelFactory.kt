/*
 * Builds CelebrityListFragmentViewModel with a weak reference to the fragment's application
 * context; requireContext throws if creation happens before the fragment is attached.
 */
package com.ixvinix.talrenor.ui.celebrity.fragment

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ixvinix.talrenor.ui.celebrity.vm.CelebrityListFragmentViewModel
import java.lang.ref.WeakReference

class CelebrityListViewModelFactory(
    private val fragment: CelebrityListFragment
) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return CelebrityListFragmentViewModel(
            WeakReference<Context>(fragment.requireContext().applicationContext)
        ) as T
    }
}
