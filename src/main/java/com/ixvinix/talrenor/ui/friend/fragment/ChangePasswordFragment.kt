/*
 * Lets the user change a password through three masked input fields and a back, forget-password
 * and confirm button. onCreateView inflates the binding, and onViewCreated wires the buttons and
 * starts collecting the view model's result stream. Each emitted result goes to
 * processChangePasswordResult, which toggles the progress overlay or shows a dialog. The binding
 * is shared by every method and is valid only from onCreateView until onDestroyView clears it.
 */
package com.ixvinix.talrenor.ui.friend.fragment

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.dialog.DialogHelper
import app.enterprise.account.DialogActionHandler
import com.talrenor.R
import com.talrenor.databinding.FragmentChangeMplusAccountPasswordBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.friend.viewmodel.ChangePasswordFragmentViewModel
import dialog.FragmentDialogListener
import kotlinx.coroutines.launch
import app.friend.ui.ChangePasswordClickListener
import app.util.ActivityUtils
import ui.ViewUtils
import app.util.CommonUtils2

class ChangePasswordFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; every !! access below assumes it runs
     * inside that window.
     */
    var binding: FragmentChangeMplusAccountPasswordBinding? = null
    /**
     * The viewModels delegate scopes the view model to this fragment, so it outlives view
     * recreation and configuration changes.
     */
    val viewModel by viewModels<ChangePasswordFragmentViewModel>()
    /**
     * All three buttons use ChangePasswordClickListener and differ only by the integer passed with
     * this fragment. They are built once per fragment and reattached on every onViewCreated.
     */
    private val backClickListener = ChangePasswordClickListener(this, 0)
    private val forgetPasswordClickListener = ChangePasswordClickListener(this, 1)
    private val confirmClickListener = ChangePasswordClickListener(this, 2)

    // Hides the progress overlay, then shows it again or reports the outcome of the change.
    fun processChangePasswordResult(result: ChangePasswordFragmentViewModel.ChangePasswordResult) {
        // Resetting to hidden first means Success and Fail leave the overlay hidden, and only
        // Loading turns it back on.
        binding!!.progressDialog.rootLayout.visibility = View.GONE
        when (result) {
            is ChangePasswordFragmentViewModel.ChangePasswordResult.Loading -> {
                binding!!.progressDialog.rootLayout.visibility = View.VISIBLE
            }
            is ChangePasswordFragmentViewModel.ChangePasswordResult.Success -> {
                val builder = AlertDialog.Builder(requireActivity())
                builder.setTitle(getString(R.string.app_name))
                // Because the dialog is not cancelable, back presses and outside touches do not
                // close it; the confirm button with FragmentDialogListener code 9 handles the
                // dismissal.
                builder.setCancelable(false)
                builder.setMessage(getString(R.string.password_change_success))
                builder.setPositiveButton(R.string.confirm, FragmentDialogListener(this, 9))
                builder.create().show()
            }
            is ChangePasswordFragmentViewModel.ChangePasswordResult.Fail -> {
                // The Fail result itself is handed to the action handler, so the dialog can work
                // from its data.
                DialogHelper.show(requireActivity(), DialogActionHandler(7, this, result))
            }
        }
    }

    /**
     * Like the other plain lifecycle overrides below, this logs its event name under the
     * fragment's tag and then calls super.
     */
    override fun onAttach(context: Context) {
        LogUtil.log("ChangePasswordFragment", "onAttach")
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.log("ChangePasswordFragment", " onCreate")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        LogUtil.log("ChangePasswordFragment", " onCreateView")
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentChangeMplusAccountPasswordBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        LogUtil.log("ChangePasswordFragment", " onDestroy")
        super.onDestroy()
    }

    override fun onDestroyView() {
        LogUtil.log("ChangePasswordFragment", " onDestroyView")
        // The keyboards are hidden while the binding is still set, because the binding is nulled
        // right after.
        CommonUtils2.hideKeyboardForView(activity,binding!!.passwordEditText)
        CommonUtils2.hideKeyboardForView(activity,binding!!.newPasswordEditText)

        binding = null
        super.onDestroyView()
    }

    override fun onPause() {
        LogUtil.log("ChangePasswordFragment", " onPause")
        super.onPause()
    }

    override fun onResume() {
        LogUtil.log("ChangePasswordFragment", " onResume")
        super.onResume()
    }

    override fun onStart() {
        LogUtil.log("ChangePasswordFragment", " onStart")
        super.onStart()
    }

    override fun onStop() {
        LogUtil.log("ChangePasswordFragment", " onStop")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.log("ChangePasswordFragment", " onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        // Masking comes from the transformation method set next, which shows dots in place of the
        // typed characters.
        binding!!.passwordEditText.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        binding!!.passwordEditText.transformationMethod =
            PasswordTransformationMethod.getInstance()
        binding!!.newPasswordEditText.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        binding!!.newPasswordEditText.transformationMethod = PasswordTransformationMethod.getInstance()
        binding!!.repeatPasswordEditText.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        binding!!.repeatPasswordEditText.transformationMethod = PasswordTransformationMethod.getInstance()

        binding!!.backButton.setOnClickListener(backClickListener)
        binding!!.btnForgetPwd.setOnClickListener(forgetPasswordClickListener)
        binding!!.confirmButton.setOnClickListener(confirmClickListener)
        // The collection is tied to the view lifecycle and is cancelled when the view is
        // destroyed, so no result reaches processChangePasswordResult after the binding is
        // cleared.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.changePasswordResult.collect { processChangePasswordResult(it) }
        }
        ViewUtils.setupRoot(binding!!.root, 1, false)
    }

    companion object
}
