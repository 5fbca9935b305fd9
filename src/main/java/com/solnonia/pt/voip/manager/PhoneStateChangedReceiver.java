/*
 * Pauses or ends VoIP calls when the cellular line rings or goes off-hook, and records whether
 * that line is idle. Ringing and off-hook mark the line busy and act on all calls, idle marks it
 * free, and any other state changes nothing. Broadcasts that arrive before the service is ready
 * are dropped.
 */
package com.solnonia.pt.voip.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.solnonia.pt.voip.linphone.LinphoneManager;
import com.solnonia.pt.voip.linphone.LinphoneService;
import com.solnonia.pt.voip.utility.Lvoip;

import org.linphone.core.Core;

/*
* GSM call interceptor
*/
public class PhoneStateChangedReceiver extends BroadcastReceiver {

    /**
     * False by default, so cellular activity pauses VoIP calls instead of terminating them.
     */
    private boolean enableCallTermination = false;
    private Core mLc;

    protected void enableCallTermination(boolean isEnable) {
        enableCallTermination = isEnable;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!LinphoneService.isReady()) {
            Lvoip.i("GSM call state changed but service not instantiated");
            return;
        }

        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        mLc = LinphoneManager.getLc();

        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) ||
                TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {

            // Set before the manager check, so the busy flag is recorded even when calls cannot be
            // acted on.
            LinphoneManager.setGsmIdle(false);

            if (!LinphoneManager.isInstanciated()) {
                Lvoip.i("GSM call state changed but manager not instantiated");
            } else if (enableCallTermination) {
                mLc.terminateAllCalls();
            } else {
                mLc.pauseAllCalls();
            }
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            LinphoneManager.setGsmIdle(true);
        }
    }
}
