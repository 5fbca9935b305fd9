/*
 * Keeps one shared object over a single private preference file. Each getter reads a fixed key
 * with its own default, and each setter writes that key back with apply. The stored values change
 * at once in memory and reach the disk later. Callers must go through getInstance with a Context
 * before the preferences field exists.
 */
package com.ixvinix.talrenor.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's notification settings for the fans of a service circle: push on or off, message
 * preview, ringtone (its URI and the name shown), vibration and the notify modes (an index into
 * the notifyModeScreenOn and notifyModeSleep arrays). Push and preview are on until turned off.
 */
public final class ServiceCirclePreference {

    /**
     * Null until the first getInstance call, so reading this field directly before then gives
     * null.
     */
    public static ServiceCirclePreference instance = null;
    public SharedPreferences preferences;

    /**
     * Once the instance is set, the outer check skips the lock. The inner check, under the class
     * lock, stops a thread that waited on the lock from building a second instance.
     */
    public static ServiceCirclePreference getInstance(Context context) {
        if (instance == null) {
            synchronized (ServiceCirclePreference.class) {
                if (instance == null) {
                    ServiceCirclePreference serviceCirclePreference = new ServiceCirclePreference();
                    // The application context is taken so the stored object holds no reference to
                    // the activity or service that first asked for it.
                    serviceCirclePreference.preferences = context.getApplicationContext()
                            .getSharedPreferences("MESSAGE_PLUS_PREFS_FOR_SERVICE_CIRCLE", Context.MODE_PRIVATE);
                    instance = serviceCirclePreference;
                }
            }
        }
        return instance;
    }

    public boolean isCelebrityPush() {
        return preferences.getBoolean("CELEBRITY_PUSH", true);
    }

    public void setCelebrityPush(boolean on) {
        // apply stores the value in memory at once, so a getter called right after already returns
        // it, while the disk write follows later.
        preferences.edit().putBoolean("CELEBRITY_PUSH", on).apply();
    }

    public boolean isMessagePreview() {
        return preferences.getBoolean("MESSAGE_PREVIEW", true);
    }

    public void setMessagePreview(boolean on) {
        preferences.edit().putBoolean("MESSAGE_PREVIEW", on).apply();
    }

    public String getRingtoneUri() {
        // Null until a ringtone has been chosen, and likewise for the name, so callers must handle
        // null.
        return preferences.getString("RINGTONE_URI", null);
    }

    public void setRingtoneUri(String uri) {
        preferences.edit().putString("RINGTONE_URI", uri).apply();
    }

    public String getRingtoneName() {
        return preferences.getString("RINGTONE_NAME", null);
    }

    public void setRingtoneName(String name) {
        preferences.edit().putString("RINGTONE_NAME", name).apply();
    }

    public boolean isVibrate() {
        // Vibration also defaults to on when nothing is stored.
        return preferences.getBoolean("VIBRATE", true);
    }

    public void setVibrate(boolean on) {
        preferences.edit().putBoolean("VIBRATE", on).apply();
    }

    public int getNotifyModeScreenOn() {
        // Defaults to index 0, the first entry of its array. The setters store any int with no
        // range check against the array's length.
        return preferences.getInt("NOTIFY_MODE_SCREEN_ON", 0);
    }

    public void setNotifyModeScreenOn(int mode) {
        preferences.edit().putInt("NOTIFY_MODE_SCREEN_ON", mode).apply();
    }

    public int getNotifyModeSleep() {
        return preferences.getInt("NOTIFY_MODE_SLEEP", 0);
    }

    public void setNotifyModeSleep(int mode) {
        preferences.edit().putInt("NOTIFY_MODE_SLEEP", mode).apply();
    }
}
