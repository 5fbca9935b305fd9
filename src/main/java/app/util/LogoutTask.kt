package app.util

import android.app.Activity

import com.ixvinix.talrenor.ui.voip.helper.CloudPBXAccountHelper
import com.ixvinix.talrenor.ui.voip.helper.FreeSwitchAccountHelper

import app.home.compose.HomeStartupCoroutine

import rb.c0_2
import rb.n0_2

import yb.d_2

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
        n0_2.a
        // Startup work is relaunched with HomeStartupCoroutine kind 4 after sign-out.
        c0_2.L(d_2.c, HomeStartupCoroutine(4, activity, null));
    }
}
