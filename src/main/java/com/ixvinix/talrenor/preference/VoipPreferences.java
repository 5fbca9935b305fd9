/*
 * Holds one lazily created, process-wide handle to the private MESSAGE_PLUS_PREFS_FOR_VOIP store
 * for VoIP settings. It is built under double-checked locking, so concurrent first callers share
 * one instance.
 */
package com.ixvinix.talrenor.preference;

import android.content.Context;
import android.content.SharedPreferences;

public final class VoipPreferences {

    public SharedPreferences preferences;

    /** The same store as preferences (callers read it as prefs). */
    public SharedPreferences getPrefs() {
        return preferences;
    }

    public static VoipPreferences instance;

    public static VoipPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (VoipPreferences.class) {
                if (instance == null) {
                    VoipPreferences created = new VoipPreferences();
                    // The Context is used only on first creation; later calls ignore it.
                    if (created.preferences == null) {
                        created.preferences = context.getSharedPreferences("MESSAGE_PLUS_PREFS_FOR_VOIP", Context.MODE_PRIVATE);
                    }
                    instance = created;
                }
            }
        }
        return instance;
    }

    public final boolean isCpbxAccessPhonebook() {
        // False until something stores the flag.
        return preferences.getBoolean("is_cpbx_access_phonebook", false);
    }
}
