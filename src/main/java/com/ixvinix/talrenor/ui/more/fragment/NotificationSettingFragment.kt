/*
 * Shows and edits push notification settings for one chat kind (P2P, GROUP or FANS), chosen by a
 * fragment argument. Every read and write branches on settingType and goes either to
 * AppPreferences2 or, for FANS, to FansPreferences keyed by the circle id. The alert and preview
 * switches never store a change themselves: their listeners compare the new state with the stored
 * flag and only then start a request, whose result stores the flag and resets the switch. The
 * overlay switch and the screen-on/screen-off labels work locally on stored NotifyMode values and
 * depend on the draw-over-apps permission.
 */
package com.ixvinix.talrenor.ui.more.fragment

import app.callbacks.ObserverCallback
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle

import com.talrenor.R
import com.talrenor.databinding.FragmentNotificationSettingBinding
import com.ixvinix.talrenor.api.ApiCoroutineTask
import com.ixvinix.talrenor.api.PushApiProcessor
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.PushPreferences
import com.ixvinix.talrenor.preference.FansPreferences
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.more.component.NotifyMode
import com.ixvinix.talrenor.ui.more.viewmodel.NotificationSettingFragmentViewModel
import com.ixvinix.talrenor.ui.state.SyncUserVersionTrigger

import app.chatroom.history.ApiCallback
import app.util.ActivityUtils

import java.util.ArrayList

import extensions.FragmentArgs
import ui.ViewUtils

/**
 * Implementing ApiCallback lets the fragment pass itself to the ApiCoroutineTask requests in
 * togglePreview. onSuccess and onError expect the request category as the first list element and,
 * on success, the target as the second.
 */
class NotificationSettingFragment : Fragment(), ApiCallback {
    /**
     * Expected to hold P2P, GROUP or FANS from the companion. A missing or other value makes each
     * when below take its else branch or do nothing.
     */
    val settingType: Int? by FragmentArgs.lazyCallback(this, { it?.get(BUNDLE_KEY_SETTING_TYPE) as Int? })
    /**
     * Only read for FANS. When it is null, togglePreview and toggleNotification send no request,
     * and the FansPreferences lookups receive null as the circle id.
     */
    val serviceCircleManagerId: String?
        by FragmentArgs.stringArgument(this, BUNDLE_KEY_SERVICE_CIRCLE_MANAGER_ID)
    val viewModel: NotificationSettingFragmentViewModel by viewModels {
        NotificationSettingFragmentViewModel.factory
    }
    /**
     * Non-null only between onCreateView and onDestroyView. The binding getter throws outside that
     * window, so code that can run later (request results, sync triggers) checks _binding first.
     */
    private var _binding: FragmentNotificationSettingBinding? = null
    val binding get() = _binding!!
    /**
     * Holds only the overlay-permission dialog built in mplusCheckedListener, so onDestroy can
     * close it if it is still open. Dialogs from showDialog are not kept here.
     */
    var alertDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.log(TAG, "onCreate")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        LogUtil.log(TAG, "onCreateView")
        _binding = FragmentNotificationSettingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        LogUtil.log(TAG, "onDestroy")
        super.onDestroy()
        // Dismissing here keeps a dialog that is still open from outliving the fragment.
        alertDialog?.dismiss()
    }

    override fun onDestroyView() {
        LogUtil.log(TAG, "onDestroyView")
        super.onDestroyView()
        // View 生命週期結束時，設為 null
        _binding = null
    }

    /**
     * Reached for a failed preview request. Both preview categories re-sync the switch from the
     * stored flag, which was not changed, so the switch falls back to its old position. Any other
     * category shows nothing.
     */
    override fun onError(errorCode: Int, errorData: ArrayList<String>) {
        val errorCate = errorData[0]
        var message: String? = null
        when (errorCate) {
            "msgPreviewOn" -> {
                message = activity?.getString(R.string.settingsMsgPreviewOnFailed)
                updatePreviewSwitch()
            }

            "msgPreviewOff" -> {
                message = activity?.getString(R.string.settingsMsgPreviewOffFailed)
                updatePreviewSwitch()
            }
        }

        // The message is null when the category is unknown or the fragment is detached, and then
        // no dialog appears.
        message?.let {
            showDialog(it)
        }
    }

    override fun onPause() {
        LogUtil.log(TAG, "onPause")
        super.onPause()
    }

    override fun onResume() {
        LogUtil.log(TAG, "onResume")
        super.onResume()
        ActivityUtils.hideBottomNav(activity)
    }

    override fun onStart() {
        LogUtil.log(TAG, "onStart")
        super.onStart()
        // This runs on every start, so returning from the system channel or overlay settings,
        // opened by the listeners below, re-reads both and refreshes the description and switches.
        val channelId = this.getChannelId()
        val notificationManager =
            activity?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notificationChannel = notificationManager.getNotificationChannel(channelId)
        // When no channel exists, or the importance is none of the five handled values, the
        // description keeps its previous text.
        if (notificationChannel != null) {
            val importance = notificationChannel.importance

            when (importance) {
                NotificationManager.IMPORTANCE_NONE -> {
                    binding.tvChannelDesc.setText(R.string.notification_channel_importance_none)
                }

                NotificationManager.IMPORTANCE_MIN -> {
                    binding.tvChannelDesc.setText(R.string.notification_channel_importance_min)
                }

                NotificationManager.IMPORTANCE_LOW -> {
                    binding.tvChannelDesc.setText(R.string.notification_channel_importance_low)
                }

                NotificationManager.IMPORTANCE_DEFAULT -> {
                    binding.tvChannelDesc.setText(R.string.notification_channel_importance_default)
                }

                NotificationManager.IMPORTANCE_HIGH -> {
                    binding.tvChannelDesc.setText(R.string.notification_channel_importance_high)
                }
            }
        }
        // The mplus switch listener is already attached, so a state change here runs
        // mplusCheckedListener. Its both-None guard keeps modes that are already set unchanged.
        updateMplusNotificationSwitch()
        updateScreenOnText()
        updateScreenOffText()
    }

    override fun onStop() {
        LogUtil.log(TAG, "onStop")
        super.onStop()
    }

    override fun doInBackground(result: Int, successData: ArrayList<String>) {

    }

    /**
     * Stores the confirmed preview flag before setting the switch, so previewCheckedListener then
     * finds switch and preference equal and starts no second request. For example,
     * ["msgPreviewOn", "p2p"] sets P2P preview to true and checks the switch.
     */
    override fun onSuccess(successData: ArrayList<String>) {
        val successCate = successData[0]
        when (successCate) {
            "msgPreviewOn" -> {
                val target = successData[1]
                // Only the exact string "p2p" selects P2P. Every other target, including "group",
                // writes the group preference.
                if ("p2p" == target) {
                    AppPreferences2.setMessagePreviewP2p(true)
                } else {
                    AppPreferences2.setMessagePreviewGroup(true)
                }
                // The response can arrive after the view is gone. The preference is still saved,
                // and the switch is skipped.
                if (_binding != null) {
                    binding.previewButton.isChecked = true
                }
            }

            "msgPreviewOff" -> {
                val target = successData[1]
                if ("p2p" == target) {
                    AppPreferences2.setMessagePreviewP2p(false)
                } else {
                    AppPreferences2.setMessagePreviewGroup(false)
                }
                if (_binding != null) {
                    binding.previewButton.isChecked = false
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.log(TAG, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached before updateSubSettingsVisibility and updatePreviewSwitch set
        // the switches below. Those programmatic changes reach the listeners, which only act when
        // the new state differs from the stored one.
        binding.backButton.setOnClickListener(backClickListener)
        binding.alertButton.setOnCheckedChangeListener(alertCheckedListener)
        binding.channelLayout.setOnClickListener(channelClickListener)
        binding.mplusNotificationButton.setOnCheckedChangeListener(mplusCheckedListener)
        binding.screenOnButton.setOnClickListener(screenClickListener)
        binding.screenOffButton.setOnClickListener(screenClickListener)
        binding.previewButton.setOnCheckedChangeListener(previewCheckedListener)
        // The fans push state is only queried when a non-empty circle id exists. Its result
        // arrives through queryCelebrityPushResult, observed below.
        if (settingType == FANS) {
            val circleId = serviceCircleManagerId
            if (!circleId.isNullOrEmpty()) {
                viewModel.queryCelebrityPush(AppPreferences2.getUserId(), circleId)
            }
        }
        // An unknown settingType leaves the title as null text.
        binding.titleView.text = when (settingType) {
            GROUP -> {
                activity?.getString(R.string.settingsGroupNotifications)
            }

            P2P -> {
                activity?.getString(R.string.settingsP2PMessageNotifications)
            }

            FANS -> {
                activity?.getString(R.string.p2p_fans_notification)
            }

            else -> {
                null
            }
        }
        updateSubSettingsVisibility()
        updatePreviewSwitch()

        // ObserverCallback stores an accepted switch, shows the progress and a refusal, then
        // refreshes the switches from the stored preferences.
        viewModel.apiResult
            .observe(viewLifecycleOwner) {
                ObserverCallback(this, 0).invoke(it)
            }
        viewModel.queryCelebrityPushResult
            .observe(viewLifecycleOwner) {
                ObserverCallback(this, 1).invoke(it)
            }

        // The collector only runs while the view lifecycle is at least STARTED. Each emission
        // re-reads the alert and preview flags into the view.
        SyncUserVersionTrigger.collect(
            viewLifecycleOwner,
            Lifecycle.State.STARTED
        ) {
            updateSubSettingsVisibility()
            updatePreviewSwitch()
        }

        ViewUtils.applyInsets(binding.root, 3, false)
    }

    fun updateMplusNotificationSwitch() {
        // The switch is on only when the overlay permission is granted and at least one of the two
        // modes is not None. For example, screen-on None and sleep Dialog gives a checked switch.
        // Without the permission, both stored modes are forced to None.
        if (android.provider.Settings.canDrawOverlays(activity)) {
            val screenOnMode = getScreenOnNotifyMode()
            val screenMode = getSleepNotifyMode()
            if (screenOnMode != NotifyMode.None || screenMode != NotifyMode.None) {
                binding.mplusNotificationButton.isChecked = true
            } else {
                binding.mplusNotificationButton.isChecked = false
            }
        } else {
            disableNotifyModes()
            binding.mplusNotificationButton.isChecked = false
        }
    }

    fun updatePreviewSwitch() {
        // A request result can arrive after onDestroyView, when no view exists any more.
        if (_binding == null) {
            return
        }
        binding.previewButton.isChecked = this.isPreviewEnabled()
    }

    /**
     * The alert switch controls the whole page: when alerts are off, every sub-setting is hidden,
     * not just disabled.
     */
    fun updateSubSettingsVisibility() {
        if (_binding == null) {
            return
        }
        val isEnabled = isAlertEnabled()
        binding.alertButton.isChecked = isEnabled
        if (isEnabled) {
            binding.channelLayout.visibility = View.VISIBLE
            binding.mplusNotificationButton.visibility = View.VISIBLE
            binding.screenOnButton.visibility = View.VISIBLE
            binding.screenOnTextView.visibility = View.VISIBLE
            binding.screenOffButton.visibility = View.VISIBLE
            binding.screenOffTextView.visibility = View.VISIBLE
            binding.previewButton.visibility = View.VISIBLE
        } else {
            binding.channelLayout.visibility = View.GONE
            binding.mplusNotificationButton.visibility = View.GONE
            binding.screenOnButton.visibility = View.GONE
            binding.screenOnTextView.visibility = View.GONE
            binding.screenOffButton.visibility = View.GONE
            binding.screenOffTextView.visibility = View.GONE
            binding.previewButton.visibility = View.GONE
        }
    }

    /**
     * Picks the opposite action of the current alert state. When alerts are on it offers to turn
     * them off, and vice versa. FANS treats a missing key as enabled.
     */
    fun getToggleText(): String? {
        return when (settingType) {
            P2P -> {
                if (AppPreferences2.isAlertP2p()) {
                    return activity?.getString(R.string.turn_off_all_p2p_notification)
                } else {
                    return activity?.getString(R.string.turn_on_all_p2p_notification)
                }
            }

            GROUP -> {
                if (AppPreferences2.isAlertGroup()) {
                    return activity?.getString(R.string.turn_off_all_group_notification)
                } else {
                    return activity?.getString(R.string.turn_on_all_group_notification)
                }
            }

            FANS -> {
                val manager = FansPreferences.getInstance(requireContext())
                val circleId = serviceCircleManagerId
                // The key is built from the circle id, and a missing entry counts as enabled.
                if (manager.preferences.getBoolean("ALERT_NOTIFICATION_$circleId", true)) {
                    activity?.getString(R.string.turn_off_all_fans_notification)
                } else {
                    activity?.getString(R.string.turn_on_all_fans_notification)
                }
            }

            else -> return null
        }
    }

    /**
     * Sends the inverted stored alert flag but does not change the local preference here; the
     * request result is expected to do that. The P2P and GROUP type strings "1" and "2" equal the
     * companion constants.
     */
    private fun toggleNotification(context: Context) {
        when (settingType) {
            P2P -> {
                AppPreferences2.isAlertP2p()
                viewModel.setPNSwitch(context, "1", !AppPreferences2.isAlertP2p())
            }

            GROUP -> {
                AppPreferences2.isAlertGroup()
                viewModel.setPNSwitch(context, "2", !AppPreferences2.isAlertGroup())
            }

            FANS -> {
                val circleId =
                    serviceCircleManagerId ?: return
                // Keeps the current preview flag and inverts only the alert flag, so one request
                // carries both values.
                viewModel.editCelebrityPushAlert(
                    AppPreferences2.getUserId(),
                    circleId,
                    !isAlertEnabled(),
                    isPreviewEnabled()
                )
            }
        }
    }

    /**
     * For P2P and GROUP, the category is chosen from the stored flag: "msgPreviewOn" when preview
     * is currently off, otherwise "msgPreviewOff". The target "p2p" or "group" comes back in
     * onSuccess to pick the preference to write.
     */
    fun togglePreview() {
        when (settingType) {
            P2P -> {
                if (!AppPreferences2.isMessagePreviewP2p()) {
                    val proceedMessage = activity?.resources?.getString(R.string.proccessing)
                    ApiCoroutineTask(
                        PushApiProcessor::class.java,
                        proceedMessage,
                        this,
                        true,
                        "p2p"
                    ).execute(
                        this,
                        "msgPreviewOn"
                    )
                } else {
                    val proceedMessage = activity?.resources?.getString(R.string.proccessing)
                    ApiCoroutineTask(
                        PushApiProcessor::class.java,
                        proceedMessage,
                        this,
                        true,
                        "p2p"
                    ).execute(
                        this,
                        "msgPreviewOff"
                    )
                }
            }

            GROUP -> {
                if (!AppPreferences2.isMessagePreviewGroup()) {
                    val proceedMessage = activity?.resources?.getString(R.string.proccessing)
                    ApiCoroutineTask(
                        PushApiProcessor::class.java,
                        proceedMessage,
                        this,
                        true,
                        "group"
                    ).execute(
                        this,
                        "msgPreviewOn"
                    )
                } else {
                    val proceedMessage = activity?.resources?.getString(R.string.proccessing)
                    ApiCoroutineTask(
                        PushApiProcessor::class.java,
                        proceedMessage,
                        this,
                        true,
                        "group"
                    ).execute(
                        this,
                        "msgPreviewOff"
                    )
                }
            }

            FANS -> {
                val circleId =
                    serviceCircleManagerId ?: return
                // Mirrors toggleNotification: the alert flag stays as stored and only the preview
                // flag is inverted.
                viewModel.editCelebrityPushPreview(
                    AppPreferences2.getUserId(),
                    circleId,
                    isAlertEnabled(),
                    !isPreviewEnabled()
                )
            }
        }
    }

    /**
     * Reads only local preferences, never the server. For FANS a missing entry counts as enabled,
     * and an unknown settingType counts as disabled.
     */
    fun isAlertEnabled(): Boolean {
        val result: Boolean = when (settingType) {
            P2P -> {
                AppPreferences2.isAlertP2p()
            }

            GROUP -> {
                AppPreferences2.isAlertGroup()
            }

            FANS -> {
                val manager = FansPreferences.getInstance(requireContext())
                val circleId = serviceCircleManagerId
                manager.preferences.getBoolean("ALERT_NOTIFICATION_$circleId", true)
            }

            else -> {
                false
            }
        }

        return result
    }

    /**
     * Local preview flag for the current type; an unknown settingType counts as disabled.
     */
    fun isPreviewEnabled(): Boolean {
        val result: Boolean = when (settingType) {
            P2P -> {
                AppPreferences2.isMessagePreviewP2p()
            }

            GROUP -> {
                AppPreferences2.isMessagePreviewGroup()
            }

            FANS -> {
                val manager = FansPreferences.getInstance(requireContext())
                val circleId = serviceCircleManagerId
                manager.isMessagePreviewEnabled(circleId)
            }

            else -> {
                false
            }
        }

        return result
    }

    /**
     * Channel ids come from PushPreferences per type. An unknown type yields null, and onStart and
     * channelClickListener then pass null on.
     */
    fun getChannelId(): String? {
        val channelId: String? = when (settingType) {
            P2P -> {
                PushPreferences.getInstance(activity).p2pChannelId
            }

            GROUP -> {
                PushPreferences.getInstance(activity).groupChannelId
            }

            FANS -> {
                PushPreferences.getInstance(activity).fansChannelId
            }

            else -> {
                null
            }
        }

        return channelId
    }

    /**
     * An unknown settingType reports Dialog rather than None, so updateMplusNotificationSwitch
     * would show the switch on for it when the permission is granted.
     */
    fun getSleepNotifyMode(): NotifyMode {
        val screenOffNotifyMode: NotifyMode = when (settingType) {
            P2P -> {
                AppPreferences2.getSleepNotifyModeP2p()
            }

            GROUP -> {
                AppPreferences2.getSleepNotifyModeGroup()
            }

            FANS -> {
                FansPreferences.getInstance(requireContext())
                    .getScreenOffNotifyModeFor(serviceCircleManagerId)
            }

            else -> {
                NotifyMode.Dialog
            }
        }

        return screenOffNotifyMode
    }

    fun getScreenOnNotifyMode(): NotifyMode {
        val screenOnNotifyMode: NotifyMode = when (settingType) {
            P2P -> {
                AppPreferences2.getScreenOnNotifyModeP2p()
            }

            GROUP -> {
                AppPreferences2.getScreenOnNotifyModeGroup()
            }

            FANS -> {
                FansPreferences.getInstance(requireContext())
                    .getScreenOnNotifyModeFor(serviceCircleManagerId)
            }

            else -> {
                NotifyMode.Dialog
            }
        }

        return screenOnNotifyMode
    }

    /**
     * The mode's ordinal indexes notifyModeArray, so the array must list labels in the same order
     * as NotifyMode. For example, the mode with ordinal 2 shows the third string, and a NotifyMode
     * entry without a matching array entry makes the index overflow.
     */
    fun updateScreenOnText() {
        val notifyMode = this.getScreenOnNotifyMode()
        val index = notifyMode.ordinal
        val array = requireContext().resources.getStringArray(R.array.notifyModeArray)
        binding.screenOnTextView.text = array[index]
    }

    fun updateScreenOffText() {
        val notifyMode = this.getSleepNotifyMode()
        val index = notifyMode.ordinal
        val array = requireContext().resources.getStringArray(R.array.notifyModeArray)
        binding.screenOffTextView.text = array[index]
    }

    /**
     * Returns without a dialog when the fragment is no longer attached to an activity.
     */
    fun showDialog(message: String) {
        val builder = AlertDialog.Builder(activity ?: return)
        builder.setCancelable(false)
        builder.setTitle(R.string.MessagePlusMessage)
        builder.setMessage(message)
        builder.setPositiveButton(activity?.getString(R.string.confirm), null)
        builder.create()
        builder.show()
    }

    private val backClickListener = View.OnClickListener {
        parentFragmentManager.popBackStack()
    }

    /**
     * Switching the alert starts a request only when the new state differs from the stored flag. A
     * programmatic set to the stored value, as in updateSubSettingsVisibility, is therefore
     * ignored.
     */
    private val alertCheckedListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        LogUtil.log(
            TAG,
            "alertCheckedListener isChecked: $isChecked"
        )
        if (isChecked != this.isAlertEnabled()) {
            this.toggleNotification(requireActivity())
        }
    }

    /**
     * Opens the system settings page for this app's channel in a new task. onStart refreshes the
     * importance text when the user returns.
     */
    private val channelClickListener = View.OnClickListener {
        LogUtil.log(TAG, "channelClickListener")
        val channelId: String? = getChannelId()
        val settingsIntent: Intent?

        when (settingType) {
            FANS -> {
                val circleId =
                    serviceCircleManagerId
                settingsIntent = Intent(android.provider.Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                settingsIntent.putExtra(android.provider.Settings.EXTRA_CHANNEL_ID, channelId)
                settingsIntent.putExtra(
                    android.provider.Settings.EXTRA_APP_PACKAGE,
                    requireContext().packageName
                )
                settingsIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // For FANS, the circle id is added as the conversation id, but only when both the
                // channel id and the circle id are known.
                channelId?.let {
                    if (circleId != null) {
                        settingsIntent.putExtra(android.provider.Settings.EXTRA_CONVERSATION_ID, circleId)
                    }
                }
            }

            else -> {

                settingsIntent = Intent(android.provider.Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                settingsIntent.putExtra(android.provider.Settings.EXTRA_CHANNEL_ID, channelId)
                settingsIntent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
                settingsIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                channelId?.let {
                    settingsIntent.putExtra(android.provider.Settings.EXTRA_CHANNEL_ID, it)
                }
            }
        }
        startActivity(settingsIntent)
    }

    private val mplusCheckedListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        LogUtil.log(
            TAG,
            "mplusCheckedListener isChecked: $isChecked"
        )
        // Turning the switch off always stores None for both modes. Turning it on depends on
        // whether the overlay permission is granted.
        if (!isChecked) {
            disableNotifyModes()
        } else if (android.provider.Settings.canDrawOverlays(activity)) {
            // Only restore the default modes when both were turned off
            if (getScreenOnNotifyMode() == NotifyMode.None && getSleepNotifyMode() == NotifyMode.None) {
                enableNotifyModes()
            }
        } else {
            // Without the permission, the dialog sends the user to the overlay permission page for
            // this package. Granting it there takes effect in onStart on return.
            alertDialog = AlertDialog.Builder(requireContext())
                .setCancelable(false)
                .setTitle(R.string.MessagePlusMessage)
                .setMessage(R.string.settings_ask_for_overlay_permission)
                .setPositiveButton(R.string.confirm) { dialog, _ ->
                    dialog.dismiss()
                    startActivity(
                        Intent(
                            android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + requireContext().packageName),
                        )
                    )
                }
                .show()
            disableNotifyModes()
            // Unchecking inside this listener runs the listener again with false, which repeats
            // disableNotifyModes and the label refresh. The switch stays off until the permission
            // exists.
            binding.mplusNotificationButton.isChecked = false
        }
        // Refreshes both labels so they match whatever the branch above stored.
        updateScreenOnText()
        updateScreenOffText()
    }

    /**
     * Shared by the screen-on and screen-off buttons. If the overlay permission has been revoked,
     * the click clears both modes and unchecks the switch; with the permission, it does nothing
     * beyond logging.
     */
    private val screenClickListener = View.OnClickListener {
        LogUtil.log(TAG, "screenClickListener")
        if (android.provider.Settings.canDrawOverlays(activity).not()) {
            disableNotifyModes()
            binding.mplusNotificationButton.isChecked = false
        }
    }

    private val previewCheckedListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        LogUtil.log(
            TAG,
            "previewCheckedListener isChecked: $isChecked"
        )
        // Same guard as the alert switch: a request starts only on a real change, so the re-sync
        // done by onSuccess, onError and updatePreviewSwitch does not send a new request.
        if (isChecked != this.isPreviewEnabled()) {
            this.togglePreview()
        }
    }

    /**
     * Restores Dialog for both the screen-on and sleep modes of the current type, then unlocks
     * both buttons. For an unknown settingType only the buttons change.
     */
    fun enableNotifyModes() {
        when (settingType) {
            P2P -> {
                AppPreferences2.setScreenOnNotifyModeP2p(NotifyMode.Dialog)
                AppPreferences2.setSleepNotifyModeP2p(NotifyMode.Dialog)
            }

            GROUP -> {
                AppPreferences2.setScreenOnNotifyModeGroup(NotifyMode.Dialog)
                AppPreferences2.setSleepNotifyModeGroup(NotifyMode.Dialog)
            }

            FANS -> {
                FansPreferences.getInstance(requireContext())
                    .setScreenOnNotifyMode(serviceCircleManagerId, NotifyMode.Dialog)
                FansPreferences.getInstance(requireContext())
                    .setScreenOffNotifyMode(serviceCircleManagerId, NotifyMode.Dialog)
            }
        }
        binding.screenOnButton.isEnabled = true
        binding.screenOffButton.isEnabled = true
    }

    /**
     * Stores None for both modes and locks both screen buttons. The labels are not refreshed here,
     * so callers update them afterwards.
     */
    fun disableNotifyModes() {
        when (settingType) {
            P2P -> {
                AppPreferences2.setScreenOnNotifyModeP2p(NotifyMode.None)
                AppPreferences2.setSleepNotifyModeP2p(NotifyMode.None)
            }

            GROUP -> {
                AppPreferences2.setScreenOnNotifyModeGroup(NotifyMode.None)
                AppPreferences2.setSleepNotifyModeGroup(NotifyMode.None)
            }

            FANS -> {
                FansPreferences.getInstance(requireContext())
                    .setScreenOnNotifyMode(serviceCircleManagerId, NotifyMode.None)
                FansPreferences.getInstance(requireContext())
                    .setScreenOffNotifyMode(serviceCircleManagerId, NotifyMode.None)
            }
        }
        binding.screenOnButton.isEnabled = false
        binding.screenOffButton.isEnabled = false
    }

    /**
     * P2P, GROUP and FANS are the accepted values for BUNDLE_KEY_SETTING_TYPE.
     * BUNDLE_KEY_SERVICE_CIRCLE_MANAGER_ID carries the circle id that FANS needs.
     */
    companion object {
        const val GROUP = 2
        const val FANS = 3
        const val BUNDLE_KEY_SETTING_TYPE = "bundle_key_setting_type"
        const val P2P = 1
        const val BUNDLE_KEY_SERVICE_CIRCLE_MANAGER_ID =
            "bundle_key_service_circle_manager_id"

        private const val TAG: String = "NotificationSettingFragment"
    }
}
