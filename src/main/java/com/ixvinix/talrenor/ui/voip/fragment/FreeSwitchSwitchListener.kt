/*
 * Listens to settings switches, using the button tag as the last known state. The action picks
 * which setting the view model changes: 0 do-not-disturb, 1 anonymous call rejection, 2 voicemail,
 * and any other value number display.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.widget.CompoundButton

class FreeSwitchSwitchListener(
  private val fragment: FreeSwitchAccountSettingFragment,
  private val action: Int
) :
  CompoundButton.OnCheckedChangeListener {

  override fun onCheckedChanged(
    buttonView: CompoundButton,
    isChecked: Boolean
  ) {
    // A switch whose tag is not yet a Boolean has no known state, so changes are ignored.
    if (buttonView.tag !is Boolean) {
      return
    }
    val tag = buttonView.tag as Boolean
    // Setting the switch to the value already in its tag sends no request.
    if (isChecked == tag) {
      return
    }
    with(fragment.viewModel) {
      // Here isChecked differs from tag, so !tag equals the new checked state.
      val state = !tag
      when (action) {
        0 -> switchNotDisturb(
          fragment.userId,
          fragment.accountName,
          fragment.accountKey,
          state
        )
        1 -> switchAnonymousCallRejection(
          fragment.userId,
          fragment.accountName,
          fragment.accountKey,
          state
        )
        2 -> switchVoiceMail(
          fragment.userId,
          fragment.accountName,
          fragment.accountKey,
          state
        )
        else -> switchPhoneNumberAppeared(
          fragment.userId,
          fragment.accountName,
          fragment.accountKey,
          state
        )
      }
    }
  }
}
