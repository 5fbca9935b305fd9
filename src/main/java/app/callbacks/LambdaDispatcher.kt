/*
 * Packs unrelated one-argument callbacks into one class. Each branch casts the argument to the
 * type it expects, so a wrong type throws ClassCastException instead of returning null. Branches
 * either return a derived value, configure an AlertDialog.Builder and return Unit, or act only for
 * a side effect.
 */
package app.callbacks

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.compose.ui.layout.Placeable
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.liveData
import androidx.paging.CombinedLoadStates
import app.ui.dialog3.addPositiveButton
import app.background2.QRCodeInputData
import app.chat.Member
import com.talrenor.R
import com.ixvinix.talrenor.ui.friend.component.FriendListAdapterVo
import com.ixvinix.talrenor.ui.friend.component.FriendListModel
import com.ixvinix.talrenor.ui.friend.component.FriendListSection
import com.ixvinix.talrenor.ui.more.viewmodel.ChatSettingFragmentViewModel
import com.ixvinix.talrenor.ui.voip.audio.AudioRouter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.linphone.utils.AudioRouteUtils

/**
 * Small callbacks shared by several screens; [`$tag`] selects which one runs.
 */
class LambdaDispatcher(private val `$tag`: Int) : Function1<Any?, Any?> {
  override operator fun invoke(p1: Any?): Any? = when(`$tag`){
    0 -> { p1 as SavedStateHandle
      ChatSettingFragmentViewModel()
    }
    // Dialog branches only configure the builder; they neither create nor show the dialog.
    1 ->
      {(p1 as AlertDialog.Builder)
      .setTitle(R.string.network_test_help_title)
      .setMessage(R.string.network_test_help_desc)
      .addPositiveButton(R.string.confirm)
      Unit
      }
    2 ->
      {(p1 as AlertDialog.Builder)
        .setTitle(R.string.app_name)
        .setMessage(R.string.qr_code_invalid)
        .addPositiveButton()
      Unit
      }
    3 ->  (p1 as DialogInterface).dismiss()
    4 ->  (p1 as DialogInterface).dismiss()
    // Each Bundle branch returns null for a null bundle. For 6 and 7, a missing key gives the
    // Bundle default of 0f or 0L.
    5 ->  (p1 as Bundle?)?.getCharSequence("BUNDLE_KEY_TEXT")
    6 ->  (p1 as Bundle?)?.getFloat("BUNDLE_KEY_TEXT_SIZE")
    7 ->  (p1 as Bundle?)?.getLong("bundle_key_schedule_timestamp")
    8 ->  (p1 as Sequence<*>).iterator()
    9 ->  p1
    // Null gives true; every other value gives false.
    10 -> p1 == null
    11 -> { p1 as Map<*, *>
      Unit
    }
    15 -> FriendListModel.Child(FriendListSection.NewFriend, FriendListAdapterVo(p1 as Member))
    // True only for the NewFriend section head; any other value, including null, gives false.
    16 -> p1 is FriendListModel.SectionHead && p1.section == FriendListSection.NewFriend
    17 -> (p1 as QRCodeInputData?)?.userId
    // Safe cast: anything that is not a CoroutineDispatcher, including null, gives null rather
    // than throwing.
    18 -> p1 as? CoroutineDispatcher
    19 -> (p1 as CombinedLoadStates).refresh
    20 -> {(p1 as AlertDialog.Builder)
        .setTitle(R.string.app_name)
        .setMessage(R.string.group_alert_dismiss_or_not_in)
        .addPositiveButton(R.string.confirm)
      Unit
      }
    21 -> {(p1 as AlertDialog.Builder)
        .setTitle(R.string.app_name)
        .setMessage(R.string.chat_room_delete_fail)
        .addPositiveButton(R.string.confirm)
      Unit
      }
    // Same message as tag 20, but here the positive button is set with a null listener on the
    // builder itself.
    22 -> {(p1 as AlertDialog.Builder)
        .setTitle(R.string.app_name)
        .setMessage(R.string.group_alert_dismiss_or_not_in)
        .setPositiveButton(R.string.confirm, null)
      Unit
      }
    24 ->  (p1 as Member).userId
    25 -> { p1 as Placeable.PlacementScope?
      Unit
    }
    else -> {p1 as AudioRouter
      p1.toString()
      when (p1) {
        AudioRouter.Speaker -> AudioRouteUtils.routeAudioToSpeaker(fromUserAction = true)
        // Earpiece switches to a headset when one is available. Every router other than Speaker
        // and Earpiece goes to Bluetooth.
        AudioRouter.Earpiece -> {
          if (AudioRouteUtils.isHeadsetAudioRouteAvailable()) {
            AudioRouteUtils.routeAudioToHeadset(fromUserAction = true) }
          else { AudioRouteUtils.routeAudioToEarpiece(fromUserAction = true) }
        } else -> AudioRouteUtils.routeAudioToBluetooth(fromUserAction = true)
      }
      Unit
    }
  }
}
