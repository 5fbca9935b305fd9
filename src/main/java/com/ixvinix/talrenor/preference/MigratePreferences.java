/*
 * Reads, from a store opened through PreferenceHelper, whether the database has been encrypted.
 * getInstance must run first, and the flag is only read here.
 */
package com.ixvinix.talrenor.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import util.PreferenceHelper;

public final class MigratePreferences {
    public static MigratePreferences instance = null;
    public SharedPreferences preferences;

    /**
     * The first context passed opens the store; later calls return the same instance.
     */
    public static MigratePreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (MigratePreferences.class) {
                if (instance == null) {
                    MigratePreferences migratePreferences = new MigratePreferences();
                    migratePreferences.init(context);
                    instance = migratePreferences;
                }
            }
        }
        return instance;
    }

    private void init(Context context) {
        if (preferences == null) {
            preferences = PreferenceHelper.getSharedPreferences(context, "MESSAGE_PLUS_PREFS_FOR_MIGRATE");
        }
    }

    /**
     * Reads each entry's key and value and discards them; exceptions are swallowed.
     */
    public void scanAll() {
        try {
            Map<String, ?> prefsMap = preferences.getAll();
            for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
                String key = entry.getKey();
                entry.getValue();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 資料庫是否已被加密
     * true:已加密 false:未加密
     */
    public boolean isDatabaseEncrypted() {
        // Returns false until something stores the key, so a fresh store reads as not encrypted.
        return preferences.getBoolean("is_encrypted_database", false);
    }
}
