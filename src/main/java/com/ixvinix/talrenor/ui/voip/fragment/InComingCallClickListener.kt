/*
 * Handles the buttons of the incoming-call screen, with the mode choosing the action. Mode 0
 * requests the call permissions through the fragment's launcher, mode 1 ends the call, and any
 * other mode opens the leave-a-text-message dialog. The fragment result "leaveTextMessage" carries
 * the user's choice back to this listener.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import app.voip.CallHelper
import android.os.Build
import android.view.View
import com.ixvinix.talrenor.ui.voip.component.VoipDialogHelper

class InComingCallClickListener(
    private val fragment: InComingCallFragment,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (this.mode) {
            0 -> {
                // The button is made unclickable before the request so repeated taps do not launch
                // it again; it is not made clickable again here.
                view.isClickable = false
                // Bluetooth connect is requested only from Android 12 (S), where it is a runtime
                // permission.
                val perms = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    arrayOf(
                        "android.permission.READ_PHONE_STATE",
                        "android.permission.RECORD_AUDIO",
                        "android.permission.BLUETOOTH_CONNECT",
                        "android.permission.MANAGE_OWN_CALLS"
                    )
                } else {
                    arrayOf(
                        "android.permission.READ_PHONE_STATE",
                        "android.permission.RECORD_AUDIO",
                        "android.permission.MANAGE_OWN_CALLS"
                    )
                }
                this.fragment.permissionLauncher.launch(perms)
            }
            1 -> {
                this.fragment.terminateCall(view.getContext())
            }
            else -> {
                try {
                    // The button stays disabled until the dialog sends back a result.
                    view.setEnabled(false)
                    VoipDialogHelper.showLeaveTextMessageDialog(this.fragment.getParentFragmentManager(), this.fragment.user)
                    // The listener is tied to the view lifecycle owner, so it is removed when the
                    // view is destroyed, and it replaces any earlier listener for the same key.
                    this.fragment.getParentFragmentManager().setFragmentResultListener("leaveTextMessage", this.fragment.getViewLifecycleOwner()) { _, bundle ->
                        // Cancel (action 0) only enables the button again; a chosen message
                        // (action 1) is sent to the caller and the call is declined.
                        view.isEnabled = true
                        if (bundle.getInt("bundle_key_action", 0) == 1) {
                            // A missing message is sent as an empty string.
                            CallHelper.sendMessageToUser(view.context, this.fragment.user.userId, bundle.getString("bundle_key_message") ?: "")
                            this.fragment.terminateCall(view.context)
                        }
                    }
                } catch (e: Exception) {
                    e.message
                }
            }
        }
    }
}
