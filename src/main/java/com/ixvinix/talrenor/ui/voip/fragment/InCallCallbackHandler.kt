/*
 * Works as a callback on untyped data, with the action choosing how to read it. 0 expects a pair
 * of phone and new name and renames the current call if its phone matches. 1 refreshes the call
 * info. Any other value treats the data as an AudioRouter: it restyles the audio button, then logs
 * the route with a device name.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.view.View
import androidx.core.content.ContextCompat
import com.talrenor.R
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.ui.voip.audio.AudioRouter
import com.ixvinix.talrenor.ui.voip.ext.callName
import com.ixvinix.talrenor.ui.voip.ext.callPhone
import app.voip.CallHelper

class InCallCallbackHandler(
  private val fragment: FreeSwitchInCallFragment,
  private val action: Int
) : (Any?) -> Unit {

  override fun invoke(data: Any?) {
    when (action) {
      0 -> {
        // Anything other than a pair of two strings is ignored.
        val (phoneData, newName) = (data as? Pair<*, *>) ?: return
        val phone = phoneData as? String ?: return
        val name = newName as? String ?: return
        // Exceptions while renaming are swallowed, so a failed rename leaves the UI unchanged.
        try {
          val call = fragment.getCurrentCall()
          val currentPhone = call?.callPhone(fragment.voipUser)
          // For example, a pair ("1001", name) while the current call's phone is "1002" changes
          // nothing.
          if (call != null && currentPhone == phone) {
            call.remoteAddress.setDisplayName(name)
            val callName = call.callName(fragment.voipUser)
            updateDisplayMatchUI(fragment, callName, currentPhone)
          }
        } catch (e: Exception) {
          e.message
        }
      }
      1 -> {
        fragment.updateCallInfo()
      }
      else -> {
        // The cast throws if data is not an AudioRouter.
        updateAudioRouter(fragment, data as AudioRouter)
      }
    }
  }

  private fun updateDisplayMatchUI(fragment: FreeSwitchInCallFragment, callName: String?, phone: String?) {
    fragment.vb.run {
      bigNameTextView.text = callName
      // The phone line is hidden when the name is just the number; INVISIBLE keeps its layout
      // space.
      if (callName != null && callName == phone) {
        phoneNumberTextView.visibility = View.INVISIBLE
      } else {
        phoneNumberTextView.visibility = View.VISIBLE
      }
    }
  }

  private fun updateAudioRouter(fragment: FreeSwitchInCallFragment, data: AudioRouter) {
    // Each route returns the device name written to the audit log. Only Bluetooth returns a
    // non-empty name.
    val deviceName = when (data) {
      AudioRouter.Earpiece -> updateEarpieceAudioRouterUI(fragment)

      AudioRouter.Speaker -> updateSpeakerAudioRouterUI(fragment)

      AudioRouter.Bluetooth -> updateBluetoothAudioRouterUI(fragment)
    }

    AppLogger.logAudit(fragment.callId, "audio router:$data-$deviceName")
  }

  private fun updateEarpieceAudioRouterUI(fragment: FreeSwitchInCallFragment): String {
    fragment.vb.run {
      audioButton.isSelected = false
      audioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
        null,
        ContextCompat.getDrawable(fragment.requireContext(), R.drawable.voip_btn_voice),
        null,
        null
      )
    }
    return ""
  }

  private fun updateSpeakerAudioRouterUI(fragment: FreeSwitchInCallFragment): String {
    fragment.vb.run {
      // Speaker uses the same drawable as earpiece; only the selected state tells them apart.
      audioButton.isSelected = true
      audioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
        null,
        ContextCompat.getDrawable(fragment.requireContext(), R.drawable.voip_btn_voice),
        null,
        null
      )
    }
    return ""
  }

  private fun updateBluetoothAudioRouterUI(fragment: FreeSwitchInCallFragment): String {
    fragment.vb.run {
      audioButton.isSelected = true
      audioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
        null,
        ContextCompat.getDrawable(fragment.requireContext(), R.drawable.voip_btn_bluetooth),
        null,
        null
      )
    }
    return CallHelper.getBluetoothDeviceName()
  }
}
