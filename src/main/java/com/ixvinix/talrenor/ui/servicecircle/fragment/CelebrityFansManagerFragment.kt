/*
 * Shows the fans-management screen for the celebrity account whose id comes from the parent
 * fragment's arguments. The toolbar and two buttons get their listeners from
 * FansManagerClickListener, each built from this fragment. onCreate leaves the screen when the id
 * is missing, and the view binding exists only between onCreateView and onDestroyView.
 */
package com.ixvinix.talrenor.ui.servicecircle.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.fans.handlers.FansManagerClickListener
import app.util.CommonUtils2
import com.talrenor.R
import com.talrenor.databinding.FragmentCelebrityFansManagerBinding
import ui.ViewUtils

class CelebrityFansManagerFragment: CelebrityParentFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView, the window the !! accesses in
     * onViewCreated rely on.
     */
    private var binding: FragmentCelebrityFansManagerBinding? = null

    companion object {
        const val TAG: String = "CelebrityFansManagerFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // TextUtils.isEmpty is true for null as well as an empty string, so a missing argument
        // also pops this screen.
        if (TextUtils.isEmpty(celebrityUserId)) {
            CommonUtils2.popBackStack(parentFragmentManager)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCelebrityFansManagerBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the view tree be released while the fragment instance itself
        // may live on.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //toolbar
        binding!!.titleLayout.toolbar.setTitle(getString(R.string.member_management))
        binding!!.titleLayout.toolbar.setNavigationOnClickListener(FansManagerClickListener.navigationClickListener(this))
        //button
        binding!!.getFansButton.setOnClickListener(FansManagerClickListener.getFansClickListener(this))
        binding!!.blockFansButton.setOnClickListener(FansManagerClickListener.blockFansClickListener(this))

        // 加入 Window Insets 監聽器
        ViewUtils.applyWindowInsets(binding!!.root, 3, false)
    }
}
