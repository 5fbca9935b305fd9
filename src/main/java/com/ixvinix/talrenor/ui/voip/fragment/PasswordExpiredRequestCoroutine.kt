/*
 * Performs one of two requests for the expired-password screen, chosen by kind, and returns its
 * result. Kind 0 calls ApiRequestHelper.request with the account, the CPBX eaId stored for it and
 * flag "1". Any other kind calls requestOther with a generated device id.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import com.ixvinix.talrenor.preference.EnterprisePreferences
import app.chatroom.history.ApiRequestHelper
import device.DeviceIdHelper

internal class PasswordExpiredRequestCoroutine(
    private val fragment: CloudPbxPasswordExpiredFragment,
    private val number: String,
    private val kind: Int,
) {
    internal suspend operator fun invoke(): Any? {
        return when (kind) {
            0x00 -> {
                // requireContext throws IllegalStateException if the fragment is not attached when
                // this runs.
                val eaId = EnterprisePreferences.getInstance(fragment.requireContext()).getCpbxEaId(fragment.getAccount())
                ApiRequestHelper.request(
                    context = fragment.requireContext(),
                    account = fragment.getAccount(),
                    eaId = eaId,
                    id = number,
                    flag = "1",
                )
            }

            else -> {
                // deviceId is null when the fragment has no context.
                val deviceId = fragment.context?.let { DeviceIdHelper.generateCpbxDeviceId(it) }
                ApiRequestHelper.requestOther(
                    context = fragment.requireContext(),
                    id = number,
                    deviceId = deviceId,
                )
            }
        }
    }
}
