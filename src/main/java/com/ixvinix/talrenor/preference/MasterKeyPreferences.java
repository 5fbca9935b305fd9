package com.ixvinix.talrenor.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Singleton over the preference file that keeps the master keys of this device's accounts, joined
 * by "@".
 */
public final class MasterKeyPreferences {
    public static MasterKeyPreferences instance = null;
    public SharedPreferences preferences;

    public static MasterKeyPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (MasterKeyPreferences.class) {
                if (instance == null) {
                    MasterKeyPreferences masterKeyPreferences = new MasterKeyPreferences();
                    masterKeyPreferences.preferences = context.getSharedPreferences("MESSAGE_PLUS_PREFS_FOR_MASTER_KEY",
                            Context.MODE_PRIVATE);
                    instance = masterKeyPreferences;
                }
            }
        }
        return instance;
    }

    /** The "@"-joined master keys, or null when none is stored. */
    public String getMasterKey() {
        return preferences.getString("MASTER_KEY", null);
    }
}
