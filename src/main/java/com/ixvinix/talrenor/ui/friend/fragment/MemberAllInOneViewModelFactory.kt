/*
 * Creates the fragment's view model, passing it a weak reference to the application context and
 * the MemberManager instance.
 */
package com.ixvinix.talrenor.ui.friend.fragment

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.account.MemberManager
import com.ixvinix.talrenor.ui.friend.viewmodel.MemberAllInOneFragmentViewModel
import java.lang.ref.WeakReference

internal class MemberAllInOneViewModelFactory(fragment: androidx.fragment.app.Fragment) :
    ViewModelProvider.NewInstanceFactory() {
    /**
     * requireContext() throws unless the fragment is attached, so the factory must be built after
     * attachment.
     */
    private val wr: WeakReference<Context> = WeakReference<Context>(fragment.requireContext().applicationContext)

    /**
     * modelClass is ignored, and this view model is returned through an unchecked cast.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return MemberAllInOneFragmentViewModel(
            wr,
            MemberManager.getInstance()
        ) as T
    }
}
