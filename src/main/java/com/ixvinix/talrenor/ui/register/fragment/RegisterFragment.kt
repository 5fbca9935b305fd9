/*
 * Hosts the registration screen: a tab layout tied to a view pager whose pages come from
 * RegisterPagerAdapter, plus a header that shows the selected tab's title. A tab selection does
 * not set the header directly. It goes into the activity-scoped RegisterFragmentViewModel, and the
 * header observes the view model's selected index. The action bar is set up so that the listed
 * registration destinations count as top-level. The binding and the tab mediator exist only
 * between onCreateView and onDestroyView, which releases them. The fragment also lets callers show
 * or hide an embedded progress layout.
 */
package com.ixvinix.talrenor.ui.register.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.distinctUntilChanged
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.talrenor.R
import com.talrenor.databinding.FragmentRegisterBinding
import com.ixvinix.talrenor.ui.register.component.IProgressDialogToggle
import com.ixvinix.talrenor.ui.register.viewmodel.RegisterFragmentViewModel
import app.ui.callbacks.RegisterPagerAdapter
import helper.ActivityHelper

/**
 * 功能主類別的 Fragment，管理註冊或登入相關功能入口。
 */
class RegisterFragment : Fragment(), IProgressDialogToggle {

    /**
     * Non-null only between onCreateView and onDestroyView, so the calls that use it with !! must
     * run inside that window.
     */
    var binding: FragmentRegisterBinding? = null
    private var tabLayoutMediator: TabLayoutMediator? = null
    /**
     * Scoped to the host activity, so any fragment of the same activity that requests this view
     * model shares the selected tab index.
     */
    private val viewModel by activityViewModels<RegisterFragmentViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentRegisterBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The mediator is detached and the adapter cleared before the binding is dropped, so the
        // tab layout and pager stop holding the adapter and the destroyed views.
        tabLayoutMediator?.detach()
        tabLayoutMediator = null
        binding!!.viewPager.adapter = null;
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let { ActivityHelper.getActionBar(it)?.setDisplayHomeAsUpEnabled(false) }

        val navController = findNavController()
        // Destinations in this set are top-level, so the action bar shows no Up arrow on them; the
        // fallback listener returns false, so navigating up with nothing to pop is reported as not
        // handled.
        val appBarConfiguration = AppBarConfiguration.Builder(
            setOf(
                R.id.registerFragment,
                R.id.phoneNumberPassCodeFragment,
                R.id.emailPassCodeFragment,
                R.id.enterpriseAccountRegisterFragment,
                R.id.mplusAccountRegisterFragment,
                R.id.nickNameRegisterSettingFragment,
                R.id.restoreChatHistoryFragment
            ))
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener {
                false
            }
            .build()
        val appCompatActivity = requireActivity() as AppCompatActivity;
        NavigationUI.setupActionBarWithNavController(appCompatActivity, navController, appBarConfiguration)

        // The tab listener and header observer are registered before setViewPager, so a tab
        // selection made while the mediator fills the tabs also reaches the view model and the
        // header.
        registerTabTitleListener()
        binding!!.btnGoToLogin.setOnClickListener(goToLoginListener)
        setViewPager()

    }

    private val tabSelectedListener: TabLayout.OnTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            // Only selections are forwarded, and the observer applies distinctUntilChanged, so
            // reporting the same index again does not rewrite the header.
            viewModel.updateSelectedTab(tab.position)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
        }

        override fun onTabReselected(tab: TabLayout.Tab) {
        }

    }

    private val goToLoginListener: View.OnClickListener = View.OnClickListener {
        // Going to login closes the whole host activity rather than navigating inside this graph.
        requireActivity().finish()
    }

    /**
     * Sets up the view pager and attaches it to a tab layout mediator.
     *
     * The adapter for the view pager is set to a new instance of `RegisterPagerAdapter` for
     * the current fragment. User input is disabled for the view pager. The tab layout mediator
     * links the tab layout with the view pager and sets the tab titles.
     */
    private fun setViewPager() {
        binding!!.viewPager.adapter = RegisterPagerAdapter(this)
        // Swiping is disabled, so pages change only when a tab is tapped, which the mediator turns
        // into a pager change.
        binding!!.viewPager.isUserInputEnabled = false
        tabLayoutMediator =
            TabLayoutMediator(binding?.tabLayout!!, binding?.viewPager!!) { tab, position ->
                tab.text = resources.getStringArray(R.array.registration_tab_name)[position]
            }
        tabLayoutMediator?.attach()
    }

    private fun registerTabTitleListener() {
        binding!!.tabLayout.addOnTabSelectedListener(tabSelectedListener)
        viewModel.selectedTabIndex.distinctUntilChanged().observe(viewLifecycleOwner) {
            // Indexes the same array as the tab titles, so an index of 1 shows the second entry in
            // both the tab and the header.
            binding?.headerTextView?.text = resources.getStringArray(R.array.registration_tab_name)[it]
        }
    }

    override fun setProgressDialogVisible(visible: Boolean) {
        // Failures are swallowed so toggling never breaks the caller; once the view is gone the
        // null binding turns this into a no-op.
        try {
            binding?.progressDialog?.progressLayout?.visibility = if (visible) View.VISIBLE else View.GONE
        }
        catch (e: Exception) {
            // 切換進度框失敗時不中斷流程
        }
    }

    companion object {
        const val TAG = "RegisterFragment"
    }

}
