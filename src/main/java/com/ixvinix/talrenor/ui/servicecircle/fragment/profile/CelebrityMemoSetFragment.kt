/*
 * Lets the user edit and save a memo for the user identified by celebrityUserId, which comes from
 * CelebrityParentFragment. The starting memo arrives in the arguments under BUNDLE_KEY_MEMO, and
 * onViewCreated puts it into the EditText. The EditText's TextWatcher runs checkComponentStatus on
 * every change, which updates the length counter, the clear button and the save item's enabled
 * state. Save trims the text and passes it to vm.saveMemo; the fragment collects vm.saveMemoState,
 * going back on Success and showing a dialog on Fail.
 */
package com.ixvinix.talrenor.ui.servicecircle.fragment.profile

import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.dialog.DialogHelper
import app.ui.callbacks.SwitchLambda
import app.util.CommonUtils2
import ui.ViewUtils
import com.talrenor.R
import com.talrenor.databinding.FragmentCelebrityMemoSetBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityParentFragment
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile.CelebrityMemoSetFragmentViewModel
import kotlinx.coroutines.launch
import android.os.Bundle

class CelebrityMemoSetFragment : CelebrityParentFragment() {
    private var _binding: FragmentCelebrityMemoSetBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, because _binding is null outside
     * the view lifecycle.
     */
    val binding get() = _binding!!
    val vm: CelebrityMemoSetFragmentViewModel by viewModels {
        CelebrityMemoSetFragmentViewModel.Factory(requireContext())
    }

    /**
     * Null when there are no arguments or the key is absent; setText(null) then leaves the field
     * empty.
     */
    private var memo: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.apply {
            memo = getString(BUNDLE_KEY_MEMO)
        }

        LogUtil.d(TAG, "$memo")

        // An empty or null id leaves nothing to save against, so the fragment pops itself at once,
        // but onCreate still runs to its end.
        if (TextUtils.isEmpty(celebrityUserId)) {
            CommonUtils2.popBackStack(parentFragmentManager)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCelebrityMemoSetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The watcher reaches binding through checkComponentStatus, so it is detached before
        // _binding is cleared.
        binding.memoEditText.removeTextChangedListener(memoTextWatcher)
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.titleLayout.toolbar.apply {
            // Tied to the view lifecycle at RESUMED, the menu is added when the view resumes and
            // removed when it drops below that state.
            addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)
            title = getString(R.string.celebrity_memo_title)
            setNavigationOnClickListener(backClickListener)
        }

        binding.deleteNickNameImageButton.setOnClickListener(deleteClickListener)
        binding.memoEditText.apply {
            // The filter caps input at MEMO_MAX_LENGTH, so the limit branch in
            // checkComponentStatus fires only at exactly 50 characters.
            filters = arrayOf(InputFilter.LengthFilter(MEMO_MAX_LENGTH))
            // Attaching the watcher before setText makes the initial memo run
            // checkComponentStatus, so the counter, clear button and save state match it from the
            // start.
            addTextChangedListener(memoTextWatcher)
            setText(memo)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs in the view lifecycle's scope and stops when the view is destroyed.
            vm.saveMemoState.collect { onSaveMemoStateChanged(it) }
        }

        ViewUtils.applyInsets(binding.root, 3, false)
    }

    private val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.menu_celebrity_memo_set, menu)
            // The save item starts enabled only if the current text already has at least 2
            // characters, so an empty field starts it disabled.
            menu.findItem(R.id.menu_celebrity_memo_save)?.isEnabled =
                binding.memoEditText.text.toString().length >= 2
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            return when (menuItem.itemId) {
                R.id.menu_celebrity_memo_save -> {
                    onClickSave()
                    true
                }
                else -> false
            }
        }
    }

    private fun onClickSave() {
        try {
            // The saved value is trimmed, while the length checks that enable save use the
            // untrimmed text.
            val memo = binding.memoEditText.text.toString().trim()
            // A null celebrityUserId throws here; the catch only logs it, so nothing is saved and
            // no state is emitted.
            vm.saveMemo(celebrityUserId!!, memo)
        } catch (e: Exception) {
            LogUtil.d(TAG, "${e.message}")
        }
    }

    fun onSaveMemoStateChanged(state: CelebrityMemoSetFragmentViewModel.SaveMemoState) {
        when (state) {
            is CelebrityMemoSetFragmentViewModel.SaveMemoState.Loading -> {}
            is CelebrityMemoSetFragmentViewModel.SaveMemoState.Success -> {
                CommonUtils2.popBackStack(parentFragmentManager)
            }
            is CelebrityMemoSetFragmentViewModel.SaveMemoState.Fail -> {
                DialogHelper.showDialog(requireActivity()) {
                    // The dialog's content is built by SwitchLambda from the Fail state and this
                    // fragment.
                    SwitchLambda(24, state, this@CelebrityMemoSetFragment).invoke(this)
                }
            }
        }
    }

    private val memoTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            checkComponentStatus(s.toString())
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    fun checkComponentStatus(mString: String) {
        // The template is formatted with the current character count in every branch.
        val template = getString(R.string.celebrity_memo_limit_text)
        // There are three bands: below 2 shows red with the minimum prefix (e.g. "a" shows count
        // 1), 50 shows red with the limit prefix, and 2 to 49 shows black with only the count.
        if (mString.length < 2) {
            binding.currentNickNameTextView.setTextColor(
                ContextCompat.getColor(
                    requireContext(), R.color.red
                )
            )
            val hint = String.format(
                template, mString.length
            )
            val mHint = getString(R.string.min2characters) + " " + hint
            binding.currentNickNameTextView.text = mHint
        } else if (mString.length >= MEMO_MAX_LENGTH) {
            binding.currentNickNameTextView.setTextColor(
                ContextCompat.getColor(
                    requireContext(), R.color.red
                )
            )
            val hint = String.format(
                template, mString.length
            )
            val mHint = getString(R.string.reachedLimit) + " " + hint
            binding.currentNickNameTextView.text = mHint
        } else {
            binding.currentNickNameTextView.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.black
                )
            )
            binding.currentNickNameTextView.text = String.format(
                template, mString.length
            )
        }
        // The clear button shows only when there is text to clear.
        if (mString.isNotEmpty()) {
            binding.deleteNickNameImageButton.visibility = View.VISIBLE
        } else {
            binding.deleteNickNameImageButton.visibility = View.GONE
        }
        // Both the toolbar's view for the item and the menu item itself are updated, using the
        // same 2-character threshold as onCreateMenu.
        val done = binding.titleLayout.toolbar.findViewById<View>(R.id.menu_celebrity_memo_save)
        done?.isEnabled = mString.length >= 2
        binding.titleLayout.toolbar.menu.findItem(R.id.menu_celebrity_memo_save)?.isEnabled =
            mString.length >= 2
    }

    internal var backClickListener: View.OnClickListener = View.OnClickListener {
        CommonUtils2.popBackStack(parentFragmentManager)
    }

    private val deleteClickListener: View.OnClickListener = View.OnClickListener {
        // Clearing the text fires the watcher, which hides this button and disables save.
        binding.memoEditText.setText("")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        LogUtil.log(TAG, "onHiddenChanged " + hidden)
        super.onHiddenChanged(hidden)
    }

    companion object {
        private const val TAG = "CelebrityDescSetFragment"
        const val BUNDLE_KEY_MEMO = "bundle_key_memo"
        /**
         * Enforced by the input filter and used as the upper band in checkComponentStatus.
         */
        internal const val MEMO_MAX_LENGTH = 50
    }
}
