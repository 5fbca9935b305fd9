/*
 * Keeps one shared wrapper around the private "MESSAGE_PLUS_PREFS_FOR_API" store, created on the
 * first getInstance call with double-checked locking; callers then read and write through the
 * public preferences field.
 */
package com.ixvinix.talrenor.preference;

import android.content.Context;
import android.content.SharedPreferences;

public final class ApiPreferences {

    public SharedPreferences preferences;
    public static ApiPreferences instance = null;

    public static ApiPreferences getInstance(Context application) {
        if (instance == null) {
            synchronized (ApiPreferences.class) {
                if (instance == null) {
                    // Only the first call's Context opens the store; every later call returns this
                    // same object whatever Context it passes.
                    ApiPreferences ret = new ApiPreferences();
                    if (ret.preferences == null) {
                        ret.preferences = application.getSharedPreferences("MESSAGE_PLUS_PREFS_FOR_API", Context.MODE_PRIVATE);
                    }
                    instance = ret;
                }
            }
        }
        return instance;
    }

}
