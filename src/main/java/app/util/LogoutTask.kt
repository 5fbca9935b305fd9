package app.util

import android.app.Activity

import com.ixvinix.talrenor.ui.voip.helper.CloudPBXAccountHelper
import com.ixvinix.talrenor.ui.voip.helper.FreeSwitchAccountHelper

import app.home.compose.HomeStartupCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * kind 0 is a full logout that also signs out of VoIP; other values skip that step.
 */
class LogoutTask(private val activity: Activity, private val kind: Int) {
    suspend fun execute() {
        // kind 0 also signs out of the VoIP accounts
        if (kind == 0) {
            FreeSwitchAccountHelper.logout(activity)

            CloudPBXAccountHelper.logout(activity);
        }
        // Startup work is relaunched with HomeStartupCoroutine kind 4 after sign-out.
        withContext(Dispatchers.IO, HomeStartupCoroutine(4, activity));
    }
}
