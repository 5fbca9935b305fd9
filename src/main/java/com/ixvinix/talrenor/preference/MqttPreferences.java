/*
 * Opens a private store for MQTT settings once, through getInstance, and exposes it as
 * preferences; no accessors are defined yet.
 */
package com.ixvinix.talrenor.preference;

import android.content.Context;
import android.content.SharedPreferences;

public final class MqttPreferences {
    public static MqttPreferences instance = null;
    public SharedPreferences preferences;

    public static MqttPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (MqttPreferences.class) {
                if (instance == null) {
                    MqttPreferences mqttPreferences = new MqttPreferences();
                    mqttPreferences.init(context);
                    instance = mqttPreferences;
                }
            }
        }
        return instance;
    }

    private void init(Context context) {
        if (preferences == null) {
            // Opened with Context.getSharedPreferences directly, in private mode, rather than
            // through PreferenceHelper.
            preferences = context.getSharedPreferences("MESSAGE_PLUS_PREFS_FOR_MQTT",
                    Context.MODE_PRIVATE);
        }
    }

    //-- 暫無實做任何屬性
}
