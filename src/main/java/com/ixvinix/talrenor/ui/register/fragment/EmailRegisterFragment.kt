/*
 * Collects an email, password and password confirmation for registering an account, or for binding
 * one when the fragment argument flag is true. Each text change re-evaluates whether the register
 * button is enabled, and clicks are routed to shared listener classes that take this fragment and
 * an integer selector. Two coroutines started on the view lifecycle scope drive further behaviour
 * through the public dialog and progress methods. The binding is usable only between onCreateView
 * and onDestroyView.
 */
package com.ixvinix.talrenor.ui.register.fragment

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.ui.callbacks.CheckChangeDispatcher
import app.ui.callbacks.EmailLifecycleBlock
import app.ui.callbacks.EmailRegisterClickListener
import app.ui.callbacks.EmailRegisterButtonClickListener
import app.ui.callbacks.EmailRegisterLifecycleCollector
import app.ui.callbacks.SwitchClickListener
import com.talrenor.R
import com.talrenor.databinding.FragmentEmailRegisterBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.mplusaccount.util.MPlusAccountUtil
import com.ixvinix.talrenor.ui.register.component.IProgressDialogToggle
import com.ixvinix.talrenor.ui.register.component.RootChecker
import com.ixvinix.talrenor.ui.register.viewmodel.RegisterFragmentViewModel
import app.dialog.DialogHelper
import extensions.FragmentArgs
import kotlinx.coroutines.launch

class EmailRegisterFragment : Fragment() {
    companion object {
        const val BUNDLE_KEY_IS_BIND_FLOW = "bundle_key_is_bind_flow"
        const val TAG = "EmailRegisterFragment"
    }

    private var _binding: FragmentEmailRegisterBinding? = null
    /**
     * The non-null assertion throws a NullPointerException if this is read before onCreateView or
     * after onDestroyView clears the backing field.
     */
    val binding get() = _binding!!
    val vm: RegisterFragmentViewModel by viewModels()
    /**
     * The cast yields null when no value is stored; every check compares against true, so null
     * behaves like false.
     */
    val isBindFlow: Boolean? by FragmentArgs.lazyCallback(this, { it?.get(BUNDLE_KEY_IS_BIND_FLOW) as Boolean? })
    val rootChecker = RootChecker()
    /**
     * The three click listeners share one class and differ only by selector 0, 1 or 2; they are
     * created once per fragment, so the same instances are reattached whenever the view is
     * recreated.
     */
    private val applicableEmailListClickListener = EmailRegisterButtonClickListener(this, 0)
    private val termsOfServiceClickListener = EmailRegisterButtonClickListener(this, 1)
    private val registerClickListener = EmailRegisterButtonClickListener(this, 2)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.log(TAG, "onCreate ${hashCode()}")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentEmailRegisterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy so the fragment does not hold a destroyed view; binding
        // access after this point throws.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.etEmail.doAfterTextChanged {
            updateRegisterButtonState()
        }
        binding.etPassword.doAfterTextChanged {
            updateRegisterButtonState()
        }
        binding.etVerifyPassword.doAfterTextChanged {
            updateRegisterButtonState()
        }
        binding.cbTermsOfService.setOnCheckedChangeListener(CheckChangeDispatcher(this, 0))

        binding.tvApplicableEmailList.setOnClickListener(applicableEmailListClickListener)
        binding.tvTermsOfService.setOnClickListener(termsOfServiceClickListener)
        binding.btnRegister.setOnClickListener(registerClickListener)

        // In the bind flow the terms row is hidden, which is why updateRegisterButtonState skips
        // the checkbox requirement in that case.
        if (isBindFlow == true) {
            binding.btnRegister.text = getString(R.string.confirm)
            binding.termsOfServiceLayout.visibility = View.GONE
        }
        // The initial enabled state comes from the email format check alone; the first text or
        // checkbox change replaces it with the rule in updateRegisterButtonState.
        binding.btnRegister.isEnabled = MPlusAccountUtil.isValidEmail(binding.etEmail.text.toString())

        val passwordDescription = getString(R.string.format_pwd_description)
        binding.tvPasswordDesc.text = "($passwordDescription)"

        // Both blocks run on the view lifecycle scope, so they are cancelled when the view is
        // destroyed and start again with the next view.
        viewLifecycleOwner.lifecycleScope.launch(block = EmailLifecycleBlock(this))
        viewLifecycleOwner.lifecycleScope.launch(block = EmailRegisterLifecycleCollector(this))
    }

    // Terms must be accepted unless in the bind flow, and every field must be filled in.
    fun updateRegisterButtonState() {
        // With isBindFlow null and the box unchecked, the result is false whatever is typed; when
        // checked, email "a@b", password "x" and an empty confirmation still give false. Only
        // non-emptiness is tested, not email format or password equality.
        val enabled = if (isBindFlow != true && !binding.cbTermsOfService.isChecked) {
            false
        } else {
            val email = binding.etEmail.text.toString()
            val password = binding.etPassword.text.toString()
            val verifyPassword = binding.etVerifyPassword.text.toString()
            email.isNotEmpty() && password.isNotEmpty() && verifyPassword.isNotEmpty()
        }
        binding.btnRegister.isEnabled = enabled
    }

    /**
     * Nothing is submitted here: the dialog cannot be dismissed by back or outside taps, and only
     * its agree button passes email and password on, through selector 0; cancel has no listener.
     */
    fun register(context: Context, email: String, password: String) {
        val builder = AlertDialog.Builder(activity)
        builder.setCancelable(false)
        builder.setTitle(context.resources.getString(R.string.MessagePlusMessage))
        builder.setMessage(context.resources.getString(R.string.pre_send_email_passcode))
        builder.setPositiveButton(
            context.resources.getString(R.string.agree),
            SwitchClickListener(this, context, email, password, 0)
        )
        builder.setNegativeButton(context.resources.getString(R.string.cancel), null)
        builder.create().show()
    }

    fun setProgressDialogVisible(visible: Boolean) {
        // The is-check is false for a null parent as well, so the call is silently skipped outside
        // a parent implementing the toggle.
        if (parentFragment is IProgressDialogToggle) {
            (parentFragment as IProgressDialogToggle).setProgressDialogVisible(visible)
        }
    }

    fun showLoginAlert(context: Context) {
        val builder = AlertDialog.Builder(activity)
        builder.setCancelable(false)
        builder.setTitle(context.resources.getString(R.string.MessagePlusMessage))
        builder.setMessage(context.resources.getString(R.string.email_existed_no_msisdn))
        builder.setPositiveButton(context.resources.getString(R.string.login), EmailRegisterClickListener(this, 0))
        builder.setNegativeButton(context.resources.getString(R.string.cancel), null)
        builder.create().show()
    }

    /**
     * Offers login through selector 1 and password reset through selector 2, with cancel moved to
     * the neutral slot.
     */
    fun showLoginOrForgetPwdAlert(context: Context) {
        val builder = AlertDialog.Builder(activity)
        builder.setCancelable(false)
        builder.setTitle(context.resources.getString(R.string.MessagePlusMessage))
        builder.setMessage(context.resources.getString(R.string.email_existed_has_msisdn))
        builder.setPositiveButton(context.resources.getString(R.string.login), EmailRegisterClickListener(this, 1))
        builder.setNegativeButton(context.resources.getString(R.string.forgot_password), EmailRegisterClickListener(this, 2))
        builder.setNeutralButton(context.resources.getString(R.string.cancel), null)
        builder.create().show()
    }

    fun showMessageDialog(message: String) {
        // Builds a non-cancelable dialog titled with the app name; the confirm button is added
        // through DialogHelper with no click listener.
        AlertDialog.Builder(context).apply {
            setCancelable(false)
            setTitle(R.string.app_name)
            setMessage(message)
            DialogHelper.showPositiveButton(this, R.string.confirm, null)
        }
    }
}
