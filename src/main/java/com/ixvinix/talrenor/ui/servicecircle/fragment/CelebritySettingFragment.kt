/*
 * Shows the celebrity settings screen. It inflates its binding, sets the toolbar title, and
 * attaches CelebritySettingClickListener with index 0 to the toolbar navigation and index 1 to the
 * notification button. It pops itself off the back stack when no celebrity id is set.
 */
package com.ixvinix.talrenor.ui.servicecircle.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talrenor.R
import com.talrenor.databinding.FragmentPermiumClubSettingBinding
import app.fans.handlers.CelebritySettingClickListener
import navigation.popBackStackSafely
import ui.ViewUtils

class CelebritySettingFragment : CelebrityParentFragment() {

    private var binding: FragmentPermiumClubSettingBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no celebrity id there are no settings to show, so the fragment removes itself from
        // the back stack.
        if (TextUtils.isEmpty(celebrityUserId)) {
            popBackStackSafely(parentFragmentManager)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentPermiumClubSettingBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the fragment from holding the destroyed view while the
        // fragment itself lives on.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.apply {
            titleLayout.toolbar.apply {
                title = getString(R.string.settings)
                setNavigationOnClickListener(CelebritySettingClickListener(this@CelebritySettingFragment, 0))
            }
            fansP2pNoticationButton.setOnClickListener(CelebritySettingClickListener(this@CelebritySettingFragment, 1))
        }
        ViewUtils.applyWindowInsets(binding!!.root, 3, false)
    }

    companion object {
        const val TAG = "CelebritySettingFragment"
    }
}
