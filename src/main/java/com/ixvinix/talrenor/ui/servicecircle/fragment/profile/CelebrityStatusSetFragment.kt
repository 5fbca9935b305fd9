/*
 * Lets the user edit a celebrity status text of 2 to 20 characters and save it through the view
 * model. onCreate reads the starting text from the arguments. onViewCreated puts that text in the
 * edit field, and each edit then runs checkComponentStatus, which updates the counter label, the
 * clear button and the toolbar save item. Tapping save sends the trimmed text and the celebrity
 * user id to the view model. Its saveStatusState flow, collected while the view exists, pops the
 * back stack on success or shows a dialog on failure.
 */
package com.ixvinix.talrenor.ui.servicecircle.fragment.profile

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.MenuProvider
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.talrenor.R
import com.talrenor.databinding.FragmentCelebrityStatusSetBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityParentFragment
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile.CelebrityStatusSetFragmentViewModel
import kotlinx.coroutines.launch
import app.util.CommonUtils2 as FragmentNavigation
import app.dialog.DialogHelper
import app.ui.callbacks.SwitchLambda
import ui.ViewUtils

class CelebrityStatusSetFragment : CelebrityParentFragment() {
    private var _binding: FragmentCelebrityStatusSetBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws
     * because _binding is null.
     */
    val binding get() = _binding!!
    val viewModel: CelebrityStatusSetFragmentViewModel by viewModels {
        CelebrityStatusSetFragmentViewModel.Factory(requireContext())
    }

    internal var backClickListener: View.OnClickListener = View.OnClickListener {
        FragmentNavigation.popBackStack(parentFragmentManager)
    }

    private val deleteClickListener = View.OnClickListener {
        binding.statusEditText.setText("")
    }

    private var statusText: String? = null

    private val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.menu_celebrity_status_set, menu)
            // The menu can be inflated after text is already in the field, so the save item's
            // enabled state is set here from the current text.
            menu.findItem(R.id.menu_celebrity_status_save)?.isEnabled = binding.statusEditText.text.toString().length >= 2
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            return if (menuItem.itemId == R.id.menu_celebrity_status_save) {
                try {
                    // A null user id or any exception from saveStatus is caught and ignored, and
                    // the selection is still reported as handled.
                    viewModel.saveStatus(this@CelebrityStatusSetFragment.getCelebrityUserId()!!, binding.statusEditText.text.toString().trim())
                } catch (e: Exception) {
                }
                true
            } else {
                false
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 設定 toolbar
        with(binding.titleLayout.toolbar) {
            // The provider is bound to the view lifecycle at RESUMED, so the save item exists only
            // while the fragment is resumed.
            addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)
            title = getString(R.string.celebrity_status_title)
            setNavigationOnClickListener(backClickListener)
        }

        binding.deleteNickNameImageButton.setOnClickListener(deleteClickListener)

        // Input is capped at 20 characters, so the reachedLimit branch in checkComponentStatus is
        // taken only at exactly 20.
        binding.statusEditText.filters = arrayOf(InputFilter.LengthFilter(20))
        // The listener is registered before the starting text is set, so setText below also runs
        // checkComponentStatus and the label and buttons match the text from the start.
        binding.statusEditText.addTextChangedListener(afterTextChanged = { editable -> checkComponentStatus(editable.toString()) })

        binding.statusEditText.setText(statusText)

        // Collection runs in the view lifecycle scope, so it stops when the view is destroyed and
        // never touches a null binding.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.saveStatusState.collect { onSaveStatusStateChanged(it) }
        }

        ViewUtils.applyInsets(binding.root, 3, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        statusText = arguments?.getString(BUNDLE_KEY_STATUS)
        // With no celebrity user id, the fragment leaves right away, since saving needs that id.
        if (TextUtils.isEmpty(this.getCelebrityUserId())) {
            FragmentNavigation.popBackStack(parentFragmentManager)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentCelebrityStatusSetBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * 設定 onDestroyView 時要做的事, 這裡是把 binding 設為 null
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDetach() {
        LogUtil.debug("CelebrityStatusSetFragment", "onDetach")
        super.onDetach()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        LogUtil.debug("CelebrityStatusSetFragment", "onHiddenChanged $hidden")
        super.onHiddenChanged(hidden)
    }

    fun onSaveStatusStateChanged(state: CelebrityStatusSetFragmentViewModel.SaveStatusState) {
        when (state) {
            is CelebrityStatusSetFragmentViewModel.SaveStatusState.Loading -> {}
            is CelebrityStatusSetFragmentViewModel.SaveStatusState.Success -> {
                FragmentNavigation.popBackStack(parentFragmentManager)
            }
            is CelebrityStatusSetFragmentViewModel.SaveStatusState.Fail -> {
                // 儲存失敗時在畫面上提示
                DialogHelper.showDialog(requireActivity(), SwitchLambda(26, state, this))
            }
        }
    }

    /**
     * Example: "a" (length 1) gives red text reading min2characters plus the count 1; 20
     * characters give red reachedLimit plus 20; "hello" gives black text with the count 5 only.
     */
    fun checkComponentStatus(mString: String) {
        // NickNameEditText
        val strFmt = getString(R.string.setNickNameOK)
        if (mString.length < 2) {
            binding.currentNickNameTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.red))

            val minWithFmt = "${getString(R.string.min2characters)} ${String.format(strFmt, mString.length)}"

            binding.currentNickNameTextView.text = minWithFmt
        } else if (mString.length >= 20) {
            binding.currentNickNameTextView.setTextColor(ContextCompat.getColor(activity as Context, R.color.red))

            val minWithFmt = "${getString(R.string.reachedLimit)} ${String.format(strFmt, mString.length)}"

            binding.currentNickNameTextView.text = minWithFmt
        } else {
            binding.currentNickNameTextView.setTextColor(ContextCompat.getColor(activity as Context, R.color.black))

            val charCount = String.format(strFmt, mString.length)
            binding.currentNickNameTextView.text = charCount
        }

        // The clear button is shown only when there is text to delete.
        binding.deleteNickNameImageButton.visibility = if (mString.isNotEmpty()) View.VISIBLE else View.GONE

        // NickName 修改按鈕是否可以按下(>=2)
        val item = binding.titleLayout.toolbar.findViewById<View>(R.id.menu_celebrity_status_save)
        // The item is null until the menu has been inflated, which only happens once resumed, so
        // onCreateMenu sets the save state from the text when it inflates the menu.
        item?.isEnabled = mString.length >= 2
        // The save item is also updated through the toolbar menu, so both paths agree on the same
        // rule of at least 2 characters.
        binding.titleLayout.toolbar.menu.findItem(R.id.menu_celebrity_status_save)?.isEnabled = mString.length >= 2
    }

    companion object {
        /**
         * Arguments key for the starting status text read in onCreate; a missing value leaves the
         * field empty.
         */
        const val BUNDLE_KEY_STATUS = "bundle_key_status"
    }
}
