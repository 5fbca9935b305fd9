/*
 * Sends one account setting change, chosen by a fixed action code, then writes the outcome back to
 * the matching switch and hides the progress dialog. Each switch write sits between its flag being
 * set false and then true again. As a result, that flag reads false only while the code itself
 * sets the switch.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.content.Context
import android.view.View

class CloudPbxSettingUpdater(val actionType: Int, val context: Context, val fragment: CloudPbxAccountSettingFragment, val enabled: Boolean) {
    suspend fun update() {
        when (actionType) {
            0 -> {
                val result = fragment.updateAnonymousCallRejection(context, enabled)
                fragment.handleResultDefault(result) {
                    fragment.onceGetAnonymousCallRejection = false
                    // The switch shows the inverse of the returned value, so a reported true
                    // leaves it unchecked.
                    fragment.anonymousCallRejectionSwitch.isChecked = !it
                    fragment.onceGetAnonymousCallRejection = true
                }
                fragment.setProgressDialogVisible(View.GONE)
            }
            1 -> {
                val result = fragment.updateCallWaiting(context, this.enabled)
                fragment.handleResultDefault(result) {
                    fragment.onceGetCallWaiting = false
                    fragment.callWaitingSwitch.isChecked = it
                    fragment.onceGetCallWaiting = true
                }
                fragment.setProgressDialogVisible(View.GONE)
            }
            2 -> {
                // The request carries the inverted value, and the callback result is inverted
                // again for the switch, so enabled true sends false.
                val result = fragment.updateCallingLineIDDeliveryBlocking(context, !enabled)
                fragment.handleResultDefault(result) {
                    fragment.onceGetDeliveryBlocking = false
                    fragment.deliveryBlockingSwitch.isChecked = !it
                    fragment.onceGetDeliveryBlocking = true
                }
                fragment.setProgressDialogVisible(View.GONE)
            }
            3 -> {
                val result = fragment.updateDoNotDisturb(context, enabled)
                fragment.handleResultDefault(result) {
                    fragment.onceGetDoNotDisturb = false
                    fragment.doNotDisturbSwitch.isChecked = it
                    fragment.onceGetDoNotDisturb = true
                    // After a do-not-disturb change succeeds, the forwarding adapters are fetched
                    // again.
                    fragment.getForwardAdapters()
                }
                fragment.setProgressDialogVisible(View.GONE)
            }
            else -> {
                val result = fragment.updateVoiceMessagingActive(context, enabled)
                // Unlike the other cases, the switch takes the requested value rather than a
                // returned one. The second callback hides the dialog and runs the logout action
                // with that same value.
                fragment.doApiResult(result, { _ ->
                    fragment.onceGetVoiceMessaging = false
                    fragment.voiceMessagingSwitch.isChecked = enabled
                    fragment.onceGetVoiceMessaging = true
                    fragment.getMsgAdapters()
                }, {
                    fragment.setProgressDialogVisible(View.GONE)
                    CloudPbxLogoutAction(fragment, enabled, context).logout()
                })
                fragment.setProgressDialogVisible(View.GONE)
            }
        }
    }
}
