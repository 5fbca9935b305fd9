/*
 * Runs a pass-code entry screen for an email address. The email, password, bind-flow flag and an
 * optional validation message come from the fragment arguments. The confirm button becomes usable
 * once at least four characters are typed, and resend stays disabled until a timer fires. Button
 * clicks and the view model's two LiveData results go to shared listener and observer classes,
 * each built with this fragment and an integer index. The binding exists only between onCreateView
 * and onDestroyView, and the resend timer is cancelled at the same point.
 */
package com.ixvinix.talrenor.ui.register.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.dialog.DialogHelper
import app.ui.callbacks.DialogButtonListener
import app.ui.callbacks.EmailPassCodeClickListener
import app.ui.callbacks.EmailPassCodeDialogListener
import app.ui.callbacks.EmailPassCodeResultObserver
import app.ui.callbacks.FragmentLifecycleCollector
import app.ui.callbacks.ObserverFunctionAdapter
import helper.ActivityHelper
import extensions.FragmentArgs
import com.talrenor.R
import com.talrenor.databinding.FragmentEmailPasscodeBinding
import com.ixvinix.talrenor.ui.register.RegisterConstants
import com.ixvinix.talrenor.ui.register.viewmodel.EmailPassCodeFragmentViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Timer
import java.util.TimerTask

class EmailPassCodeFragment : Fragment() {
    /**
     * Nullable because it is set in onCreateView and cleared in onDestroyView, so every binding!!
     * access must happen while the view exists.
     */
    var binding: FragmentEmailPasscodeBinding? = null

    val email by FragmentArgs.lazyStringCallback(this, BUNDLE_KEY_EMAIL)
    val password by FragmentArgs.lazyStringCallback(this, BUNDLE_KEY_PASSWORD)
    /**
     * The raw argument is cast to Boolean?, so a missing key gives null rather than false.
     */
    val isBindFlow by FragmentArgs.lazyCallback<Boolean?>(this, { it?.get(BUNDLE_KEY_IS_BIND_FLOW) as Boolean? })
    val viewModel: EmailPassCodeFragmentViewModel by viewModels()

    /**
     * One listener class serves all three buttons, and each instance differs only by its integer
     * index.
     */
    private val confirmClickListener = EmailPassCodeClickListener(this, 0)
    private val changeEmailClickListener = EmailPassCodeClickListener(this, 1)
    private val resendClickListener = EmailPassCodeClickListener(this, 2)

    private var resendTimer: Timer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads an optional message from the arguments and shows it once the fragment is created,
        // before any view exists, which is why showMessageDialog builds from the context and not
        // the binding.
        val validateResult = FragmentArgs.lazyStringCallback(this, BUNDLE_KEY_VALIDATE_RESULT).value
        if (validateResult != null) {
            showMessageDialog(validateResult)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentEmailPasscodeBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here stops a pending resend task from firing after the view it touches is
        // gone.
        resendTimer?.cancel()
        resendTimer = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val currentActivity = activity
        if (currentActivity != null) {
            ActivityHelper.getSupportActionBar(currentActivity)?.apply {
                setDisplayHomeAsUpEnabled(false)
            }
        }

        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Back navigation is swallowed on this screen
                }
            }
        )

        binding!!.tvEmail.text = email
        binding!!.btnResend.setOnClickListener(resendClickListener)
        binding!!.btnChangeEmail.setOnClickListener(changeEmailClickListener)
        binding!!.btnConfirm.setOnClickListener(confirmClickListener)
        binding!!.btnConfirm.isEnabled = false
        binding!!.etPassCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable?) {
                // For example, "123" leaves confirm disabled and "1234" enables it. A length of at
                // least four already implies non-empty.
                binding!!.btnConfirm.isEnabled = editable != null && editable.isNotEmpty() && editable.length >= 4
            }
        })

        countdownResendPassCode()

        viewModel.emailCheckResult.observe(
            viewLifecycleOwner,
            ObserverFunctionAdapter(EmailPassCodeResultObserver(this, 0), 0)
        )

        viewModel.authResult.observe(
            viewLifecycleOwner,
            ObserverFunctionAdapter(EmailPassCodeResultObserver(this, 1), 0)
        )

        with(viewLifecycleOwner) {
            // Inside with(viewLifecycleOwner), lifecycleScope resolves to the view's scope, so
            // this collection is cancelled when the view is destroyed.
            lifecycleScope.launch {
                FragmentLifecycleCollector(this@EmailPassCodeFragment).collect()
            }
        }
    }

    fun showMessageDialog(message: String) {
        with(AlertDialog.Builder(context)) {
            // Back presses and outside taps cannot dismiss the dialog.
            setCancelable(false)
            setTitle(R.string.app_name)
            setMessage(message)
            DialogHelper.showPositiveButton(this, R.string.confirm, null)
        }
    }

    fun showBindErrorAlert(message: String?) {
        with(AlertDialog.Builder(activity)) {
            setCancelable(false)
            setTitle(R.string.MessagePlusMessage)
            // A null message falls back to the generic server error string.
            setMessage(message ?: getString(R.string.serverError))
            setPositiveButton(R.string.confirm, DialogButtonListener(0))
            create()
            show()
        }
    }

    fun showBindSuccessAlert() {
        with(AlertDialog.Builder(activity)) {
            setCancelable(false)
            setTitle(R.string.MessagePlusMessage)
            setMessage(R.string.email_bind_success)
            setPositiveButton(R.string.confirm, EmailPassCodeDialogListener(this@EmailPassCodeFragment, 0))
            create()
            show()
        }
    }

    fun countdownResendPassCode() {
        binding!!.btnResend.isEnabled = false

        // A java.util.Timer runs its task on its own background thread, not the main thread.
        resendTimer = Timer("resendPassCodeTimer")

        resendTimer!!.schedule(object : TimerTask() {
            override fun run() {
                // Uses the fragment's scope, not the view's scope, and waits until the fragment is
                // at least STARTED. The switch to Main is needed because the UI must only be
                // touched from the main thread.
                lifecycleScope.launchWhenStarted {
                    withContext(Dispatchers.Main) {
                        binding!!.btnResend.isEnabled = true
                    }
                }
            }
        }, RegisterConstants.RESEND_PASS_CODE_TIMER)
    }

    fun showProgress(show: Boolean) {
        try {
            // If the binding is null, the !! throws and the catch turns this call into a no-op.
            binding!!.progressDialog.progressLayout.visibility = if (show) View.VISIBLE else View.GONE
        } catch (e: Exception) {
            // Ignored: the view binding is not available
        }
    }

    companion object {
        const val TAG = "EmailPassCodeFragment"
        /**
         * These keys must match the ones used to build the arguments bundle that the lazy
         * delegates above read from.
         */
        const val BUNDLE_KEY_EMAIL = "bundle_key_email"
        const val BUNDLE_KEY_PASSWORD = "bundle_key_password"
        const val BUNDLE_KEY_VALIDATE_RESULT = "bundle_key_validate_result"
        const val BUNDLE_KEY_IS_BIND_FLOW = "bundle_key_is_bind_flow"
    }
}
