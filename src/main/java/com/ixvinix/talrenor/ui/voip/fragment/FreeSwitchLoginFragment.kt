/*
 * Shows the login screen for one enterprise FreeSwitch account, chosen by the enterprise user id
 * passed in the fragment arguments. The stored account is read from enterprise preferences and
 * shown either in an editable field or in a fixed label, depending on whether the account is
 * public. Clicks are routed to FreeSwitchLoginClickListener instances, told apart by an integer
 * code. Three coroutines are started on the view lifecycle with this fragment as their target.
 * After a successful login, loginSuccess either checks voice mail at once or first asks about
 * phonebook access.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.app.AlertDialog
import android.graphics.Paint
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.chatroom.callback.ViewModelFactoryProvider
import extensions.FragmentArgs
import ui.ViewUtils
import app.util.ActivityUtils
import com.ixvinix.talrenor.util.FragmentNavigator
import app.util.AppUtils
import app.voip.VoipNotifications
import com.talrenor.R
import com.talrenor.databinding.FragmentCloudpbxLoginBinding
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.preference.VoipPreferences
import com.ixvinix.talrenor.ui.voip.component.VoipUser
import com.ixvinix.talrenor.ui.voip.viewmodel.FreeSwitchLoginFragmentViewModel

class FreeSwitchLoginFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the view tree is not held after it is
     * destroyed. Every helper below that uses binding!! throws if called outside that window.
     */
    @JvmField internal var binding: FragmentCloudpbxLoginBinding? = null

    internal val enterpriseUserId: String by FragmentArgs.stringArgument(this, BUNDLE_KEY_ENTERPRISE_USER_ID)
    internal val viewModel: FreeSwitchLoginFragmentViewModel by viewModels(
        factoryProducer = { FreeSwitchLoginFragmentViewModel.Factory }
    )

    /**
     * Each listener is created once per fragment instance, and the integer picks the action. The
     * forget-password button uses code 0, with its listener created in onViewCreated.
     */
    private val confirmClickListener = FreeSwitchLoginClickListener(this@FreeSwitchLoginFragment, 1)

    private val serviceTermClickListener = FreeSwitchLoginClickListener(this@FreeSwitchLoginFragment, 3)

    private val skipClickListener = FreeSwitchLoginClickListener(this@FreeSwitchLoginFragment, 2)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCloudpbxLoginBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Event Listener
        binding!!.confirmButton.setOnClickListener(confirmClickListener)
        binding!!.skipButton.setOnClickListener(skipClickListener)
        binding!!.serviceTermBtn.setOnClickListener(serviceTermClickListener)
        // Content
        SpannableStringBuilder().apply {
            append(getString(R.string.cpbx_login_header_3))
            // Marks where the warning begins, so the red span covers only the appended warning
            // text. For example, a 10-character header followed by a 5-character warning gets a
            // span over 10..15.
            val start = length
            append(getString(R.string.cpbx_login_header_3_warning))
            setSpan(ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.status_red)), start, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }.also { binding!!.header3.text = it }
        // Account Info
        val accountInputInitValue = EnterprisePreferences.getInstance(requireContext()).getFreeSwitchAccount(enterpriseUserId)
        // Public accounts get an editable input prefilled with the stored value, and others see
        // the stored value as plain text.
        val isAccountEditable = isAccountEditable()
        if (isAccountEditable) {
            binding!!.accountEditTextLayout.visibility = View.VISIBLE
            binding!!.accountText.visibility = View.GONE
            binding!!.accountEditText.setText(accountInputInitValue)
        }
        else {
            binding!!.accountEditTextLayout.visibility = View.GONE
            binding!!.accountText.visibility = View.VISIBLE
            binding!!.accountText.text = accountInputInitValue

        }
        binding!!.serviceTermBtn.setText(R.string.TPbx_term_of_service)
        // The xor toggles the underline flag, so whether the text ends up underlined depends on
        // the flag the layout already set.
        binding!!.serviceTermBtn.paintFlags = binding!!.serviceTermBtn.paintFlags xor Paint.UNDERLINE_TEXT_FLAG
        //忘記密碼
        binding!!.btnForgetPwd.paintFlags = binding!!.btnForgetPwd.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        // The forget-password link appears only for a non-public account that already has a stored
        // account value.
        binding!!.btnForgetPwd.visibility = if (!TextUtils.isEmpty(accountInputInitValue) && !isAccountEditable()) {
            View.VISIBLE
        }else View.GONE
        binding!!.btnForgetPwd.setOnClickListener(FreeSwitchLoginClickListener(this@FreeSwitchLoginFragment, 0))

        // Launch Coroutine
        viewLifecycleOwner.lifecycleScope.launch(block = FreeSwitchLoginObserver(this@FreeSwitchLoginFragment))
        viewLifecycleOwner.lifecycleScope.launch { observeUnreadVoiceMail(this@FreeSwitchLoginFragment) }
        viewLifecycleOwner.lifecycleScope.launch { CheckPublicFlowObserver(this@FreeSwitchLoginFragment).observe() }
        
        // Other
        ViewUtils.applyStyle(binding!!.root, 2, true)
    }

    override fun onResume() {
        super.onResume()
        ActivityUtils.hideBottomNav(activity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.log(TAG, "onDestroy")
    }
    @JvmField internal var loginInProgress = false

    // 檢查未讀語音信箱
    fun checkVoiceMail() {
        val account = EnterprisePreferences.getInstance(requireContext()).getFreeSwitchAccount(enterpriseUserId)
        val password = EnterprisePreferences.getInstance(requireContext()).getFreeSwitchPassword(enterpriseUserId)
        // The unread-voice-mail query runs only when both the stored account and password exist.
        // getEnterpriseToken still throws if no EaId is stored.
        if (account != null && password != null) viewModel.checkUnreadVoiceMail(getEnterpriseToken(), account, password)
    }

    // Hands unread voice mails over to the voice mail handling, if there are any
    internal fun checkNVMCount() {
        // Reads a shared global count, so only a positive count posts the notification and
        // broadcast. If the fragment has no context, nothing is sent.
        if (DynamicData.FS_UNREAD_COUNT > 0) {
            val user = VoipUser.createByNameAndPhone(5, null, null, false)
            user.enterpriseAccountId = enterpriseUserId
            context?.let {
                VoipNotifications.showNewVoiceMessageNotification(it, user, DynamicData.FS_UNREAD_COUNT)
                AppUtils.broadcastFriendsMessage(it, null, null, true, 117, 48)
            }
        }
    }

    fun loginSuccess() {
        // When phonebook access is already allowed, the dialog is skipped and voice mail is
        // checked directly.
        if (VoipPreferences.getInstance(requireContext()).isCpbxAccessPhonebook()) {
            checkVoiceMail()
            return
        }
        AlertDialog.Builder(activity).apply {
            setTitle(R.string.MessagePlusMessage)
            setMessage(R.string.allow_cpbx_access_phonebook_alert_message)
            // Not cancelable, so the user must choose; OK maps to dialog listener code 0 and skip
            // maps to code 1.
            setCancelable(false)
            setPositiveButton(R.string.ok, FreeSwitchLoginDialogClickListener(this@FreeSwitchLoginFragment, 0))
            setNegativeButton(R.string.skip, FreeSwitchLoginDialogClickListener(this@FreeSwitchLoginFragment, 1))
            create()
            show()
        }
    }

    internal fun openExpirePage() {
        // The typed account and password are handed to the expired-password page in the bundle,
        // which replaces the content of fragmentArea.
        val account = getAccountInput()
        val password = binding!!.passwordEditText.text.toString()
        val fragmentManager = parentFragmentManager
        val expiredFragment = FreeSwitchPasswordExpiredFragment()
        val bundle = Bundle().apply {
            putString(BUNDLE_KEY_ENTERPRISE_USER_ID, enterpriseUserId)
            putString("BUNDLE_KEY_INPUT_ACCOUNT", account)
            putString("BUNDLE_KEY_INPUT_PASSWORD", password)
        }
        FragmentNavigator.replace(fragmentManager, expiredFragment, R.id.fragmentArea, bundle)
    }

    internal fun showAlertDialog(message: String) {
        // Does nothing when the fragment is no longer attached to an activity.
        activity?.let {
            AlertDialog.Builder(it).apply {
                setTitle(R.string.MessagePlusMessage)
                setMessage(message)
                setCancelable(false)
                setPositiveButton(R.string.confirm, null)
                create()
                show()
            }
        }
    }

    internal fun getAccountInput(): String {
        // Prefers the editable field and falls back to the label, so it works in both modes. In
        // non-public mode the edit text is empty, so the label text is returned.
        binding!!.accountEditText.text.toString().let {
            return if (it.isEmpty()) {
                binding!!.accountText.text.toString()
            } else it
        }
    }

    /**
     * The !! throws if no EaId is stored for this enterprise user.
     */
    internal fun getEnterpriseToken(): String =
        EnterprisePreferences.getInstance(requireContext()).getFreeSwitchEaId(enterpriseUserId)!!

    internal fun isAccountEditable(): Boolean =
        EnterprisePreferences.getInstance(requireContext()).isFreeSwitchPublic(enterpriseUserId)

    companion object {
        const val TAG = "FreeSwitchLoginFragment"
        // Used both to read this fragment's argument and to pass the same id on to the
        // expired-password fragment.
        const val BUNDLE_KEY_ENTERPRISE_USER_ID = "BUNDLE_KEY_ENTERPRISE_USER_ID"
    }
}
