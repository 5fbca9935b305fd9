/*
 * Base class for the celebrity management screens. It reads the managed account's user id from the
 * fragment arguments under managerUserId and owns a view model made through a factory that carries
 * a CelebrityParentCallback built with 1. Once the view exists, it observes celebrityInfo and
 * hands each value to a CelebrityParentCallback built with 0. Subclasses override updateTitle to
 * show the name.
 */
package com.ixvinix.talrenor.ui.servicecircle.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.fans.handlers.CelebrityParentCallback
import app.share.SavedStateViewModelProviderFactory
import app.util.CommonUtils2
import com.ixvinix.talrenor.ui.MemoryDumpFragment
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.CelebrityParentFragmentViewModel
import extensions.FragmentArgs

abstract class CelebrityParentFragment: MemoryDumpFragment() {
    private val parentViewModel by viewModels<CelebrityParentFragmentViewModel>(factoryProducer = {
        SavedStateViewModelProviderFactory(this, CelebrityParentCallback(this, 1))
    })

    /**
     * The JvmName gives the property getter a different JVM name, so it does not clash with the
     * explicit getCelebrityUserId below, which has the same signature.
     */
    @get:JvmName("celebrityUserIdArgument")
    val celebrityUserId: String? by FragmentArgs.argsString(this, BUNDLE_KEY_MANAGER_USER_ID)

    /** celebrityUserId, as the screens and their handlers ask for it. */
    fun getCelebrityUserId(): String? = celebrityUserId

    companion object {
        const val BUNDLE_KEY_MANAGER_USER_ID: String = "managerUserId"
    }

    /**
     * Empty by default, so subclasses without a title to show need not override it.
     */
    open fun updateTitle(displayName: String?) {}

    /**
     * Gives subclasses and handlers access to the lazily created parent view model; the first call
     * creates it.
     */
    fun getParentVm(): CelebrityParentFragmentViewModel {
        return parentViewModel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered on the view lifecycle, so updateTitle is never called without a view.
        // The title follows the account's name.
        getParentVm().celebrityInfo.observe(viewLifecycleOwner) { myInfo -> CelebrityParentCallback(this, 0).invoke(myInfo) }
    }

}
