/*
 * Handles taps on the rows of the chat setting screen, with the row chosen by position. Most
 * positions navigate: 0 pops the back stack, and 1, 2, 4 to 7 and 9 replace R.id.fragmentArea with
 * a setting fragment. Position 3 opens the system notification settings for the stored inner
 * channel id. Position 8 shows a confirmation dialog whose text depends on the network type. Any
 * other position calls stopRevertMessage on fragment.vm. Most branches catch any exception and
 * only read its message; positions 7, 8, 9 and the default have no catch.
 */
package app.callbacks

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.dialog.DialogHelper
import app.util.NetworkStateUtils
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.preference.PushPreferences
import com.ixvinix.talrenor.ui.more.fragment.BackupChatHistoryFragment
import com.ixvinix.talrenor.ui.more.fragment.ChatRoomBackgroundSettingFragment
import com.ixvinix.talrenor.ui.more.fragment.ChatSettingFragment
import com.ixvinix.talrenor.ui.more.fragment.FontSizeSettingFragment
import com.ixvinix.talrenor.ui.more.fragment.HideChatRoomSettingFragment
import com.ixvinix.talrenor.ui.more.fragment.HouseKeepingFragment
import com.ixvinix.talrenor.ui.more.fragment.NotificationSettingFragment

class ChatSettingClickListener(private val fragment: ChatSettingFragment, private val position: Int) : View.OnClickListener {
  override fun onClick(v: View?) {
    when (position) {
      0 -> {
        try {
          CommonUtils2.popBackStack(fragment.parentFragmentManager)
        } catch (e: Exception) {
          e.message
        }
      }
      1 -> try {
        val arguments = Bundle()
        // Positions 1 and 2 open the same NotificationSettingFragment and differ only in this
        // bundle_key_setting_type value, 1 or 2.
        arguments.putInt("bundle_key_setting_type", 1)
        CommonUtils2.replaceFragmentByClass(fragment.parentFragmentManager, NotificationSettingFragment::class.java, R.id.fragmentArea, arguments)
      } catch (e: Exception) {
        e.message
      }
      2 -> try {
        val arguments = Bundle()
        arguments.putInt("bundle_key_setting_type", 2)
        CommonUtils2.replaceFragmentByClass(fragment.parentFragmentManager, NotificationSettingFragment::class.java, R.id.fragmentArea, arguments)
      } catch (e: Exception) {
        e.message
      }
      3 -> try {
        val innerChannelId = PushPreferences.getInstance(fragment.activity).innerChannelId
        // These literal strings are the values of Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS,
        // EXTRA_APP_PACKAGE and EXTRA_CHANNEL_ID. If no activity handles the action, startActivity
        // throws and the catch below absorbs it.
        val intent = Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS").apply {
          putExtra("android.provider.extra.APP_PACKAGE", fragment.activity?.packageName)
          putExtra("android.provider.extra.CHANNEL_ID", innerChannelId)
        }
        fragment.startActivity(intent)
      } catch (e: Exception) {
        e.message
      }
      4 -> try {
        CommonUtils2.replaceFragmentByClass(fragment.parentFragmentManager, FontSizeSettingFragment::class.java, R.id.fragmentArea, null)
      } catch (e: Exception) {
        e.message
      }
      5 -> try { // 聊天室背景
        CommonUtils2.replaceFragmentByClass(fragment.parentFragmentManager, ChatRoomBackgroundSettingFragment::class.java, R.id.fragmentArea, null)
      } catch (e: Exception) {
        e.message
      }
      6 -> try { // 藏好友於聊天室清單
        CommonUtils2.replaceFragmentByClass(fragment.parentFragmentManager, HideChatRoomSettingFragment::class.java, R.id.fragmentArea, null)
      } catch (e: Exception) {
          e.message
      }
      7 -> { // 備份聊天記錄
        CommonUtils2.replaceFragmentByClass(fragment.parentFragmentManager, BackupChatHistoryFragment::class.java, R.id.fragmentArea, null)
      }
      8 -> {
        // Dismissing the earlier dialog first means fragment.alertDialog refers to at most one
        // showing alert.
        fragment.alertDialog?.dismiss()
        fragment.context?.let { context ->
          val publicIpUrls = NetworkStateUtils.publicIpUrls
          // The system_history_alert dialog appears only when networkTypeName is non-empty and
          // networkType equals 1. Every other case, including an empty name, shows the
          // is_not_wifi_worning message instead.
          if (!TextUtils.isEmpty(DynamicData.networkTypeName) && DynamicData.networkType == 1) {
            fragment.alertDialog = DialogHelper.createCancelableDialog(context, true).apply {
              setTitle(R.string.app_name)
              setMessage(R.string.system_history_alert)
              setPositiveButton(
                R.string.confirm,
                ChatSettingDialogClickListener(
                  fragment,
                  context,
                  1
                )
              )
              // With a null listener, Cancel only closes the dialog and starts nothing.
              setNegativeButton(R.string.cancel, null)
            }.create()
            fragment.alertDialog?.show()
          } else {
            fragment.alertDialog = DialogHelper.createCancelableDialog(context, true).apply {
              setTitle(R.string.app_name)
              setMessage(R.string.is_not_wifi_worning)
              setPositiveButton(
                R.string.confirm,
                ChatSettingDialogClickListener(
                  context,
                  fragment
                )
              )
              setNegativeButton(R.string.cancel, null)
            }.create()
            fragment.alertDialog?.show()
          }
        }
      }
      9 -> {
        // 內容管控：自動清除
        CommonUtils2.replaceFragmentByClass(fragment.parentFragmentManager, HouseKeepingFragment::class.java, R.id.fragmentArea, null)
      }
      else -> {
        // Any position other than 0 to 9 stops message reverting instead of navigating.
        fragment.vm.stopRevertMessage()
      }
    }
  }
}
