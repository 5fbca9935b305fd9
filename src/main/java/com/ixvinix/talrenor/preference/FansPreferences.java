/*
 * Holds one lazily created instance over the "MESSAGE_PLUS_PREFS_FOR_FANS" file, storing
 * per-number notify modes, block-push flags, alert switches and preview switches. Notify modes are
 * saved as NotifyMode ordinals and read back by indexing NotifyMode.values(), so reordering the
 * enum changes what stored ints mean. The setters use apply, so later reads on the same store see
 * a write at once while the disk write happens later.
 */
package com.ixvinix.talrenor.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvinix.talrenor.ui.more.component.NotifyMode;

public final class FansPreferences {

    public static FansPreferences instance = null;
    public SharedPreferences preferences;

    /**
     * Builds the singleton once, from the application context; later calls ignore their argument.
     */
    public static FansPreferences getInstance(Context fans) {
        if (instance == null) {
            synchronized (FansPreferences.class) {
                if (instance == null) {
                    Context applicationContext = fans.getApplicationContext();
                    FansPreferences fansPreferences = new FansPreferences();
                    if (fansPreferences.preferences == null) {
                        fansPreferences.preferences = applicationContext.getSharedPreferences("MESSAGE_PLUS_PREFS_FOR_FANS", Context.MODE_PRIVATE);
                    }
                    instance = fansPreferences;
                }
            }
        }
        return instance;
    }

    public final NotifyMode getScreenOnNotifyMode() {
        // Reads the key without a number suffix, which the setters here never write, so with
        // nothing stored elsewhere it returns Dialog.
        int id = preferences.getInt("SCREEN_ON_NOTIFY_MODE", NotifyMode.Dialog.ordinal());
        // A stored int outside the enum's range throws ArrayIndexOutOfBoundsException.
        return NotifyMode.values()[id];
    }

    public final NotifyMode getScreenOffNotifyMode() {
        int id = preferences.getInt("SCREEN_OFF_NOTIFY_MODE", NotifyMode.Dialog.ordinal());
        return NotifyMode.values()[id];
    }

    public final void setScreenOnNotifyMode(String msisdn, NotifyMode mode) {
        SharedPreferences.Editor editor = preferences.edit();
        int id = mode.ordinal();

        // The key is per number, so msisdn "0912" gives SCREEN_ON_NOTIFY_MODE_0912, the same key
        // getScreenOnNotifyModeFor reads.
        editor.putInt("SCREEN_ON_NOTIFY_MODE_" + msisdn, id);
        editor.apply();
    }

    public final void setScreenOffNotifyMode(String msisdn, NotifyMode mode) {
        SharedPreferences.Editor editor = preferences.edit();
        int id = mode.ordinal();

        editor.putInt("SCREEN_OFF_NOTIFY_MODE_" + msisdn, id);
        editor.apply();
    }

    public final NotifyMode getScreenOnNotifyModeFor(String msisdn) {
        int id = preferences.getInt("SCREEN_ON_NOTIFY_MODE_" + msisdn, NotifyMode.Dialog.ordinal());
        return NotifyMode.values()[id];
    }

    public final NotifyMode getScreenOffNotifyModeFor(String msisdn) {
        int id = preferences.getInt("SCREEN_OFF_NOTIFY_MODE_" + msisdn, NotifyMode.Dialog.ordinal());
        return NotifyMode.values()[id];
    }

    public final boolean isBlockPush(String sender){
        // A stored per-sender flag wins; otherwise the result is the inverse of the plain
        // ALERT_NOTIFICATION switch, which defaults to true. For example, with
        // ALERT_NOTIFICATION=false and no BLOCKPUSH_x, isBlockPush("x") returns true, and with
        // neither key it returns false.
        return preferences.getBoolean("BLOCKPUSH_" + sender, !preferences.getBoolean("ALERT_NOTIFICATION", true));
    }

    /** Stores whether pushes from the sender are blocked, as isBlockPush reads it. */
    public final void saveBlockPush(String sender, boolean blocked) {
        preferences.edit().putBoolean("BLOCKPUSH_" + sender, blocked).apply();
    }

    public final void setAlertNotification(String msisdn, boolean b) {
        SharedPreferences.Editor editor = preferences.edit();
        // Writes ALERT_NOTIFICATION_<msisdn>, a different key from the plain ALERT_NOTIFICATION
        // that isBlockPush falls back on.
        editor.putBoolean("ALERT_NOTIFICATION" + "_" + msisdn, b);
        editor.apply();
    }

    public final boolean isMessagePreviewEnabled(String msisdn) {
        // Previews count as enabled until false is stored for that number.
        return preferences.getBoolean("NOTIFICATION_MESSAGE_PREVIEW" + "_" + msisdn, true);
    }

    public final void setMessagePreviewEnabled(String msisdn, boolean b) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("NOTIFICATION_MESSAGE_PREVIEW" + "_" + msisdn, b);
        editor.apply();
    }

}
