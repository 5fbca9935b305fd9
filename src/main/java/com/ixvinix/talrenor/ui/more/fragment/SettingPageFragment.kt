/*
 * A settings screen fragment that attaches a listener object to each row and switch, shows the app
 * version and an upgrade row, and keeps a lock switch and a dependent biometric switch in step
 * with stored preferences. Each listener and updater is built with this fragment and an integer
 * that tells it apart from the others of its type. onCreateView inflates the binding,
 * onViewCreated wires listeners, registers LiveData observers and starts view-model loads, and
 * onDestroyView drops the binding. The two message-preview callbacks store a preview flag on
 * success and clear the lock once both flags are true.
 */
package com.ixvinix.talrenor.ui.more.fragment

import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.biometric.BiometricManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.chatroom.history.ApiCallback
import app.callbacks.ChatRoomLongClickListener
import app.callbacks.FunctionObserver
import app.callbacks.SettingPageCheckListener
import app.callbacks.SettingPageClickListener
import app.callbacks.SettingPageUpdater
import com.talrenor.R
import com.talrenor.databinding.FragmentSettingPageBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.more.viewmodel.SettingPageFragmentViewModel
import app.util.ActivityUtils
import app.util.AppUtils
import kotlinx.coroutines.launch
import app.ui.dialog3.SharedPreferenceLiveData
import app.callbacks.SettingPageLifecycleCollector
import ui.ViewUtils

class SettingPageFragment : Fragment() {
    /**
     * Assigned only in onViewCreated, so it must be set before onStop runs, which dismisses it
     * without a check.
     */
    lateinit var loadingProgressDialog: ProgressDialog
    private val viewModel: SettingPageFragmentViewModel by viewModels()
    /**
     * Non-null only between onCreateView and onDestroyView; refreshLockState returns early when it
     * is null, since preview callbacks and closeMPlusLock can run after the view is gone.
     */
    var binding: FragmentSettingPageBinding? = null

    /**
     * These listener objects are fields, so they are created once per fragment and reused each
     * time the view is recreated; the click indices 0 to 14 and check indices 0 and 1 are each
     * used once.
     */
    private val backClickListener = SettingPageClickListener(this, 0)
    private val myProfileClickListener = SettingPageClickListener(this, 14)
    private val friendSettingClickListener = SettingPageClickListener(this, 1)
    private val chatSettingClickListener = SettingPageClickListener(this, 2)
    private val coolPlusSettingClickListener = SettingPageClickListener(this, 3)
    private val giftPlusSettingClickListener = SettingPageClickListener(this, 4)
    private val callSettingClickListener = SettingPageClickListener(this, 5)
    private val systemSettingClickListener = SettingPageClickListener(this, 6)
    private val upgradeClickListener = SettingPageClickListener(this, 7)
    private val mplusLockCheckedListener = SettingPageCheckListener(this, 0)
    private val biometricCheckedListener = SettingPageCheckListener(this, 1)
    private val answeringMachineClickListener = SettingPageClickListener(this, 8)
    private val enterpriseCelebrityClickListener = SettingPageClickListener(this, 9)
    private val qandaClickListener = SettingPageClickListener(this, 10)
    private val feedBackClickListener = SettingPageClickListener(this, 11)
    private val systemLogClickListener = SettingPageClickListener(this, 12)
    private val systemLogLongClickListener = ChatRoomLongClickListener(this, 0)
    private val testToolClickListener = SettingPageClickListener(this, 13)
    /**
     * Handles the result of turning on person-to-person message preview; onError and onSuccess
     * read only the first element, so both lists must hold at least one entry.
     */
    val messagePreviewP2PCallback = object : ApiCallback {
        override fun onError(errorCode: Int, errorData: ArrayList<String>) {
            var msg: String? = null
            // Returns without a dialog when the fragment is detached. If the first error entry is
            // not "msgPreviewOn", the dialog still shows, with a title and confirm button but no
            // message.
            val ctx = activity ?: return
            if (errorData[0] == "msgPreviewOn") {
                msg = ctx.getString(R.string.settingsMsgPreviewOnFailed)
            }
            val builder = AlertDialog.Builder(ctx)
            builder.setCancelable(false)
            builder.setTitle(R.string.MessagePlusMessage)
            builder.setMessage(msg)
            builder.setPositiveButton(ctx.getString(R.string.confirm), null)
            builder.create()
            builder.show()
        }

        // The lock is cleared only when both preview flags are true. For example, if the group
        // flag was already true, this success sets P2P to true, the check passes and
        // closeMPlusLock runs; if the group flag is still false, nothing more happens.
        override fun onSuccess(successData: ArrayList<String>) {
            if (successData[0] == "msgPreviewOn") {
                AppPreferences2.setMessagePreviewP2p(true)
                if (AppPreferences2.isMessagePreviewP2p() && AppPreferences2.isMessagePreviewGroup()) {
                    closeMPlusLock()
                }
            }
        }

        override fun doInBackground(result: Int, successData: ArrayList<String>) {
            // Do nothing.
        }
    }
    /**
     * Same as the P2P callback, but on success it sets the group preview flag before checking both
     * flags.
     */
    val messagePreviewGroupCallback = object : ApiCallback {
        override fun onError(errorCode: Int, errorData: ArrayList<String>) {
            var msg: String? = null
            val ctx = activity ?: return
            if (errorData[0] == "msgPreviewOn") {
                msg = ctx.getString(R.string.settingsMsgPreviewOnFailed)
            }
            val builder = AlertDialog.Builder(ctx)
            builder.setCancelable(false)
            builder.setTitle(R.string.MessagePlusMessage)
            builder.setMessage(msg)
            builder.setPositiveButton(ctx.getString(R.string.confirm), null)
            builder.create()
            builder.show()
        }

        override fun onSuccess(successData: ArrayList<String>) {
            if (successData[0] == "msgPreviewOn") {
                AppPreferences2.setMessagePreviewGroup(true)
                if (AppPreferences2.isMessagePreviewP2p() && AppPreferences2.isMessagePreviewGroup()) {
                    closeMPlusLock()
                }
            }
        }

        override fun doInBackground(result: Int, successData: ArrayList<String>) {
            // Do nothing.
        }
    }

    companion object {
        private const val TAG = "SettingPageFragment"
    }

    // Clears the lock password and biometric unlock, then refreshes the lock switches.
    private fun closeMPlusLock() {
        AppPreferences.getInstance(activity).lockPassword = null
        AppPreferences.getInstance(activity).setUnlockByBiometric(false)
        // Redraws the switches so they show the cleared lock; this is a no-op if the view has been
        // destroyed.
        refreshLockState()
    }

    /**
     * Sets the lock switch from the stored lock state. The biometric switch is visible only while
     * locked. It is enabled only when strong biometrics can authenticate, and then it is checked
     * from the stored preference. Otherwise it is greyed out and unchecked.
     */
    fun refreshLockState() {
        if (binding == null) {
            return
        }
        // Must stay after the binding check, because requireContext throws when the fragment is
        // not attached.
        val isLocked = AppPreferences.getInstance(requireContext()).isLocked
        binding?.mplusLockSettingButton?.isChecked = isLocked
        if (isLocked) {
            binding?.biometricButton?.visibility = View.VISIBLE
            binding?.biometricButton?.setText(R.string.biometric)
            if (BiometricManager.from(requireContext())
                    .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS
            ) {
                // Set is enable.
                binding?.biometricButton?.isEnabled = true
                binding?.biometricButton?.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.black
                    )
                )
                val lockRepository = AppPreferences.getInstance(activity)
                val isUnlockByBio =
                    lockRepository.preferences.getBoolean("MPLUS_UNLOCK_BY_BIOMETRIC", false)
                binding?.biometricButton?.isChecked = isUnlockByBio
            } else {
                // Set disable.
                binding?.biometricButton?.isEnabled = false
                binding?.biometricButton?.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.lightgrey
                    )
                )
                binding?.biometricButton?.isChecked = false
            }
        } else {
            binding?.biometricButton?.visibility = View.GONE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LogUtil.d(TAG, "onCreateView")
        binding = FragmentSettingPageBinding.inflate(inflater, container, false)
        // The non-null assertion holds because binding was assigned on the line before.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing it lets later callbacks see that no view exists and avoids holding the
        // destroyed view hierarchy.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the bottom navigation is hidden again whenever the user returns
        // to this screen.
        ActivityUtils.hideBottomNav(activity)
    }

    override fun onStop() {
        super.onStop()
        // Closes any visible progress dialog when the screen stops, so it does not outlive the
        // visible UI.
        loadingProgressDialog.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new non-cancelable dialog is built for each view, tied to that view's context.
        loadingProgressDialog = ProgressDialog(view.context)
        loadingProgressDialog.setMessage(view.context.getString(R.string.proccessing))
        loadingProgressDialog.setCancelable(false)

        binding!!.backButton.setOnClickListener(backClickListener)
        binding!!.myProfileButton.setOnClickListener(myProfileClickListener)
        binding!!.friendSettingButton.setOnClickListener(friendSettingClickListener)
        binding!!.chatSettingButton.setOnClickListener(chatSettingClickListener)
        binding!!.callSettingButton.setOnClickListener(callSettingClickListener)
        binding!!.coolPlusSettingButton.setOnClickListener(coolPlusSettingClickListener)
        binding!!.giftPlusSettingButton.setOnClickListener(giftPlusSettingClickListener)
        binding!!.systemSettingButton.setOnClickListener(systemSettingClickListener)
        binding!!.upgradeButton.setOnClickListener(upgradeClickListener)
        binding!!.mplusLockSettingButton.setOnCheckedChangeListener(mplusLockCheckedListener)
        binding!!.biometricButton.setOnCheckedChangeListener(biometricCheckedListener)
        binding!!.enterpriseCelebrityAccountManagementButton.setOnClickListener(
            enterpriseCelebrityClickListener
        )
        binding!!.answeringMachineButton.setOnClickListener(answeringMachineClickListener)
        binding!!.qandaButton.setOnClickListener(qandaClickListener)
        binding!!.feedBackButton.setOnClickListener(feedBackClickListener)
        binding!!.systemLogButton.setOnClickListener(systemLogClickListener)
        binding!!.systemLogButton.setOnLongClickListener(systemLogLongClickListener)
        binding!!.testToolButton.setOnClickListener(testToolClickListener)
        // Shows the stored last app version string, not a value computed here.
        binding!!.currentVersionTextView.text = AppPreferences2.getLastAppVersion()

        // The upgrade row is shown only when the server reports a newer version than the app.
        if (AppUtils.isServerVersionNewer()) {
            binding!!.upgradeLayout.visibility = View.VISIBLE
        } else {
            binding!!.upgradeLayout.visibility = View.GONE
        }

        // Both buttons keep their listeners but start hidden, so they do nothing until something
        // makes them visible again.
        binding!!.systemLogButton.visibility = View.GONE
        binding!!.testToolButton.visibility = View.GONE

        // A fixed label with a count of zero; nothing in this fragment updates it.
        binding!!.systemLogButton.text = "Send System Log ( 0 ) "

        // Observers are tied to viewLifecycleOwner, so they stop with the view and are registered
        // again on each onViewCreated. Updater indices 0, 1 and 2 separate answering machine
        // status, new gift count and enterprise accounts.
        viewModel.answerMachineStatus.observe(
            viewLifecycleOwner,
            FunctionObserver(SettingPageUpdater(this, 0), 1)
        )
        viewModel.newGiftCount.observe(viewLifecycleOwner, FunctionObserver(SettingPageUpdater(this, 1), 1))
        val settingEnterprisePref = EnterprisePreferences.getInstance(requireContext())
        // Exposes the "ENTERPRISE_MANAGER_ACCOUNTS" preference as LiveData with a null default, so
        // the enterprise row can follow changes to that stored value.
        val enterpriseManageLiveData =
            SharedPreferenceLiveData(
                settingEnterprisePref.preferences,
                "ENTERPRISE_MANAGER_ACCOUNTS",
                null
            )
        enterpriseManageLiveData.observe(
            viewLifecycleOwner, FunctionObserver(SettingPageUpdater(this, 2), 1)
        )
        // Starts the view-model loads whose results reach the observers registered above.
        viewModel.fetchServiceCircles(view.context)
        viewModel.loadAnswerMachineStatus(view.context)
        viewModel.loadNewGiftCount(view.context)

        // Runs the collector in the view's lifecycle scope, so it is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            SettingPageLifecycleCollector(this@SettingPageFragment).collect()
        }
        ViewUtils.applyViewFlags(binding!!.root, 3, false)
    }
}
