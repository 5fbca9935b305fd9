/*
 * Builds an InsuranceConferenceViewModel whatever modelClass is requested, giving it a weak
 * reference to the application context.
 */
package com.ixvinix.talrenor.ui.webrtc.fragment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ixvinix.talrenor.ui.webrtc.viewmodel.InsuranceConferenceViewModel
import java.lang.ref.WeakReference

class InsuranceConferenceViewModelFactory(val fragment: InsuranceConferenceFragment) : ViewModelProvider.NewInstanceFactory() {
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    // requireContext throws IllegalStateException if the fragment is not attached when the factory
    // is asked for a model.
    val weakReference = WeakReference(fragment.requireContext().applicationContext)
    val result = InsuranceConferenceViewModel(weakReference)
    return result as T
  }
}
