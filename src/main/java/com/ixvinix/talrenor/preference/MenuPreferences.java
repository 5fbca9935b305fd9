/*
 * Holds one lazily created instance over the "MESSAGE_PLUS_PREFS_FOR_MENU" file for personal menu
 * settings. getPrefs exposes the raw store, and setAnswerMachineEnabled writes the answer-machine
 * flag.
 */
package com.ixvinix.talrenor.preference;

import android.content.Context;
import android.content.SharedPreferences;


/**
 * 用來儲存個人選單的設定值
 *
 */
public final class MenuPreferences {

    public static MenuPreferences instance = null;
    public SharedPreferences preferences;

    /** The same store as preferences (callers read it as prefs). */
    public SharedPreferences getPrefs() {
        return preferences;
    }

    /**
     * Looks up the file with the passed context itself rather than its application context; only
     * the first call's context is used.
     */
    public static MenuPreferences getInstance(Context push) {
        if (instance == null) {
            synchronized (MenuPreferences.class) {
                if (instance == null) {
                    MenuPreferences menuPreferences = new MenuPreferences();
                    if (menuPreferences.preferences == null) {
                        menuPreferences.preferences = push.getSharedPreferences("MESSAGE_PLUS_PREFS_FOR_MENU", Context.MODE_PRIVATE);
                    }
                    instance = menuPreferences;
                }
            }
        }
        return instance;
    }

    public final void setAnswerMachineEnabled(boolean isEnable) {
        // Anything reading this flag must use the exact key string written here, or it will see
        // only its own default.
        preferences.edit().putBoolean("IS_ENABLE_ANSWER_MACHIME", isEnable).apply();
    }
}
