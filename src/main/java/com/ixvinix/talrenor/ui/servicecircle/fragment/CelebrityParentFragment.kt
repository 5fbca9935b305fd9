package com.ixvinix.talrenor.ui.servicecircle.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.util.CommonUtils2
import com.ixvinix.talrenor.ui.MemoryDumpFragment
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.CelebrityParentFragmentViewModel
import extensions.FragmentArgs

/**
 * Base class for celebrity screens. Subclasses must supply the managerUserId argument and may
 * override updateTitle.
 */
abstract class CelebrityParentFragment: MemoryDumpFragment() {
    private val parentViewModel by viewModels<CelebrityParentFragmentViewModel>(factoryProducer = {
        ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
    })

    /**
     * Read from the fragment arguments under BUNDLE_KEY_MANAGER_USER_ID. It is null when the
     * argument is absent.
     */
    val celebrityUserId: String? by FragmentArgs.argsString(this, BUNDLE_KEY_MANAGER_USER_ID)

    companion object {
        const val BUNDLE_KEY_MANAGER_USER_ID: String = "managerUserId"
    }

    open fun updateTitle(displayName: String) {}

    fun getParentVm(): CelebrityParentFragmentViewModel {
        return parentViewModel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered on the view lifecycle, so updateTitle is never called without a view.
        getParentVm().celebrityInfo.observe(viewLifecycleOwner) { myInfo ->
            if (myInfo != null) {
                // Check User Status
                if (myInfo.celebrityUser == null || myInfo.user == null) {
                    // Incomplete info is ignored and the screen stays open unchanged.
                    return@observe
                } else if (myInfo.user!!.status!! == "suspended") {
                    // A suspended user loses access to the screen.
                    CommonUtils2.popBackStack(parentFragmentManager)
                    return@observe
                } else if (myInfo.celebrityUser!!.status!! != "actived") {
                    // Any celebrity status other than "actived" also closes the screen.
                    CommonUtils2.popBackStack(parentFragmentManager)
                    return@observe
                }
                updateTitle(myInfo.celebrityUser!!.displayName!!)
            }
        }
    }

}
