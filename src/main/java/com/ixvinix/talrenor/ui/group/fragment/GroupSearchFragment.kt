/*
 * Shows a group search screen with a keyword field, a back button, a progress overlay and one or
 * two result pages in a pager. Pressing the keyboard's search action either shows a toast for an
 * empty keyword or passes the keyword to the view model. The fragment's onSearchGroupStateChanged
 * turns each search state into progress or a toast. The enterprise argument, read once, sets how
 * many pages the pager has, whether the tabs show, and which flag each result page gets. All view
 * access goes through a binding that exists only between onCreateView and onDestroyView.
 */
package com.ixvinix.talrenor.ui.group.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.talrenor.R
import com.talrenor.databinding.FragmentGroupSearchBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.group.viewmodel.GroupSearchFragmentViewModel
import app.group.callback.GroupSearchLifecycleCoroutine
import app.util.CommonUtils2
import soltarel.transfer.ui.ClickHandler
import kotlinx.coroutines.launch
import ui.ViewUtils

class GroupSearchFragment : Fragment() {

    private var _binding: FragmentGroupSearchBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so callbacks that may run outside
     * that window use _binding instead.
     */
    private val binding: FragmentGroupSearchBinding get() = _binding!!

    internal val vm: GroupSearchFragmentViewModel by viewModels()

    /**
     * Read once on first use; with no arguments or no such key it is false, giving a single page
     * and hidden tabs.
     */
    internal val hasEnterprise by lazy { arguments?.getBoolean(BUNDLE_KEY_TYPE) == true }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.log(TAG, "onCreate")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentGroupSearchBinding.inflate(LayoutInflater.from(context), container, false)
        return binding.root
    }

    override fun onDestroy() {
        LogUtil.log(TAG, "onDestroy")
        super.onDestroy()
    }

    override fun onDestroyView() {
        LogUtil.log(TAG, "onDestroyView")
        super.onDestroyView()
        // Cleared after super so the fragment keeps no views once the view is destroyed.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.log(TAG, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)

        binding.titleLayout.title.setText(R.string.group_search)
        binding.titleLayout.back.setOnClickListener(backClickListener)

        binding.searchEditor.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The null-safe access lets a late text callback do nothing rather than throw.
                _binding?.also {

                    // The clear icon is shown only when the trimmed text is non-empty, so typing
                    // only spaces keeps it hidden.
                    it.searchEditor.drawbleCloseVisible(s?.trim()?.isNotEmpty() ?: false)
                }
            }
        })
        binding.searchEditor.setOnEditorActionListener(editorActionListener)

        binding.viewPager.adapter = GroupSearchAdapter(this, hasEnterprise)
        binding.tabLayout.isVisible = hasEnterprise
        // The labels must match the adapter's page count: with enterprise there are two labelled
        // pages, and without it there is one page labelled as normal while the tab strip stays
        // hidden.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            if (hasEnterprise) {
                tab.text = when (position) {
                    0 -> getString(R.string.group_search_normal)
                    1 -> getString(R.string.group_search_enterprise)
                    else -> null
                }
            } else {
                tab.text = getString(R.string.group_search_normal)
            }
        }.attach()
        // Follow the search state while the view is started
        viewLifecycleOwner.lifecycleScope.launch {
            GroupSearchLifecycleCoroutine(this@GroupSearchFragment).run()
        }

        ViewUtils.applyWindowInsetsPadding(binding.root, 3, false)
    }

    /**
     * Hides the progress overlay first, so only Searching shows it; Success, null and any other
     * state leave it hidden. An Error with no message falls back to the server error string.
     */
    fun onSearchGroupStateChanged(state: GroupSearchFragmentViewModel.SearchGroupState?) {
        binding.progressLayout.isVisible = false
        when (state) {
            is GroupSearchFragmentViewModel.SearchGroupState.Searching -> {
                binding.progressLayout.isVisible = true
            }
            is GroupSearchFragmentViewModel.SearchGroupState.Success -> {}
            is GroupSearchFragmentViewModel.SearchGroupState.Error -> {
                val errorMsg = state.errorMsg ?: activity?.getString(R.string.serverError)
                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show()
            }
            else -> {}
        }
    }

    private val backClickListener = ClickHandler(this, 6)

    class GroupSearchAdapter(fragment: Fragment, val hasEnterprise: Boolean) : FragmentStateAdapter(fragment) {

        // Two pages with enterprise, otherwise one.
        override fun getItemCount(): Int = if (hasEnterprise) 2 else 1

        override fun createFragment(position: Int): Fragment {
            return GroupSearchResultFragment().also {
                it.arguments = Bundle().apply {
                    // && binds tighter than ||, so with enterprise page 0 gets false and page 1
                    // gets true, and without enterprise the single page 0 gets true.
                    putBoolean(BUNDLE_KEY_TYPE, position == 1 && hasEnterprise || !hasEnterprise)
                }
            }
        }
    }

    private val editorActionListener = object : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            // Only the search action is handled; returning true consumes it, and any other action
            // returns false and is left to the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val keyword = binding.searchEditor.text.toString()
                // Only a zero-length keyword is rejected here, so a keyword of spaces is passed to
                // the view model untrimmed.
                if (TextUtils.isEmpty(keyword)) {
                    Toast.makeText(
                        requireContext(),
                        requireContext().resources.getString(R.string.group_search_input_empty),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    vm.searchGroupListByKeyword(
                        requireContext(),
                        keyword
                    )
                }
                // The keyboard is hidden whether or not the keyword was empty.
                CommonUtils2.hideKeyboardForView(activity, binding.searchEditor)
                return true
            }
            return false
        }
    }

    companion object {
        private const val TAG = "GroupSearchFragment"
        /**
         * Used both for this fragment's own argument and for the flag given to each result page.
         */
        const val BUNDLE_KEY_TYPE = "BUNDLE_KEY_TYPE"
    }
}
