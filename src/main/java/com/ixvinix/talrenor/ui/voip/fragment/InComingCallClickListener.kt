package com.ixvinix.talrenor.ui.voip.fragment

import android.os.Build
import android.view.View
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.voip.component.VoipDialogHelper

class InComingCallClickListener(
    private val fragment: InComingCallFragment,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (this.mode) {
            0 -> {
                val companion = InComingCallFragment.Companion
                LogUtil.dateFormat
                // Disabled before the permission request so repeated taps do not launch it twice.
                view.isClickable = false
                // BLUETOOTH_CONNECT is a runtime permission only from API 31, so it is requested
                // only there.
                val perms = if (Build.VERSION.SDK_INT >= 31) {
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
                val companion2 = InComingCallFragment.Companion
                val context = view.getContext()
                this.fragment.terminateCall(context)
            }
            else -> {
                val companion3 = InComingCallFragment.Companion
                try {
                    LogUtil.dateFormat
                    // Disabled so the leave-message dialog cannot be opened twice.
                    view.setEnabled(false)
                    VoipDialogHelper.showLeaveTextMessageDialog(this.fragment.getParentFragmentManager(), this.fragment.voipUser)
                    // The result listener is tied to the view lifecycle, so it is removed when the
                    // view is destroyed.
                    this.fragment.getParentFragmentManager().setFragmentResultListener("leaveTextMessage", this.fragment.getViewLifecycleOwner(), androidx.camera.camera2.interop.d_2(22, view, this.fragment))
                } catch (e: Exception) {
                    LogUtil.dateFormat
                    e.message
                }
            }
        }
    }
}
