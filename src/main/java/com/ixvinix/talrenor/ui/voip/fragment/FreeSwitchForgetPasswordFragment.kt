/*
 * Shows a screen that asks for a password reset of a FreeSwitch account, with that account
 * highlighted in the message. A confirm button starts the request through
 * ForgetPasswordClickListener, and ResetPasswordCollector consumes the results for as long as the
 * view lives. A stored timestamp of the last request, read from AppPreferences, keeps the button
 * disabled for API_NEXT_REQUEST_SECOND seconds. One Timer re-enables it when the cooldown ends.
 * onDestroyView cancels that timer and drops the binding.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import com.talrenor.R
import com.talrenor.databinding.FragmentCloudpbxForgetPasswordBinding
import com.ixvinix.talrenor.global.component.LogUtil
import app.util.CommonUtils2
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.voip.viewmodel.FreeSwitchForgetPasswordFragmentViewModel
import extensions.FragmentArgs
import ui.ViewUtils
import kotlinx.coroutines.launch
import callbacks.PermissionRequester
import java.util.Timer
import java.util.TimerTask

class FreeSwitchForgetPasswordFragment : Fragment() {

    internal var _binding: FragmentCloudpbxForgetPasswordBinding? = null
    /**
     * Non-null access to the binding, valid only between onCreateView and onDestroyView.
     */
    internal val binding: FragmentCloudpbxForgetPasswordBinding get() = _binding!!
    internal val viewModel: FreeSwitchForgetPasswordFragmentViewModel by viewModels { FreeSwitchForgetPasswordFragmentViewModel.Factory }
    /**
     * Read lazily from the fragment arguments under BUNDLE_KEY_ENTERPRISE_USER_ID.
     */
    internal val enterpriseUserId: String by FragmentArgs.lazyStringDefaultCallback(this, BUNDLE_KEY_ENTERPRISE_USER_ID)
    /**
     * At most one pending re-enable task: each restoreCountdown cancels and replaces it, and
     * onDestroyView cancels it.
     */
    private var mTimer: Timer? = null

    // Disables the confirm button until API_NEXT_REQUEST_SECOND seconds have passed since the last request
    private fun restoreCountdown() {
        val lastResetPasswordRequestTime: Long = AppPreferences.getInstance(activity)
            .cpbxRequestResetPwdTime
        LogUtil.d(TAG, "Start to restore countdown")

        // Integer division truncates, so a request made 45.9 s ago counts as 45 s and leaves 135 s
        // of cooldown.
        val second: Long = ((System.currentTimeMillis() - lastResetPasswordRequestTime) / 1000)
        var remainTime: Long = 0
        // A negative elapsed time, from a stored timestamp later than now, or one above 180 falls
        // outside the range, so remainTime stays 0 and the button is enabled.
        if (second in 0..API_NEXT_REQUEST_SECOND) {
            remainTime = API_NEXT_REQUEST_SECOND - second
        }
        if (remainTime > 0 ) {
            binding!!.btnConfirm.isEnabled = false
            mTimer?.cancel()
            mTimer = Timer("apiTimer")
            mTimer!!.schedule(object : TimerTask() {
                override fun run() {
                    LogUtil.d(TAG, "Countdown finished")
                    // The TimerTask runs on the timer's own thread, so the button change is
                    // launched in the view's lifecycleScope, which runs on the main thread.
                    viewLifecycleOwner.lifecycleScope.launch {
                        binding!!.btnConfirm.isEnabled = true
                    }
                }
            }, 1000 * remainTime)
        } else {
            binding!!.btnConfirm.isEnabled = true
        }
    }

    private fun getEnterpriseAccount(): String {
        // Throws a NullPointerException when no account is stored for this enterprise user id.
        return EnterprisePreferences.getInstance(requireContext())
            .getFreeSwitchAccount(enterpriseUserId)!!
    }

    internal fun showAlertDialog(message: String?, popBackOnConfirm: Boolean) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.app_name)
        // Not cancelable, so only the confirm button closes the dialog.
        builder.setCancelable(false)
        builder.setMessage(message)
        if (popBackOnConfirm) {
            // Confirming also pops this fragment off the back stack.
            builder.setPositiveButton(R.string.confirm) { _: DialogInterface, _: Int ->
                parentFragmentManager.popBackStack()
            }
        } else {
            builder.setPositiveButton(R.string.confirm, null)
        }
        builder.show()
    }

    private fun onBackButton() {
        CommonUtils2.popBackStack(parentFragmentManager)
    }

    /** The FreeSwitch account whose password is reset. */
    internal val account: String get() = getEnterpriseAccount()

    /** A sent request starts the cooldown of the confirm button. */
    internal fun onResetSuccess() {
        // The new request time has been stored, so the full cooldown starts again.
        restoreCountdown()
    }

    private fun onNextButtonClicked() {
        ForgetPasswordClickListener(this, 1).onClick(binding.btnConfirm)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        this._binding = FragmentCloudpbxForgetPasswordBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelled so the task does not fire after the binding is cleared.
        mTimer?.cancel()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.backButton.setOnClickListener { onBackButton() }
        val message =
            String.format(view.context.getString(R.string.cpbx_forget_pwd_message), getEnterpriseAccount())
        binding!!.tvMessage.text = message
        try {
            // Highlight the account inside the message
            val spannableString = SpannableString(message)
            // If the account is missing from the message, indexOf returns -1 and setSpan throws.
            // The catch then keeps the plain text that was already set.
            val start = message.indexOf(getEnterpriseAccount())
            val end = start + getEnterpriseAccount().length
            spannableString.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        view.context,
                        R.color.colorPrimary
                    )
                ), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            binding!!.tvMessage.text = spannableString
        } catch (e: Exception) {
            LogUtil.d(TAG, "Failed to format highlight message with error: ${e.message}")
        }
        binding!!.btnConfirm.setOnClickListener { onNextButtonClicked() }
        // Collection runs in the view's lifecycle scope, so it stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            ResetPasswordCollector(this@FreeSwitchForgetPasswordFragment).collectResetPasswordFlow()
        }
        val lastResetPasswordRequestTime: Long = AppPreferences.getInstance(activity)
            .cpbxRequestResetPwdTime
        LogUtil.d(TAG, "last reset password request timestamp: $lastResetPasswordRequestTime")
        // The button is enabled at once if the cooldown has passed. Otherwise it is disabled, and
        // restoreCountdown schedules its re-enable for the remaining seconds.
        val isExpired: Boolean = PermissionRequester.isSecondsElapsed(
            API_NEXT_REQUEST_SECOND,
            lastResetPasswordRequestTime
        )
        if (isExpired) {
            binding!!.btnConfirm.isEnabled = true
        } else {
            binding!!.btnConfirm.isEnabled = false
            restoreCountdown()
        }
        ViewUtils.applyInsetsTo(binding!!.root, 3, false)
    }

    companion object {
        const val TAG = "FreeSwitchForgetPasswordFragment"
        const val BUNDLE_KEY_ENTERPRISE_USER_ID: String = "BUNDLE_KEY_ENTERPRISE_USER_ID"
        /**
         * Cooldown length in seconds, shared by the check in onViewCreated and by
         * restoreCountdown.
         */
        const val API_NEXT_REQUEST_SECOND = 180
    }
}
