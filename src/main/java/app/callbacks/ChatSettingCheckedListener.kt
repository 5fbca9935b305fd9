/*
 * Reacts to the switches on the chat setting screen, with the switch identified by position.
 * Positions 0 and 1 write local ChatRoomPreferences flags directly. Positions 2 and 3 send the new
 * state to the server through ApiCoroutineTask with PushApiProcessor and "Y" or "N", and leave the
 * result to the fragment's callbacks. Any other position passes the state to
 * setBadgeUpdateOnSilent on fragment.vm. Each branch acts only when the switch differs from the
 * stored value, so a setChecked that already matches storage starts no further work.
 */
package app.callbacks

import android.widget.CompoundButton
import com.talrenor.R
import com.ixvinix.talrenor.api.ApiCoroutineTask
import com.ixvinix.talrenor.api.PushApiProcessor
import com.ixvinix.talrenor.preference.ChatRoomPreferences
import com.ixvinix.talrenor.preference.PushPreferences
import com.ixvinix.talrenor.ui.more.fragment.ChatSettingFragment

class ChatSettingCheckedListener(private val fragment: ChatSettingFragment, private val position: Int) :
  CompoundButton.OnCheckedChangeListener {
  override fun onCheckedChanged(v: CompoundButton, isChecked: Boolean) {
    when (position) {
      0 -> try {
        val isUrlPreivew =
          ChatRoomPreferences.getInstance(fragment.activity).preferences.getBoolean("is_url_preivew", true)
        // The stored value defaults to true. Comparing against it turns the second callback, fired
        // by the setChecked below, into a no-op, because by then storage already equals the
        // switch.
        if (isChecked != isUrlPreivew) {
          // Inverting the stored value matches isChecked, since this branch runs only when the two
          // differ. For example, stored true and switch false writes false.
          val isSwitch = !isUrlPreivew
          ChatRoomPreferences.getInstance(fragment.activity).preferences.edit().putBoolean("is_url_preivew", isSwitch).apply()
          // This re-reads the saved value, shadowing the parameter, and syncs the switch to it.
          // apply() updates the in-memory preferences at once, so the read already sees the new
          // value.
          val isChecked = ChatRoomPreferences.getInstance(fragment.activity).preferences.getBoolean("is_url_preivew", true)
          fragment.binding!!.btnUrlPreview.setChecked(isChecked)
        }
      } catch (e: Exception) {
        e.message
      }
      1 -> {
        try {
          val autoPlayGif =
            ChatRoomPreferences.getInstance(fragment.activity).preferences.getBoolean("auto_play_gif", true)
          // This uses the same compare, invert, re-read and sync sequence as position 0, applied
          // to the auto_play_gif key and the autoPlayGifButton switch.
          if (isChecked != autoPlayGif) {
            val isSwitch = !autoPlayGif
            ChatRoomPreferences.getInstance(fragment.activity).preferences.edit().putBoolean("auto_play_gif", isSwitch).apply()
            val isChecked = ChatRoomPreferences.getInstance(fragment.activity).preferences.getBoolean("auto_play_gif", true)
            fragment.binding!!.autoPlayGifButton.setChecked(isChecked)
          }
        } catch (e: Exception) {
          e.message
        }
      }
      2 -> {
        val isEnableTagMe =
          PushPreferences.getInstance(v.context).preferences.getBoolean("IS_ENABLE_TAG_ME", true)
        // No preference is written here. The switch state goes only to the server, and
        // fragment.pushNotifyTagApiCallback handles the reply.
        if (isChecked != isEnableTagMe) {
          if (isChecked) { //如果目前開關是開的 表示要開 則呼叫setPushNotifyTag 且requestData為Y
            val message = fragment.activity?.getString(R.string.proccessing)
            // The fragment and the name "setPushNotifyTag" are passed to execute, and "Y" is the
            // request data. The only difference in the other branch is "N".
            ApiCoroutineTask(
              PushApiProcessor::class.java,
              message,
              fragment.pushNotifyTagApiCallback,
              false,
              "Y").execute(fragment, "setPushNotifyTag")
          } else { //反之 是關 則需要打setPushNotifyTag 且requestData為N
            val message = fragment.activity?.getString(R.string.proccessing)
            ApiCoroutineTask(
              PushApiProcessor::class.java,
              message,
              fragment.pushNotifyTagApiCallback,
              false,
              "N").execute(fragment, "setPushNotifyTag")
          }
        }
      }
      3-> {
        val isEnableTagMe =
          PushPreferences.getInstance(v.context).preferences.getBoolean("IS_ENABLE_EMOJI_NOTIFICATION", false)
        if(isChecked != isEnableTagMe){
          // One request is built from the switch state and sent through "setEmojiPush", with the
          // reply going to fragment.emojiNotificationApiCallback.
          val requestData = if (isChecked) "Y" else "N"
          val message = fragment.activity?.getString(R.string.proccessing)
          ApiCoroutineTask(
            PushApiProcessor::class.java,
            message,
            fragment.emojiNotificationApiCallback,
            false,
            requestData).execute(fragment, "setEmojiPush")
        }
      } else -> {
        // The stored flag defaults to true, so a first change to unchecked reaches
        // setBadgeUpdateOnSilent, while checking it again at the default does nothing.
        val preference = fragment.generalPreferences.preferences.getBoolean("ENABLE_BADGE_UPDATE_ON_SILENT", true)
        if(preference != isChecked) {
          fragment.vm.setBadgeUpdateOnSilent(isChecked)
        }
      }
    }
  }
}
