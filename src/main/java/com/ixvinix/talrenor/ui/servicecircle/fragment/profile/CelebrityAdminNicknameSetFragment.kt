/*
 * Lets the user edit a celebrity admin's nickname, limited to 10 characters, and saves it through
 * the view model. onCreate reads the current nickname from the arguments and pops back when there
 * is no celebrityUserId. onViewCreated wires the toolbar save menu, the back and clear buttons,
 * and a text watcher that keeps the counter and clear button in step with the text. It then
 * collects save states from the view model: success pops back and failure shows a dialog. The
 * binding exists only between onCreateView and onDestroyView, and every binding!! access depends
 * on that.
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
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.talrenor.R
import com.talrenor.databinding.FragmentCelebrityAdminNicknameSetBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityParentFragment
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile.CelebrityAdminNicknameSetFragmentViewModel
import kotlinx.coroutines.launch
import app.util.ActivityUtils
import app.dialog.DialogHelper
import app.ui.callbacks.SwitchLambda
import ui.ViewUtils
import app.util.CommonUtils2

class CelebrityAdminNicknameSetFragment : CelebrityParentFragment() {

    companion object {
        /**
         * Arguments key for the current nickname; onCreate reads it and onViewCreated puts it into
         * the edit text.
         */
        const val BUNDLE_KEY_ADMIN_NICKNAME = "bundle_key_admin_nickname"
        private const val TAG = "CelebrityAdminNicknameSetFragment"
    }

    var binding: FragmentCelebrityAdminNicknameSetBinding? = null
    var adminNickname: String? = null
    /**
     * The factory calls requireContext(), so the view model can only be created once the fragment
     * is attached.
     */
    val viewModel: CelebrityAdminNicknameSetFragmentViewModel by viewModels {
        CelebrityAdminNicknameSetFragmentViewModel.Factory(requireContext())
    }

    /**
     * onViewCreated registers this against viewLifecycleOwner at RESUMED, so the save item shows
     * only while the view is resumed.
     */
    private val menuProvider: MenuProvider = object : MenuProvider {

        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.menu_celebrity_admin_nickname_set, menu)
        }

        // Returns true only for the save item, which consumes that click; any other item returns
        // false.
        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            if (menuItem.itemId == R.id.menu_celebrity_admin_nickname_save) {
                onClickSave()
                return true
            } else
                return false
        }
    }

    internal var backClickListener: View.OnClickListener = View.OnClickListener {
        CommonUtils2.popBackStack(parentFragmentManager)
    }

    private val clearClickListener = View.OnClickListener {
        binding!!.nicknameEditText.setText("")
    }

    /**
     * Trims the text, so "  Ann " is saved as "Ann". A null celebrityUserId throws here, and the
     * catch then drops the save with no message.
     */
    private fun onClickSave() {
        try {
            val saveText = binding!!.nicknameEditText.text.toString().trim()
            viewModel.saveAdminNickname(celebrityUserId!!, saveText)
        } catch (e: Exception) {
            // A failed save is ignored here.
        }
    }

    /**
     * Loading changes nothing on screen; a Fail state is passed on whole to the dialog.
     */
    fun onSaveAdminNicknameStateChanged(state: CelebrityAdminNicknameSetFragmentViewModel.SaveAdminNicknameState) {
        when (state) {
            is CelebrityAdminNicknameSetFragmentViewModel.SaveAdminNicknameState.Loading -> {}
            is CelebrityAdminNicknameSetFragmentViewModel.SaveAdminNicknameState.Success ->
                CommonUtils2.popBackStack(parentFragmentManager)
            is CelebrityAdminNicknameSetFragmentViewModel.SaveAdminNicknameState.Fail ->
                DialogHelper.showDialog(requireActivity(), SwitchLambda(23, state, this))
        }
    }

    /**
     * Fills the counter text and colour and shows the clear button only while there is text. The
     * edit text's LengthFilter caps input at 10, so ">= 10" is true only at the limit. For
     * example, "abc" gives black text with the prefix formatted with 3. Ten characters give red
     * text with the reachedLimit string placed before the count.
     */
    fun checkComponentStatus(mString: String) {
        val prefix = activity?.resources?.getString(R.string.fans_mark_limit_text) ?: ""
        if (mString.length >= 10) {
            binding!!.currentNickNameTextView.setTextColor(
                ContextCompat.getColor(
                    activity!!, R.color.red
                )
            )
            val notify = activity?.resources?.getString(R.string.reachedLimit)
            binding!!.currentNickNameTextView.text =
                "${notify} ${String.format(prefix!!, mString.length)}"
        } else {
            binding!!.currentNickNameTextView.setTextColor(
                ContextCompat.getColor(
                    activity!!, R.color.black
                )
            )
            binding!!.currentNickNameTextView.text = String.format(prefix!!, mString.length)
        }
        if (mString.length > 0) {
            binding!!.deleteNickNameImageButton.visibility = View.VISIBLE
        } else {
            binding!!.deleteNickNameImageButton.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        adminNickname = arguments?.getString(BUNDLE_KEY_ADMIN_NICKNAME)

        // Leaves the screen when no user id is set, because saving needs it.
        if (TextUtils.isEmpty(celebrityUserId)) {
            CommonUtils2.popBackStack(parentFragmentManager)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        LogUtil.d(TAG, "onCreateView")
        binding = FragmentCelebrityAdminNicknameSetBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here stops the fragment from holding views after they are
        // destroyed.
        binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        LogUtil.log(TAG, "onHiddenChanged " + hidden)
        super.onHiddenChanged(hidden)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.titleLayout.toolbar.addMenuProvider(
            menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED
        )

        binding!!.titleLayout.toolbar.title = getString(R.string.celebrity_admin_name_title)
        binding!!.titleLayout.toolbar.setNavigationOnClickListener(backClickListener)

        binding!!.deleteNickNameImageButton.setOnClickListener(clearClickListener)
        binding!!.nicknameEditText.apply {
            // The limit of 10 here matches the threshold in checkComponentStatus.
            filters = arrayOf(
                InputFilter.LengthFilter(10)
            )
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    checkComponentStatus(s.toString())
                }

                override fun afterTextChanged(s: Editable?) {}
            })
            // Runs after the watcher is attached, so onTextChanged sets the initial counter and
            // clear button. adminNickname may be null when the argument is missing.
            setText(adminNickname)
        }

        // Collection runs in the view's lifecycle scope, so it is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.saveAdminNicknameState.collect { state ->
                onSaveAdminNicknameStateChanged(state)
            }
        }
        ViewUtils.applyInsets(binding!!.root, 3, false)
    }
}
