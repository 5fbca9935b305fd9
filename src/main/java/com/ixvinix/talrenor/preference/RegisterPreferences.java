/*
 * Holds one lazily created instance over the "MESSAGE_PLUS_PREFS_FOR_REGISTER" file, keeping
 * registration-flow state: whether the user agreed to contact sync and whether the system alert
 * page should show.
 */
package com.ixvinix.talrenor.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用來存放註冊流程狀態與是否同意
 */
public final class RegisterPreferences {

    public static RegisterPreferences instance = null;
    public SharedPreferences preferences;

    public static RegisterPreferences getInstance(Context push) {
        if (instance == null) {
            synchronized (RegisterPreferences.class) {
                if (instance == null) {
                    RegisterPreferences registerPreferences = new RegisterPreferences();
                    if (registerPreferences.preferences == null) {
                        registerPreferences.preferences = push.getSharedPreferences("MESSAGE_PLUS_PREFS_FOR_REGISTER", Context.MODE_PRIVATE);
                    }
                    instance = registerPreferences;
                }
            }
        }
        return instance;
    }

    public final boolean isAgreeSyncContact() {
        // Contact sync counts as not agreed until true is stored.
        return preferences.getBoolean("is_agree_sync_contact", false);
    }

    public final void setAgreeSyncContact(boolean isAgree) {
        preferences.edit().putBoolean("is_agree_sync_contact", isAgree).apply();
    }

    public final void setShowSystemAlertPage(boolean isShow) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_show_system_alert_page", isShow);
        // commit writes to disk synchronously and blocks the calling thread, unlike the apply used
        // in setAgreeSyncContact; its boolean result is not checked.
        editor.commit();
    }
}
