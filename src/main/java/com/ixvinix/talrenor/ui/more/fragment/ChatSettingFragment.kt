package com.ixvinix.talrenor.ui.more.fragment

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.core.content.edit
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import backpress.BackPressHandler
import app.chatroom.history.ApiCallback
import com.talrenor.R
import com.talrenor.databinding.FragmentSettingChatBinding
import com.talrenor.databinding.ViewRetrieveMessageBinding
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.ChatRoomPreferences
import com.ixvinix.talrenor.preference.MenuPreferences
import com.ixvinix.talrenor.preference.PushPreferences
import com.ixvinix.talrenor.ui.more.component.ChatRoomBackgroundItemData
import com.ixvinix.talrenor.ui.more.viewmodel.ChatSettingFragmentViewModel
import kotlinx.coroutines.launch
import util.PreferenceLiveData
import ui.ViewUtils
import kotlin.time.TimeSource

/**
 * Settings screen for chat options. Every control mirrors a stored preference: it is seeded from
 * storage on view creation, and each change is written back immediately.
 */
class ChatSettingFragment : Fragment(), BackPressHandler {

    private var alertDialog: AlertDialog? = null
    private var binding: FragmentSettingChatBinding? = null
    private var retrieveMessageBinding: ViewRetrieveMessageBinding? = null
    private val viewModel: ChatSettingFragmentViewModel by viewModels {
        ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
    }
    private val generalPreferences: MenuPreferences by lazy {
        MenuPreferences(
            requireActivity(),
        )
    }

    private val chatRoomPreferences: ChatRoomPreferences by lazy {
        ChatRoomPreferences.getInstance(
            requireActivity(),
        )
    }

    override fun onBackPressed(): Boolean {
        // A true return consumes the back press, so back navigation is blocked only while the
        // retrieve-message progress layout is visible. After onDestroyView the binding is null,
        // which yields false and lets the press through.
        val isProgressLoadingOn = retrieveMessageBinding?.progressLayout?.isVisible
        return if (isProgressLoadingOn == true) {
            true
        } else {
            false
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.apply {
            backButton.setOnClickListener(backButtonListener)
            p2pMsgNotificationButton.setOnClickListener(p2pMsgNotificationListener)
            groupMsgNotificationButton.setOnClickListener(groupMsgNotificationListener)
            inAppRingtonButton.setOnClickListener(inAppRingtoneListener)
            chatRoomFontSizeButton.setOnClickListener(chatRoomFontSizeListener)
            btChatRoomBackground.setOnClickListener(chatRoomBackgroundListener)
            btnUrlPreview.setOnCheckedChangeListener(urlPreviewCheckedListener)
            autoPlayGifButton.setOnCheckedChangeListener(autoPlayGifCheckedListener)
            hideChatRoomSettingButton.setOnClickListener(hideChatRoomListener)
            clearChatRoomHistoryButton.setOnClickListener(clearChatRoomHistoryListener)
            backupAndRevertChatRoomHistoryButton.setOnClickListener(backupAndRevertListener)
            revertMessageHistoryButton.setOnClickListener(revertMessageHistoryListener)
            tagMeButton.setOnCheckedChangeListener(tagMeCheckedListener)
            emojiNotificationButton.setOnCheckedChangeListener(emojiNotificationCheckedListener)
            // The switch is seeded before its listener is attached below, so setting the initial
            // state does not trigger a write back to the same key.
            switchBadgeUpdateOnSilent.setChecked(
                generalPreferences.preferences.getBoolean("ENABLE_BADGE_UPDATE_ON_SILENT", true),
            )
            switchBadgeUpdateOnSilent.setOnCheckedChangeListener(badgeUpdateCheckedListener)

        }

        updateP2pMsgNotificationText()
        updateGroupMsgNotificationText()
        // 聊天室字體大小
        when (AppPreferences2.getFontSize()) {
            16 -> {
                binding!!.chatRoomFontSizeTextView.setText(R.string.fontSizeNormal)
            }

            18 -> {
                binding!!.chatRoomFontSizeTextView.setText(R.string.fontSizeLarge)
            }

            20 -> {
                binding!!.chatRoomFontSizeTextView.setText(R.string.fontSizeExtraLarge)
            }

            24 -> {
                binding!!.chatRoomFontSizeTextView.setText(R.string.fontSizeDoubleExtraLarge)
            }
        }
        // The key spelling must match the one ChatRoomPreferences writes through isURLPreivew, or
        // the switch will always show the default of true.
        val isUrlPreviewChecked =
            ChatRoomPreferences.getInstance(activity).preferences.getBoolean("is_url_preivew", true)
        binding!!.apply {
            // This sets the state after urlPreviewCheckedListener is attached. A change therefore
            // writes the same value straight back to preferences, which is harmless.
            btnUrlPreview.isChecked = isUrlPreviewChecked
        }

        // 設置自動播放 GIF 的狀態
        val isAutoPlayGifChecked =
            ChatRoomPreferences.getInstance(activity).preferences.getBoolean("auto_play_gif", true)
        binding!!.apply {
            autoPlayGifButton.isChecked = isAutoPlayGifChecked
        }

        // 聊天室隱藏
        binding!!.apply {
            if (AppPreferences2.messagePrefs.getBoolean("ENABLE_HIDE_CHATROOM", false)) {
                hideChatRoomTextView.setText(R.string.on)
            } else {
                hideChatRoomTextView.setText(R.string.off)
            }
        }

        // Tag me
        val isEnableTagMe =
            PushPreferences.getInstance(activity).preferences.getBoolean("IS_ENABLE_TAG_ME", true)
        binding!!.apply {
            // The listener is already attached, so a differing stored value fires
            // tagMeCheckedListener and causes an API call during setup. With the default of true
            // and an unchanged state, no call is made.
            tagMeButton.setChecked(isEnableTagMe)
        }

        // 表情訊息通知
        val isEnableEmojiNotify =
            PushPreferences.getInstance(activity)
                .preferences.getBoolean("IS_ENABLE_EMOJI_NOTIFICATION", false)
        binding!!.apply {
            // The same ordering applies here. A stored true against an unchecked initial switch
            // triggers enableEmojiNotification on every view creation.
            emojiNotificationButton.setChecked(isEnableEmojiNotify)
        }


        val start = TimeSource.Monotonic.markNow()
        val itemName = chatRoomPreferences.preferences.getString("background_item_name", null)
        val backgroundTypeName =
            if (ChatRoomBackgroundItemData.findItemTypeByName(itemName) == 1) {
                requireContext().getString(R.string.color)
            } else {
                requireContext().getString(R.string.image)
            }
        binding!!.tvChatRoomBackground.text = "($backgroundTypeName)"
        // 量測聊天室背景名稱設定的耗時
        start.elapsedNow().inWholeMilliseconds

        // This collects only while the view lifecycle is active. That keeps the nullable
        // retrieveMessageBinding access from outliving the view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.progressVisible.collect { isProgressVisible ->
                retrieveMessageBinding?.progressLayout?.isVisible = isProgressVisible
            }
        }
        // This re-reads the switch whenever the stored flag changes from anywhere.
        // distinctUntilChanged skips the redundant refresh that follows a write made by this
        // switch itself.
        PreferenceLiveData(generalPreferences.preferences, "ENABLE_BADGE_UPDATE_ON_SILENT", true)
            .distinctUntilChanged()
            .observe(viewLifecycleOwner) {
                loadBadgeUpdateOnSilent()
            }
        ViewUtils.applyWindowInsets(binding!!.root, 3, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The binding is held only between onCreateView and onDestroyView. The binding!! uses
        // elsewhere assume they run inside that window.
        binding = FragmentSettingChatBinding.inflate(inflater, container, false)
        retrieveMessageBinding = binding!!.viewRetrieveMessage
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The last dialog is dismissed so it does not leak its window past the view. Dialogs
        // opened through showAlertDialog are not tracked here.
        alertDialog?.dismiss()

        retrieveMessageBinding = null
        // The child binding is cleared alongside the parent binding because it points into the
        // same view tree.
        binding = null
    }


    private fun updateGroupMsgNotificationText() {
        if (AppPreferences2.isAlertGroup()) {
            binding!!.groupMsgNotificationTextView.setText(R.string.on)
        } else {
            binding!!.groupMsgNotificationTextView.setText(R.string.off)
        }
    }

    private fun updateP2pMsgNotificationText() {
        if (AppPreferences2.isAlertP2p()) {
            binding!!.p2pMsgNotificationTextView.setText(R.string.on)
        } else {
            binding!!.p2pMsgNotificationTextView.setText(R.string.off)
        }
    }

    private fun loadBadgeUpdateOnSilent() {
        val isBadgeUpdateOnSilent =
            generalPreferences.preferences.getBoolean("ENABLE_BADGE_UPDATE_ON_SILENT", true)
        binding!!.switchBadgeUpdateOnSilent.setChecked(isBadgeUpdateOnSilent)
    }

    private fun loadEmojiNotificationSetting() {
        val isEnableEmojiNotification =
            PushPreferences.getInstance(activity)
                .preferences.getBoolean("IS_ENABLE_EMOJI_NOTIFICATION", false)
        binding!!.emojiNotificationButton.setChecked(isEnableEmojiNotification)
    }

    private fun loadTagMeSetting() {
        val isEnableTagMe =
            PushPreferences.getInstance(activity)
                .preferences.getBoolean("IS_ENABLE_TAG_ME", true)
        binding!!.tagMeButton.setChecked(isEnableTagMe)
    }

    private fun showAlertDialog(message: String) {
        // This dialog is not stored in alertDialog, so onDestroyView does not dismiss it.
        AlertDialog
            .Builder(context)
            .setCancelable(false)
            .setTitle(R.string.app_name)
            .setMessage(message)
            .setPositiveButton(R.string.confirm, null)
            .show()
    }



    private val backButtonListener =
        View.OnClickListener {
            findNavController()
                .navigate(
                    ChatSettingFragmentDirections.actionToSetting(),
                )
        }

    private val chatRoomFontSizeListener =
        View.OnClickListener {
            findNavController()
                .navigate(
                    ChatSettingFragmentDirections.actionFromSettingToFontSize(),
                )
        }

    private val chatRoomBackgroundListener =
        View.OnClickListener {
            findNavController()
                .navigate(
                    ChatSettingFragmentDirections.actionFromSettingToSetBackground(),
                )
        }


    private val p2pMsgNotificationListener =
        View.OnClickListener {
            val contextOrNull = context ?: return@OnClickListener
            val notifyItems =
                arrayOf(
                    getString(R.string.on),
                    getString(R.string.off),
                )
            // Only the most recently created dialog is kept. Opening a second one replaces this
            // reference without dismissing the first.
            alertDialog =
                AlertDialog.Builder(contextOrNull)
                    .setTitle(R.string.p2pMsgNotificationTitle)
                    .setItems(
                        notifyItems,
                        DialogInterface.OnClickListener { _, which ->
                            val isOnAlert = notifyItems[which] == getString(R.string.on)
                            viewModel.setP2pMsgAlert(isOnAlert)
                            val text = notifyItems[which]
                            binding?.p2pMsgNotificationTextView?.run {
                                setText(text)
                            }
                        },
                    )
                    .create()
                    .apply {
                        show()
                    }
        }

    private val groupMsgNotificationListener =
        View.OnClickListener {
            val contextOrNull = context ?: return@OnClickListener
            val notifyItems =
                arrayOf(
                    getString(R.string.on),
                    getString(R.string.off),
                )
            alertDialog =
                AlertDialog.Builder(contextOrNull)
                    .setTitle(R.string.groupMsgNotificationTitle)
                    .setItems(
                        notifyItems,
                        DialogInterface.OnClickListener { _, which ->
                            val isOnAlert = notifyItems[which].equals(getString(R.string.on))
                            viewModel.setGroupMsgAlert(isOnAlert)
                            val text = notifyItems[which]
                            binding?.groupMsgNotificationTextView?.run {
                                setText(text)
                            }
                        },
                    )
                    .create()
                    .apply {
                        show()
                    }
        }
    private val hideChatRoomListener =
        View.OnClickListener {
            findNavController()
                .navigate(
                    ChatSettingFragmentDirections.actionFromSettingToHideChatRoom(),
                )
        }

    private val clearChatRoomHistoryListener =
        View.OnClickListener lambda@{
            val contextOrNull = context ?: return@lambda
            alertDialog =
                AlertDialog.Builder(contextOrNull)
                    .setTitle(R.string.alert_clear_history)
                    .setMessage(R.string.clearAllChatRoomDataMessage)
                    .setNegativeButton(R.string.common_cancel, null)
                    .setPositiveButton(R.string.common_ok) { _, _ ->
                        viewModel.clearAllChatRoomHistory(
                            requireActivity(),
                            alertDialog,
                            chatRoomPreferences.autoDeleteMsg,
                        )
                    }.create()
                    .apply {
                        show()
                    }
        }

    private val backupAndRevertListener =
        View.OnClickListener {
            findNavController()
                .navigate(
                    ChatSettingFragmentDirections.actionFromSettingToBackupAndRevert(),
                )
        }

    private val revertMessageHistoryListener =
        View.OnClickListener {
            findNavController()
                .navigate(
                    ChatSettingFragmentDirections.actionFromSettingToRetrieveMessage(),
                    navOptions {
                        launchSingleTop = true
                        anim {
                            enter = R.anim.slide_in_right
                            exit = R.anim.fade_out
                            popEnter = R.anim.fade_in
                            popExit = R.anim.slide_out_right
                        }
                    },
                )
        }

    private val inAppRingtoneListener =
        View.OnClickListener {
            findNavController()
                .navigate(
                    ChatSettingFragmentDirections.actionFromSettingToInAppRingtone(),
                )
        }
    private val urlPreviewCheckedListener =
        CompoundButton.OnCheckedChangeListener { _, isChecked ->
            ChatRoomPreferences.getInstance(requireActivity()).isURLPreivew = isChecked == true
        }

    private val autoPlayGifCheckedListener =
        CompoundButton.OnCheckedChangeListener { _, isChecked ->
            ChatRoomPreferences.getInstance(requireActivity()).setIsEnableAutoPlayGif(isChecked == true)
        }
    private val tagMeCheckedListener =
        CompoundButton.OnCheckedChangeListener { _, isChecked ->
            PushPreferences.getInstance(requireActivity()).preferences.edit {
                putBoolean("IS_ENABLE_TAG_ME", isChecked == true)
            }
            val enableStatus = if (isChecked == true) "Y" else "N"
            // Any result other than RESULT_OK is treated as a synchronous failure and routed into
            // the same onError path the API would use. That restores the switch and shows the
            // message.
            val enableTagMeResult = viewModel.enableTagMe(enableStatus, setPushNotifyTagOnApiCallBack)
            if (enableTagMeResult != Activity.RESULT_OK) {
                // Reloading the switch in onError can fire this listener again if the stored value
                // differs from the switch. Here the stored value already equals the new state, so
                // the reload changes nothing.
                setPushNotifyTagOnApiCallBack.onError(
                    enableTagMeResult,
                    arrayListOf("error", resources.getString(R.string.call_api_failed_msg)),
                )
            }
        }
    private val emojiNotificationCheckedListener =
        CompoundButton.OnCheckedChangeListener { _, isChecked ->
            PushPreferences.getInstance(requireActivity()).preferences.edit {
                putBoolean("IS_ENABLE_EMOJI_NOTIFICATION", isChecked == true)
            }
            val enableStatus = if (isChecked == true) "Y" else "N"
            val enableEmojiNotificationResult =
                viewModel.enableEmojiNotification(enableStatus, setEmojiNotificationOnApiCallBack)
            if (enableEmojiNotificationResult != Activity.RESULT_OK) {
                setEmojiNotificationOnApiCallBack.onError(
                    enableEmojiNotificationResult,
                    arrayListOf("error", resources.getString(R.string.call_api_failed_msg)),
                )
            }
        }
    private val badgeUpdateCheckedListener =
        CompoundButton.OnCheckedChangeListener { _, isChecked ->
            generalPreferences.preferences.edit {
                putBoolean("ENABLE_BADGE_UPDATE_ON_SILENT", isChecked == true)
            }
        }
    private val setPushNotifyTagOnApiCallBack =
        object : ApiCallback {
            override fun onSuccess(successData: java.util.ArrayList<String>) {
                loadTagMeSetting()
            }

            override fun doInBackground(
                result: Int,
                successData: java.util.ArrayList<String>,
            ) {
                // The reply's second element carries the server-side flag. Only "Y" counts as
                // enabled. A reply with fewer than two elements leaves the locally written value
                // in place.
                if (successData.size > 1) {
                    PushPreferences.getInstance(
                        activity,
                    ).preferences.edit {
                        // This runs off the main thread, so it only touches preferences. onSuccess
                        // then refreshes the switch from the stored value.
                        putBoolean("IS_ENABLE_TAG_ME", successData[1] == "Y")
                    }
                }
            }

            override fun onError(
                errorCode: Int,
                errorData: java.util.ArrayList<String>,
            ) {
                loadTagMeSetting()

                // The second element is the server's message when present. Otherwise a generic
                // failure text is shown. For example, ["error", msg] shows msg.
                val errorMessage =
                    if (errorData.size > 1) {
                        errorData[1]
                    } else {
                        getString(R.string.call_api_failed_msg)
                    }
                showAlertDialog(errorMessage)
            }
        }
    private val setEmojiNotificationOnApiCallBack =
        object : ApiCallback {
            override fun onSuccess(successData: java.util.ArrayList<String>) {
                loadEmojiNotificationSetting()
            }

            override fun doInBackground(
                result: Int,
                successData: java.util.ArrayList<String>,
            ) {
                // This mirrors the tag-me handling: "Y" at index 1 means enabled, and shorter
                // replies keep the optimistic local value.
                if (successData.size > 1) {
                    PushPreferences.getInstance(
                        activity,
                    ).preferences.edit {
                        putBoolean("IS_ENABLE_EMOJI_NOTIFICATION", successData[1] == "Y")
                    }
                }
            }

            override fun onError(
                errorCode: Int,
                errorData: java.util.ArrayList<String>,
            ) {
                loadEmojiNotificationSetting()

                // The message selection follows the same rule as the tag-me callback: index 1 when
                // present, otherwise the generic API failure text.
                val errorMessage =
                    if (errorData.size > 1) {
                        errorData[1]
                    } else {
                        getString(R.string.call_api_failed_msg)
                    }
                showAlertDialog(errorMessage)
            }
        }

    companion object
}
