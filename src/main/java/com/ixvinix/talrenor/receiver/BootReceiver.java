package com.ixvinix.talrenor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talrenor.MQTTService;

/**
 * Receives boot and power, user-present and GTALK connection broadcasts; only boot completion
 * triggers work; the others do nothing.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                // Boot is the one action that reaches MQTTService, through actionBoot with the
                // receiving context.
                MQTTService.actionBoot(context);
            }
        } catch (Exception e) {
            // Any exception from handling the action is caught here, so a failure never propagates
            // out of onReceive.
            Log.e("BootReceiver", "Failed to handle broadcast", e);
        }
    }
}
