/*
 * Handles the buttons of dialogs raised by the Cloud PBX account setting fragment, with the
 * constructor's mode choosing the action. Mode 0 opens the system screen for enrolling a
 * biometric. Any other mode pops the fragment's parent back stack.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.util.Log
import app.util.CommonUtils2

class CloudPbxAccountSettingDialogClickListener(
    private val fragment: CloudPbxAccountSettingFragment,
    private val mode: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (this.mode) {
            0 -> {
                val context = this.fragment.requireContext()
                try {
                    // Android 11 (R) and later use the biometric enroll settings action, and older
                    // versions fall back to the fingerprint enroll action.
                    val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        Intent("android.settings.BIOMETRIC_ENROLL")
                    } else {
                        Intent("android.settings.FINGERPRINT_ENROLL")
                    }
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Log.e("CloudPbxAccountSetting", "No enrollment screen available", e)
                }
            }
            else -> {
                CommonUtils2.popBackStack(this.fragment.parentFragmentManager)
            }
        }
    }
}
