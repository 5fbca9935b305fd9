/*
 * Handles taps on the no-answer forwarding screen: 0 pops the back stack, 1 saves, and any other
 * value opens the ring-count picker. Saving reads the switch, the forwarding number and the ring
 * count, which defaults to "5" when empty. If forwarding is enabled without a number, a dialog
 * (NoAnswerForwardDialogAction, action 0) is shown instead of saving.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.view.View
import app.dialog.DialogHelper
import app.util.CommonUtils2

class NoAnswerClickListener(
  private val fragment: CloudPbxForwardNoAnswerFragment,
  private val action: Int
) :
  View.OnClickListener {

  override fun onClick(v: View) {
    when (action) {
      0 -> back(fragment)
      1 -> save(fragment)
      else -> showNumberOfRings(fragment)
    }
  }

  private fun back(fragment: CloudPbxForwardNoAnswerFragment) {
    val fm = fragment.parentFragmentManager
    CommonUtils2.popBackStack(fm)
  }

  private fun save(fragment: CloudPbxForwardNoAnswerFragment) {
    val isEnable = fragment.binding.swActive.isChecked
    val devicePhone = fragment.binding.etCallForwardingNumber.text?.toString()
    // Blank input becomes null, so disabling with an empty field sends a null number.
    val validDevicePhone = if (!devicePhone.isNullOrBlank()) devicePhone else null
    val noAnswer = fragment.binding.tvNumberOfRings.text
      ?.toString()
      ?.takeIf { it.isNotEmpty() } ?: "5"

    // For example, switch on with "  " shows the dialog and saves nothing; switch off with the
    // same field updates with a null number.
    if (isEnable && validDevicePhone.isNullOrEmpty()) {
      DialogHelper.showDialog(fragment.requireActivity(), NoAnswerForwardDialogAction(fragment, 0))
    } else {
      fragment.vm.updateNoAnswer(fragment.enterpriseUserId, isEnable, validDevicePhone, noAnswer)
    }
  }

  private fun showNumberOfRings(fragment: CloudPbxForwardNoAnswerFragment) {
    // The picker starts at the shown count, or "5" when it is empty.
    val noAnswer = fragment.binding.tvNumberOfRings.text
      ?.toString()
      ?.takeIf { it.isNotEmpty() } ?: "5"
    NumberOfRingsPickerDialogFragment
      .newInstance(noAnswer)
      .show(
        fragment.parentFragmentManager,
        "NumberOfRingsPickerDialogFragment"
      )
  }
}
