/*
 * Reacts to any broadcast by reapplying the debug-logging preference to the Linphone core factory.
 * On API 23 and later it then passes the device's idle state to the manager and refreshes network
 * reachability.
 */
package com.solnonia.pt.voip.linphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import com.solnonia.pt.voip.R;

import org.linphone.core.LinphoneCoreFactory;
import org.linphone.mediastream.Log;

public class DozeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Returns at once if the service is not ready.
        if (!LinphoneService.isReady()) return;

        boolean isDebugEnabled = LinphonePreferences.instance().isDebugEnabled();
        LinphoneCoreFactory.instance().enableLogCollection(isDebugEnabled);
        LinphoneCoreFactory.instance()
                .setDebugMode(isDebugEnabled, context.getString(R.string.app_name));

        // A null here leaves the logging settings applied but skips the idle-state update.
        if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() == null) return;

        PowerManager pm =
                ((PowerManager) context.getSystemService(Context.POWER_SERVICE));
        // PowerManager.isDeviceIdleMode exists only from API 23, so older devices never update the
        // idle state.
        if (Build.VERSION.SDK_INT >= 23) {
            boolean isDeviceIdleModeOn = pm.isDeviceIdleMode();
            Log.i("[DozeReceiver] Idle Mode: " + isDeviceIdleModeOn);
            LinphoneManager.getInstance().setDozeModeEnabled(isDeviceIdleModeOn);
            LinphoneManager.getInstance().updateNetworkReachability();
        }
    }
}
