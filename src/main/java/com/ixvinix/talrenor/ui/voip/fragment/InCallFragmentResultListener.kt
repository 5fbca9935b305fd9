/*
 * Handles the in-call screen's permission request result and its busy-callee fragment result.
 * Granted permissions lead either to starting an outgoing call notification or to binding audio
 * routing for an existing call. Denied permissions lead to a dialog that sends the user to
 * settings or declines. A busy-callee result with action 0 exits the call.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.Manifest
import android.app.AlertDialog
import android.os.Build
import android.os.Bundle
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.FragmentResultListener
import com.talrenor.R
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.voip.component.PbxInfo
import org.linphone.core.CoreContext

class InCallFragmentResultListener(private val fragment: InCallFragment) : FragmentResultListener, ActivityResultCallback<Map<String, Boolean>> {
    override fun onActivityResult(result: Map<String, Boolean>) {
        val deniedPermissions = mutableMapOf<String, Boolean>()
        result.forEach { entry ->
            // A denied Bluetooth permission on Android 12+ does not block the call
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && entry.key == Manifest.permission.BLUETOOTH_CONNECT || entry.value) {
                return@forEach
            }
            deniedPermissions[entry.key] = entry.value
        }
        if (deniedPermissions.isEmpty()) {
            val currentCall = InCallFragment.getCurrentCall()
            if (currentCall == null) {
                // Without a current call, an incoming call does nothing here.
                if (fragment.voipUser.isOutgoing) {
                    // Already-known PBX info lets the notification start at once.
                    if (fragment.pbxInfo != null) {
                        fragment.showCallNotification()
                        return
                    }
                    // For call type 2, the callee's PBX info is fetched by extension or otherwise,
                    // and the notification is not shown from here.
                    if (fragment.voipUser.callType == 2) {
                        if (fragment.voipUser.isCallByExtension) {
                            fragment.viewModel.getCalleePbxInfoByExtension(fragment.requireContext(), fragment.voipUser)
                        } else {
                            fragment.viewModel.getCalleePbxInfo(fragment.requireContext(), fragment.voipUser)
                        }
                        return
                    }
                    val staffId = fragment.voipUser.enterpriseAccountId
                    val preferences = EnterprisePreferences.getInstance(fragment.activity)
                    // For call type 1 only the call type is set; any other type also gets the
                    // domain, the dialled number, the address, prefix "none", EUser "Y" and the
                    // staff id, all read from preferences keyed by enterpriseAccountId.
                    val pbxInfo = PbxInfo.Builder(PbxInfo.INFO.TO_HEADER)
                    pbxInfo.setPbxCallType(fragment.voipUser.callType)
                    if (fragment.voipUser.callType != 1) {
                        pbxInfo.setPbxDomain(preferences.getPbxDomain(staffId))
                        pbxInfo.setPbxCallNumber(fragment.voipUser.phoneNumber)
                        pbxInfo.setPbxDomainAddress(preferences.getPbxAddress(staffId))
                        pbxInfo.setPbxPrefix("none")
                        pbxInfo.setPbxEUser("Y")
                        pbxInfo.setPbxEUId(staffId)
                    }
                    fragment.pbxInfo = pbxInfo.build()
                    fragment.showCallNotification()
                }
            } else {
                // With an existing call, audio routing is bound to the core and the view
                // lifecycle, using updateAudioUI.
                CoreContext.core?.let { core ->
                    fragment.audioRouterHelper.bind(core, fragment.viewLifecycleOwner.lifecycle, fragment.updateAudioUI)
                }
            }
        } else {
            // The permission text depends on whether the device runs API 31 or above.
            val message = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                fragment.getString(R.string.permission_voip_tip)
            } else {
                fragment.getString(R.string.permission_voip_tip_below_s)
            }
            // Not cancelable, so the user must pick settings (0) or not now (1).
            AlertDialog.Builder(fragment.requireContext())
                .setTitle(R.string.request_permssion)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.go_to_setting, InCallDialogClickListener(fragment, 0))
                .setNegativeButton(R.string.notNow, InCallDialogClickListener(fragment, 1))
                .create()
                .show()
        }
    }

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        if ("REQUEST_KEY_CALLEE_BUSY_CALL" == requestKey) {
            // A missing action key defaults to 0, so it also exits the call; other request keys
            // are ignored.
            val action = result.getInt("bundle_key_action", 0)
            if (action == 0) {
                fragment.exitCall()
            }
        }
    }
}
