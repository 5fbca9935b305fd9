/*
 * Fragment that shows and edits chat-room settings, filling switches and on/off labels from
 * several preference stores when its view is created. Clicks and checked changes go to
 * ChatSettingClickListener and ChatSettingCheckedListener objects, each given this fragment and an
 * int. Two ChatSettingCollector coroutines and a LiveData on the silent-badge key run while the
 * view lives. The two ApiCallback fields store a server flag in PushPreferences, then reload the
 * matching switch from that store. binding exists only between onCreateView and onDestroyView, so
 * every binding!! use needs the view to be alive.
 */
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
import app.ui.dialog3.SharedPreferenceLiveData
import app.callbacks.ChatSettingClickListener
import app.callbacks.ChatSettingCheckedListener
import app.callbacks.ChatSettingCollector
import ui.ViewUtils
import kotlin.time.TimeSource

/**
 * Handles back presses through BackPressHandler; holds nullable view bindings that onDestroyView
 * clears.
 */
class ChatSettingFragment : Fragment(), BackPressHandler {

    /**
     * Dismissed in onDestroyView so a dialog held here does not outlive the view.
     */
    var alertDialog: AlertDialog? = null
    var binding: FragmentSettingChatBinding? = null
    /**
     * Points at the retrieve-message view inside binding; onBackPressed reads its progress layout.
     */
    var retrieveMessageBinding: ViewRetrieveMessageBinding? = null
    val vm: ChatSettingFragmentViewModel by viewModels()
    /**
     * Lazy, and built with requireActivity(), so first access must happen while the fragment is
     * attached or it throws IllegalStateException.
     */
    val generalPreferences: MenuPreferences by lazy {
        MenuPreferences.getInstance(
            requireActivity(),
        )
    }

    /**
     * Same lazy rule as generalPreferences; only the background-name lookup in onViewCreated reads
     * it.
     */
    private val chatRoomPreferences: ChatRoomPreferences by lazy {
        ChatRoomPreferences.getInstance(
            requireActivity(),
        )
    }

    /**
     * Returns true only while the progress layout is visible; a null binding makes the safe-call
     * chain give null, and null == true is false.
     */
    override fun onBackPressed(): Boolean {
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
        // Click indices 0 through 9 and checked indices 0 through 4 are each used exactly once, so
        // a new control needs an unused number.
        binding!!.apply {
            backButton.setOnClickListener(ChatSettingClickListener(this@ChatSettingFragment, 0))
            p2pMsgNotificationButton.setOnClickListener(ChatSettingClickListener(this@ChatSettingFragment, 1))
            groupMsgNotificationButton.setOnClickListener(ChatSettingClickListener(this@ChatSettingFragment, 2))
            inAppRingtonButton.setOnClickListener(ChatSettingClickListener(this@ChatSettingFragment, 3))
            chatRoomFontSizeButton.setOnClickListener(ChatSettingClickListener(this@ChatSettingFragment, 4))
            btChatRoomBackground.setOnClickListener(ChatSettingClickListener(this@ChatSettingFragment, 5))
            btnUrlPreview.setOnCheckedChangeListener(ChatSettingCheckedListener(this@ChatSettingFragment, 0))
            autoPlayGifButton.setOnCheckedChangeListener(ChatSettingCheckedListener(this@ChatSettingFragment, 1))
            hideChatRoomSettingButton.setOnClickListener(ChatSettingClickListener(this@ChatSettingFragment, 6))
            clearChatRoomHistoryButton.setOnClickListener(ChatSettingClickListener(this@ChatSettingFragment, 9))
            backupAndRevertChatRoomHistoryButton.setOnClickListener(ChatSettingClickListener(this@ChatSettingFragment, 7))
            revertMessageHistoryButton.setOnClickListener(ChatSettingClickListener(this@ChatSettingFragment, 8))
            tagMeButton.setOnCheckedChangeListener(ChatSettingCheckedListener(this@ChatSettingFragment, 2))
            emojiNotificationButton.setOnCheckedChangeListener(ChatSettingCheckedListener(this@ChatSettingFragment, 3))
            // Set before the listener is attached at 90, so this initial value does not reach that
            // listener; the default true matches loadBadgeUpdateOnSilent.
            switchBadgeUpdateOnSilent.setChecked(
                generalPreferences.preferences.getBoolean("ENABLE_BADGE_UPDATE_ON_SILENT", true),
            )
            switchBadgeUpdateOnSilent.setOnCheckedChangeListener(ChatSettingCheckedListener(this@ChatSettingFragment, 4))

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
        // An unset key counts as enabled.
        val isUrlPreviewChecked =
            ChatRoomPreferences.getInstance(activity).preferences.getBoolean("is_url_preivew", true)
        binding!!.apply {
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
            // An unset key counts as off.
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
            tagMeButton.setChecked(isEnableTagMe)
        }

        // 表情訊息通知
        val isEnableEmojiNotify =
            PushPreferences.getInstance(activity)
                .preferences.getBoolean("IS_ENABLE_EMOJI_NOTIFICATION", false)
        binding!!.apply {
            emojiNotificationButton.setChecked(isEnableEmojiNotify)
        }


        val start = TimeSource.Monotonic.markNow()
        // Null when no background was chosen; that null still goes to findItemTypeByName.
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

        // Launched in the view's lifecycleScope, so both collectors are cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch(block = ChatSettingCollector(this, 1))
        viewLifecycleOwner.lifecycleScope.launch(block = ChatSettingCollector(this, 2))
        // Rereads the switch whenever the stored badge flag changes; distinctUntilChanged drops
        // repeated equal values, and observing with viewLifecycleOwner stops updates after
        // onDestroyView.
        SharedPreferenceLiveData(generalPreferences.preferences, "ENABLE_BADGE_UPDATE_ON_SILENT", true)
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
        binding = FragmentSettingChatBinding.inflate(inflater, container, false)
        // Kept in its own field so onBackPressed can reach the progress layout without going
        // through binding!!.
        retrieveMessageBinding = binding!!.viewRetrieveMessage
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        alertDialog?.dismiss()

        // Both bindings are nulled after the view is gone; a later call to a load or update method
        // would throw at binding!!.
        retrieveMessageBinding = null
        binding = null
    }


    /**
     * Sets the group label from AppPreferences2.isAlertGroup each time it runs, so calling it
     * again refreshes the text.
     */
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

    /**
     * Called by the LiveData observer in onViewCreated, so the switch follows the stored value
     * even when it changes elsewhere.
     */
    fun loadBadgeUpdateOnSilent() {
        val isBadgeUpdateOnSilent =
            generalPreferences.preferences.getBoolean("ENABLE_BADGE_UPDATE_ON_SILENT", true)
        binding!!.switchBadgeUpdateOnSilent.setChecked(isBadgeUpdateOnSilent)
    }

    /**
     * Reads the stored flag rather than a server value, so after an API call the switch shows
     * whatever doInBackground last wrote.
     */
    fun loadEmojiNotificationSetting() {
        val isEnableEmojiNotification =
            PushPreferences.getInstance(activity)
                .preferences.getBoolean("IS_ENABLE_EMOJI_NOTIFICATION", false)
        binding!!.emojiNotificationButton.setChecked(isEnableEmojiNotification)
    }

    fun loadTagMeSetting() {
        val isEnableTagMe =
            PushPreferences.getInstance(activity)
                .preferences.getBoolean("IS_ENABLE_TAG_ME", true)
        binding!!.tagMeButton.setChecked(isEnableTagMe)
    }

    /**
     * Not cancelable, so the user must press confirm; its null listener just lets the button close
     * the dialog.
     */
    fun showAlertDialog(message: String) {
        AlertDialog
            .Builder(context)
            .setCancelable(false)
            .setTitle(R.string.app_name)
            .setMessage(message)
            .setPositiveButton(R.string.confirm, null)
            .show()
    }



    /**
     * Handles the tag-me API result, storing successData[1] == "Y" when the list has at least two
     * entries; for example ["0","Y"] stores true, ["0","N"] stores false, and a one-element list
     * leaves the stored value alone.
     */
    val pushNotifyTagApiCallback =
        object : ApiCallback {
            override fun onSuccess(successData: java.util.ArrayList<String>) {
                // Rereads the stored flag, so the switch shows the value doInBackground wrote, or
                // the older one if nothing was written.
                loadTagMeSetting()
            }

            override fun doInBackground(
                result: Int,
                successData: java.util.ArrayList<String>,
            ) {
                if (successData.size > 1) {
                    PushPreferences.getInstance(
                        activity,
                    ).preferences.edit {
                        putBoolean("IS_ENABLE_TAG_ME", successData[1] == "Y")
                    }
                }
            }

            override fun onError(
                errorCode: Int,
                errorData: java.util.ArrayList<String>,
            ) {
                // Reloading puts the switch back to the last stored value, undoing the user's
                // toggle on the screen.
                loadTagMeSetting()

                // Uses the second error entry as the message when present; otherwise, as with
                // ["500"], it falls back to the generic API-failure text.
                val errorMessage =
                    if (errorData.size > 1) {
                        errorData[1]
                    } else {
                        getString(R.string.call_api_failed_msg)
                    }
                showAlertDialog(errorMessage)
            }
        }
    /**
     * Same flow as pushNotifyTagApiCallback, but for IS_ENABLE_EMOJI_NOTIFICATION and the emoji
     * switch.
     */
    val emojiNotificationApiCallback =
        object : ApiCallback {
            override fun onSuccess(successData: java.util.ArrayList<String>) {
                loadEmojiNotificationSetting()
            }

            override fun doInBackground(
                result: Int,
                successData: java.util.ArrayList<String>,
            ) {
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
                // As in the tag-me callback, the switch returns to the stored value before the
                // error dialog appears.
                loadEmojiNotificationSetting()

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
