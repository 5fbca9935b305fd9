/*
 * Runs one API request chosen by mode for CloudPbxLoginFragment and returns its raw result as
 * Any?, so the caller must cast it. The argument string is passed to whichever request runs.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import app.chatroom.history.ApiRequestHelper
import app.notification.DeviceIdProvider
import com.ixvinix.talrenor.preference.EnterprisePreferences

/**
 * CloudPbxLoginFragment依mode執行的API請求coroutine
 */
class CloudPbxLoginLoader(
    private val fragment: CloudPbxLoginFragment,
    private val argument: String,
    private val mode: Int   // 0、1、2、3
) {

    suspend fun load(): Any? {
        return when (mode) {
            // Modes 0 and 1 make the same login request with the stored CPBX eaId and differ only
            // in the final flag, "1" or "0".
            0 -> ApiRequestHelper.fetchLogin(
                fragment.requireContext(),
                fragment.enterpriseUserId,
                EnterprisePreferences.getInstance(fragment.requireContext())
                    .getCpbxEaId(fragment.enterpriseUserId),
                argument,
                "1"
            )
            1 -> ApiRequestHelper.fetchLogin(
                fragment.requireContext(),
                fragment.enterpriseUserId,
                EnterprisePreferences.getInstance(fragment.requireContext())
                    .getCpbxEaId(fragment.enterpriseUserId),
                argument,
                "0"
            )
            2 -> ApiRequestHelper.fetchDate( fragment.requireContext(),argument)
            else -> {
                // Every mode other than 0, 1 and 2 ends here. deviceId is null when the fragment
                // has no context, but in that case requireContext on the next line throws.
                val deviceId = fragment.context?.let { DeviceIdProvider.getDeviceId(it) }
                fragment.requireContext()
                    .let { ApiRequestHelper.fetchDeviceInfo(it, argument, deviceId)
                }}
        }
    }
}
