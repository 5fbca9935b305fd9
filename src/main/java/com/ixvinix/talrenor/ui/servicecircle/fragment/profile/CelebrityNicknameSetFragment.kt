/*
 * Edits a nickname for the user identified by celebrityUserId and saves it through
 * CelebrityNicknameSetFragmentViewModel. The starting nickname comes from the arguments and goes
 * into an edit field capped at 20 characters. Every text change runs checkComponentStatus, which
 * updates a colored counter message, the delete button and the toolbar save item. Saving passes
 * the trimmed text to the view model, and the fragment collects saveNicknameState for the life of
 * its view. It pops the back stack on Success, or on Fail once the dialog it shows is dismissed.
 */
package com.ixvinix.talrenor.ui.servicecircle.fragment.profile

import android.os.Bundle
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
import com.talrenor.R
import com.talrenor.databinding.FragmentCelebrityNicknameSetBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityParentFragment
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile.CelebrityNicknameSetFragmentViewModel
import kotlinx.coroutines.launch
import app.dialog.DialogHelper
import app.ui.callbacks.SwitchLambda
import ui.ViewUtils
import app.util.CommonUtils2

/**
 * Lets the user edit a celebrity's nickname (2 to 20 characters) and save it.
 */
class CelebrityNicknameSetFragment : CelebrityParentFragment() {

    companion object {
        /**
         * Argument key whose string value onCreate reads as the nickname shown first.
         */
        const val BUNDLE_KEY_NICKNAME = "bundle_key_nickname"
    }

    /**
     * Stays null when the argument is absent, so setText(null) in onViewCreated leaves the field
     * empty.
     */
    private var nickname: String? = null

    val viewModel by viewModels<CelebrityNicknameSetFragmentViewModel> { CelebrityNicknameSetFragmentViewModel.Factory(requireContext()) }

    /**
     * Assigned in onCreateView and cleared in onDestroyView, so binding throws if it is read
     * outside that window.
     */
    private var _Binding: FragmentCelebrityNicknameSetBinding? = null
    val binding: FragmentCelebrityNicknameSetBinding get() = _Binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        nickname = arguments?.getString(BUNDLE_KEY_NICKNAME)
        // Leaves at once when there is no user id; onClickSave later dereferences celebrityUserId
        // with !!.
        if (TextUtils.isEmpty(celebrityUserId)) {
            CommonUtils2.popBackStack(parentFragmentManager)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _Binding = FragmentCelebrityNicknameSetBinding.inflate(inflater, container, false)
        return _Binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _Binding = null
    }

    override fun onDetach() {
        LogUtil.debug("CelebrityNicknameSetFragment", "onDetach")
        super.onDetach()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        LogUtil.log("CelebrityNicknameSetFragment", "onHiddenChanged " + hidden)
        super.onHiddenChanged(hidden)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The provider is attached only while the view is at least RESUMED and is removed with the
        // view lifecycle owner.
        binding.titleLayout.toolbar.addMenuProvider(
            menuProvider, viewLifecycleOwner,
            Lifecycle.State.RESUMED
        )
        binding.titleLayout.toolbar.title = getString(R.string.celebrity_name_title)
        binding.titleLayout.toolbar.setNavigationOnClickListener(backClickListener)
        binding.deleteNickNameImageButton.setOnClickListener(deleteClickListener)

        // With this cap the length can never exceed 20, so the ">= 20" branch of
        // checkComponentStatus fires at exactly 20 characters.
        binding.nicknameEditText.filters = arrayOf(InputFilter.LengthFilter(20))
        binding.nicknameEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                checkComponentStatus(s.toString())
            }
        })
        // Set after the watcher is attached, so checkComponentStatus also runs for the initial
        // text, setting the counter, delete button and save state before the user types.
        binding.nicknameEditText.setText(nickname)

        // The collection is tied to the view lifecycle scope and is cancelled when the view is
        // destroyed.
        this.viewLifecycleOwner.lifecycleScope.launch {
            viewModel.saveNicknameState.collect { saveNicknameState ->
                onSaveNicknameStateChanged(saveNicknameState)
            }
        }
        ViewUtils.applyInsets(binding.root, 3, false)
    }

    private val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.menu_celebrity_nickname_set, menu)
            // The enabled state is computed from the current text here because the menu may be
            // inflated after the initial setText has already run checkComponentStatus.
            menu.findItem(R.id.menu_celebrity_nickname_save)?.isEnabled = binding.nicknameEditText.text.toString().length >= 2
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            return when (menuItem.itemId) {
                R.id.menu_celebrity_nickname_save -> {
                    onClickSave()
                    true
                }

                else -> false
            }
        }
    }

    /**
     * Example: "A" gives red min2characters text plus setNickNameOK formatted with 1. Twenty
     * characters give red reachedLimit text with 20. "Mika" gives black text formatted with 4.
     * Below 2 characters save is disabled, and the delete button is hidden only for empty text.
     */
    fun checkComponentStatus(mString: String) {
        val mBaseStr = getString(R.string.setNickNameOK)
        if (mString.length < 2) {
            binding.currentNickNameTextView.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.red
                )
            )
            var errorMsg = getString(R.string.min2characters) + " "
            errorMsg += String.format(mBaseStr, mString.length)
            binding.currentNickNameTextView.text = errorMsg
        } else if (mString.length >= 20) {
            binding.currentNickNameTextView.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.red
                )
            )
            var errorMsg = getString(R.string.reachedLimit) + " "
            errorMsg += String.format(mBaseStr, mString.length)
            binding.currentNickNameTextView.text = errorMsg
        } else {
            binding.currentNickNameTextView.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.black
                )
            )
            binding.currentNickNameTextView.text = String.format(mBaseStr, mString.length)
        }

        if (mString.isNotEmpty()) {
            binding.deleteNickNameImageButton.visibility = View.VISIBLE
        } else {
            binding.deleteNickNameImageButton.visibility = View.GONE
        }

        // The toolbar's action view for the save item and the menu item itself are both updated;
        // either may be absent before the menu is inflated, hence the safe calls.
        val menuItemClickView = binding.titleLayout.toolbar.findViewById<View>(R.id.menu_celebrity_nickname_save)
        menuItemClickView?.isEnabled = mString.length >= 2
        binding.titleLayout.toolbar.menu.findItem(R.id.menu_celebrity_nickname_save)?.isEnabled = mString.length >= 2
    }

    internal var backClickListener = View.OnClickListener {
        CommonUtils2.popBackStack(parentFragmentManager)
    }

    private val deleteClickListener = View.OnClickListener {
        // Clearing fires the text watcher with empty text, which hides this button, shows the red
        // minimum message and disables save.
        binding.nicknameEditText.setText(null)
    }

    private fun onClickSave() {
        try{
            // The text is trimmed first, so "  Mika " is sent as "Mika".
            viewModel.saveNickname(celebrityUserId!!, binding.nicknameEditText.text.toString().trim())
        } catch (e: Exception){
        }

    }

    fun onSaveNicknameStateChanged(state: CelebrityNicknameSetFragmentViewModel.SaveNicknameState) {
        // Loading leaves the screen unchanged; only Success and Fail act.
        when (state) {
            is CelebrityNicknameSetFragmentViewModel.SaveNicknameState.Loading -> {
            }

            is CelebrityNicknameSetFragmentViewModel.SaveNicknameState.Success -> {
                CommonUtils2.popBackStack(parentFragmentManager)
            }

            is CelebrityNicknameSetFragmentViewModel.SaveNicknameState.Fail -> {
              // The dialog content is configured by SwitchLambda from the failure state, and
              // dismissing the dialog in any way returns to the previous screen.
              DialogHelper.showDialog(requireActivity()) {
                  SwitchLambda(25, state, this@CelebrityNicknameSetFragment).invoke(this)
                  setOnDismissListener { CommonUtils2.popBackStack(parentFragmentManager) }
              }
            }
        }
    }
}
