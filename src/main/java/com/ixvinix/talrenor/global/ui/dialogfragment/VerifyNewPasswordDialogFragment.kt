/*
 * A dialog fragment that asks for a password, either the current one or a new one, depending on
 * the code passed in its arguments. onViewCreated sets the title, hint and description for that
 * code. It also connects a text watcher, the forgot-password and confirm clicks, and an observer
 * of the register view model's login state. showConfirmDialog shows a non-cancelable alert, and
 * the fragment keeps a reference to it so it can be dismissed when the view is destroyed. The
 * binding is valid only between onCreateView and onDestroyView.
 */
package com.ixvinix.talrenor.global.ui.dialogfragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.talrenor.R
import com.talrenor.databinding.FragmentVerifyNewPasswordBinding
import com.ixvinix.talrenor.ui.gift.fragment.FragmentResultHandler
import extensions.FragmentArgs
import app.messaging.InputTextWatcher
import app.ui.callbacks.DelegatingObserver
import app.share.RegisterViewModel
import app.ui.dialog.DialogClickListener
import app.ui.dialog.NonCancelableDialog
import app.ui.dialog.VerifyNewPasswordAction
import app.ui.dialog.VerifyPasswordClickListener

class VerifyNewPasswordDialogFragment : DialogFragment() {
    /**
     * The last alert from showConfirmDialog. onDestroyView dismisses it so it does not outlive the
     * fragment's view.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * getInt gives 0 for a missing key, so this is null only when there is no arguments bundle.
     */
    private val code: Int? by FragmentArgs.lazyArg(this) { it?.getInt("BUNDLE_KEY_CODE") }
    internal var binding: FragmentVerifyNewPasswordBinding? = null
    /**
     * The view model is scoped to this fragment and lasts across view recreation.
     */
    val registerViewModel: RegisterViewModel by viewModels()

    fun showConfirmDialog(message: String,
                          btnEnd: String?,
                          endAction: VerifyNewPasswordAction?,
                          btnStart: VerifyNewPasswordAction?) {
        // The positive button runs btnStart. The negative button is added only when its label
        // btnEnd is non-null, and then it runs endAction.
        AlertDialog.Builder(context)
            .setTitle(R.string.app_name)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.confirm, DialogClickListener(btnStart, 0))
            .apply {
                if (btnEnd != null) {
                    setNegativeButton(btnEnd, DialogClickListener(endAction, 1))
                }
            }.create().apply { alertDialog = this }.show()
    }

    override fun getTheme() = R.style.VerifyNewPasswordDialog

    /**
     * The back key and outside taps cannot close the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?) = NonCancelableDialog(requireActivity(), R.style.VerifyNewPasswordDialog).apply {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        FragmentVerifyNewPasswordBinding.inflate(inflater, container, false).apply { binding = this }.root

    override fun onDestroyView() {
        super.onDestroyView()

        alertDialog?.dismiss()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // For any code other than 648 or 638, the texts stay as the layout defines them.
        when (code) {
            // The device was canceled: ask for the current password
            648 -> {
                binding!!.tvTitle.setText(R.string.verify_passwd)
                binding!!.etPassword.setHint(R.string.hint_password)
                binding!!.tvDesc.setText(R.string.verify_passwd_desc_device_canceled)
            }

            // Ask for a new password
            638 -> {
                binding!!.tvTitle.setText(R.string.verify_new_passwd)
                binding!!.etPassword.setHint(R.string.hint_new_password)
                binding!!.tvDesc.setText(R.string.verify_new_passwd_desc)
            }
        }

        val observer = DelegatingObserver(FragmentResultHandler(this, 21), 26)
        // The observer is tied to the view's lifecycle, so it is removed when the view is
        // destroyed.
        registerViewModel.loginStateLiveData.observe(viewLifecycleOwner, observer)
        with(binding!!.etPassword) {
            // The watcher gets the fragment so it can react as the password field changes.
            addTextChangedListener(InputTextWatcher(this@VerifyNewPasswordDialogFragment, 4))
        }
        with(binding!!.tvForgetPassword) {
            // The forgot-password link and the confirm button share one listener type, told apart
            // by the index, 0 or 1.
            setOnClickListener(VerifyPasswordClickListener(this@VerifyNewPasswordDialogFragment, 0))
        }
        with(binding!!.btnConfirm) {
            setOnClickListener(VerifyPasswordClickListener(this@VerifyNewPasswordDialogFragment, 1))
        }
    }
}
