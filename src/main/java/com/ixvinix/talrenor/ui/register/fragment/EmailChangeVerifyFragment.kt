/*
 * Runs a passcode entry screen for an email address passed in the fragment arguments. onCreate
 * shows any validation-result argument in a non-cancelable alert. onViewCreated gives each control
 * an EmailChangeVerifyClickListener with its own int code and keeps confirm disabled while the
 * passcode field is empty. It then starts the 30-second resend lockout and starts
 * MultiFlowCollector. The binding and resendTimer are set on view creation and released in
 * onDestroyView, so the binding!! accesses hold only between onCreateView and onDestroyView.
 */
package com.ixvinix.talrenor.ui.register.fragment

import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.talrenor.R
import com.talrenor.databinding.FragmentEmailChangeVerifyBinding
import com.ixvinix.talrenor.ui.register.viewmodel.EmailChangeVerifyFragmentViewModel
import files.FileUtils
import app.ui.callbacks.EmailChangeVerifyClickListener
import app.ui.callbacks.MultiFlowCollector
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.ViewUtils
import extensions.FragmentArgs
import app.dialog.DialogHelper

class EmailChangeVerifyFragment : Fragment() {
    companion object {
        const val BUNDLE_KEY_EMAIL = "bundle_key_email"
        const val BUNDLE_KEY_VALIDATE_RESULT = "bundle_key_validate_result"
    }

    val viewModel: EmailChangeVerifyFragmentViewModel by viewModels()

    val emailLazy: Lazy<String?> = FragmentArgs.lazyStringCallback(this, BUNDLE_KEY_EMAIL)

    var binding: FragmentEmailChangeVerifyBinding? = null

    private var resendTimer: Timer? = null

    private var progressDialog: ProgressDialog? = null

    /**
     * Clearing the field also fires afterTextChanged, which disables confirm again. After 30 *
     * 1000L = 30,000 ms a one-shot Timer re-enables only resend. Confirm returns only once the
     * user types.
     */
    fun countdownResendValidateCode() {
        binding!!.passcodeLayout.btnResend.isEnabled = false
        binding!!.passcodeLayout.btnConfirm.isEnabled = false
        binding!!.passcodeLayout.etPassCode.setText("")
        resendTimer = Timer("resendValidateCodeTimer").apply {
            schedule(object : TimerTask() {
                override fun run() {
                    // TimerTask runs on the Timer's own thread, so the view change is posted to
                    // the main dispatcher. binding?. skips the update if the view was destroyed by
                    // then.
                    viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                        binding?.passcodeLayout?.btnResend?.apply {
                            isEnabled = true
                        }
                    }
                }
            }, 30 * 1000L)
        }
    }

    /**
     * Any dialog still showing is dismissed before a new one is created, so the field refers to
     * the only visible dialog. The dialog is indeterminate and can't be cancelled by the user.
     * Hiding dismisses it but keeps the reference.
     */
    fun showProgress(show: Boolean) {
        if (show) {
            progressDialog?.dismiss()
            progressDialog =
                ProgressDialog.show(
                    requireContext(),
                    getString(R.string.app_name),
                    getString(R.string.proccessing), true, false
                )
        } else {
            progressDialog?.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The argument is read once, at creation. A null value shows no alert.
        val validateResult = FragmentArgs.lazyStringCallback(this, BUNDLE_KEY_VALIDATE_RESULT).value
        if (validateResult != null) {
            AlertDialog.Builder(requireActivity()).apply {
                setCancelable(false)
                setTitle(R.string.app_name)
                setMessage(validateResult)
                DialogHelper.showWithPositiveButton(this, R.string.confirm, null)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentEmailChangeVerifyBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The timer is cancelled before the binding is cleared so no pending task runs against a
        // released view.
        resendTimer?.cancel()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.backButton.setOnClickListener(EmailChangeVerifyClickListener(this, 0))

        binding!!.passcodeLayout.tvEmail.text = FileUtils.maskEmailLocalPart(emailLazy.value)
        binding!!.passcodeLayout.btnChangeEmail.setOnClickListener(EmailChangeVerifyClickListener(this, 1))
        binding!!.passcodeLayout.btnResend.setOnClickListener(EmailChangeVerifyClickListener(this, 2))
        binding!!.passcodeLayout.etPassCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                // Do nothing
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // Do nothing
            }

            override fun afterTextChanged(s: Editable?) {
                // Enabled only for non-empty text: "" gives false, "1" gives true.
                binding!!.passcodeLayout.btnConfirm.isEnabled = s != null && s.isNotEmpty()
            }
        })
        binding!!.passcodeLayout.btnConfirm.setOnClickListener(EmailChangeVerifyClickListener(this, 3))

        // Runs on every view creation, so a recreated view starts a fresh 30-second lockout.
        countdownResendValidateCode()
        // The verification results are shown while the view is at least STARTED.
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view drops below STARTED and started again when it
            // returns.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) { MultiFlowCollector(2, 0, this@EmailChangeVerifyFragment).run() }
        }
        ViewUtils.setScreensUsageEvent(
            this.binding!!.root, 3, reportLog = false
        )
    }
}
