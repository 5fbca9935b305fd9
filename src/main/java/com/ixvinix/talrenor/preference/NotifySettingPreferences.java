package com.ixvinix.talrenor.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvinix.talrenor.ui.more.component.NotifyMode;

/**
 * Singleton over the preference file of the per-account notify settings: how web and SMS notices
 * of each master key are shown. Modes are stored by ordinal, like AppPreferences2's notify modes.
 */
public final class NotifySettingPreferences {
    public static NotifySettingPreferences instance = null;
    public SharedPreferences preferences;

    public static NotifySettingPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (NotifySettingPreferences.class) {
                if (instance == null) {
                    NotifySettingPreferences notifySettingPreferences = new NotifySettingPreferences();
                    notifySettingPreferences.preferences = context.getSharedPreferences("MESSAGE_PLUS_PREFS_FOR_NOTIFY_SETTING",
                            Context.MODE_PRIVATE);
                    instance = notifySettingPreferences;
                }
            }
        }
        return instance;
    }

    public void setWebNotifyMode(String masterKey, NotifyMode mode) {
        preferences.edit().putInt("WEB_NOTIFY_MODE_" + masterKey, mode.ordinal()).apply();
    }

    public void setSmsNotifyMode(String masterKey, NotifyMode mode) {
        preferences.edit().putInt("SMS_NOTIFY_MODE_" + masterKey, mode.ordinal()).apply();
    }
}
