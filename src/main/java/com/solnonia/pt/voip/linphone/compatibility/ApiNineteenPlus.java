/*
 * Schedules an AlarmManager alarm, using exact timing from KitKat onward and the older call below
 * it.
 */
package com.solnonia.pt.voip.linphone.compatibility;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;

/**
 * Interface class to access to API 19 and above including 19 features.
 */
@TargetApi(19)
public class ApiNineteenPlus {

    static public void scheduleAlarm(AlarmManager alarmManager, int type, long triggerAtMillis,
                                     PendingIntent coreServicePendingIntent) {

        // setExact exists only from API 19; before that, set itself fired at the requested time.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            alarmManager.setExact(type, triggerAtMillis, coreServicePendingIntent);
        else
            alarmManager.set(type, triggerAtMillis, coreServicePendingIntent);
    }
}
