/*
 * Builds the celebrity page view model from a weak reference to the application context and the
 * MemberManager singleton.
 */
package com.ixvinix.talrenor.ui.friend.fragment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.account.MemberManager
import com.ixvinix.talrenor.ui.friend.viewmodel.CelebrityAllInOneFragmentViewModel
import java.lang.ref.WeakReference

/**
 * CelebrityAllInOneFragment 的 ViewModel Factory
 */
internal class CelebrityAllInOneViewModelFactory(
    private val fragment: CelebrityAllInOneFragment
) : ViewModelProvider.NewInstanceFactory() {

    /**
     * Ignores modelClass and always returns a CelebrityAllInOneFragmentViewModel, cast unchecked
     * to T. requireContext throws if the fragment is not attached.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Application Context
        val weakAppContext = WeakReference(fragment.requireContext().applicationContext)
        val memberManager = MemberManager.getInstance()
        return CelebrityAllInOneFragmentViewModel(
            context = weakAppContext,
            memberManager = memberManager
        ) as T
    }
}
