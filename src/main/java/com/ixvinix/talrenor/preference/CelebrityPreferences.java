/*
 * Keeps celebrity-related values in the private "MESSAGE_PLUS_PREFS_FOR_CELEBRITY_ACTIVITY" store
 * behind a lazily built shared instance: manager account strings, per-activity signing flags and
 * per-user counts of sent messages. Per-item values live under a fixed prefix joined with the
 * activity or user id. Writes use apply, and getInstance must run first because it alone sets
 * preferences.
 */
package com.ixvinix.talrenor.preference;

import android.content.Context;
import android.content.SharedPreferences;

public final class CelebrityPreferences {
    public static CelebrityPreferences instance = null;

    public SharedPreferences preferences;

    /** The store itself, for the keys that have no accessor of their own. */
    public SharedPreferences getSharedPreferences() {
        return preferences;
    }

    /**
     * Only the first call's Context opens the store; later calls return the same object.
     */
    public static CelebrityPreferences getInstance(Context application) {
        if (instance == null) {
            synchronized (CelebrityPreferences.class) {
                if (instance == null) {
                    CelebrityPreferences ret = new CelebrityPreferences();
                    if (ret.preferences == null) {
                        ret.preferences = application.getSharedPreferences("MESSAGE_PLUS_PREFS_FOR_CELEBRITY_ACTIVITY", Context.MODE_PRIVATE);
                    }
                    instance = ret;
                }
            }
        }
        return instance;
    }


    /**
     * 設定名人經紀人賬號資訊
     */
    public void setCelebrityManagerAccounts(String cmAccounts) {
        // Any exception while editing is caught and dropped, so a failed write leaves no trace for
        // the caller.
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("CELEBRITY_MANAGER_ACCOUNTS", cmAccounts);
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * 取得名人經紀人賬號資訊
     */
    public String getCelebrityManagerAccounts() {
        // Stays null when the key is absent from the store.
        String manageAccounts = null;
        if (preferences.contains("CELEBRITY_MANAGER_ACCOUNTS")) {
            manageAccounts = preferences.getString("CELEBRITY_MANAGER_ACCOUNTS", null);
        }

        return manageAccounts;
    }


    /**
     * The accounts the user manages, "@"-separated: the celebrity manager accounts, or else the
     * signed service club manager; null when neither was stored.
     */
    public String getManagerUserIds() {
        String accounts = getCelebrityManagerAccounts();
        // Only null falls through, so a stored empty string still wins over the service club
        // manager id.
        return accounts != null ? accounts : getServiceClubManagerUserId();
    }

    /**
     * 設定服務串接-有簽署的經紀人賬號資訊
     */
    public void setServiceClubManagerUserId(String managerId) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("service_club_manager_user_id", managerId);
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * 取得服務串接-有簽署的經紀人賬號資訊
     */
    public String getServiceClubManagerUserId() {
        // null when nothing was stored under "service_club_manager_user_id".
        String manageAccount = preferences.getString("service_club_manager_user_id", null);
        return manageAccount;
    }

    /**
     * 設定服務串接-簽署記錄
     */
    public void setActivityBinding(String activityId , Boolean option) {
        // One key per activity: activityId "42" gives "Celebrity_Activity_Binding_42".
        String binding = "Celebrity_Activity_Binding_" + activityId;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(binding, option);
        editor.apply();
    }

    /**
     * 取得名人專屬活動服務串接是否已有簽署
     */
    public Boolean getActivityBinding(String activityId) {
        // Three states: null when this activity was never recorded, otherwise the stored true or
        // false; the contains check keeps "never recorded" apart from false.
        Boolean bindingStatus = null;
        String binding = "Celebrity_Activity_Binding_" + activityId;
        if (preferences.contains(binding)) {
            bindingStatus = preferences.getBoolean(binding, false);
        }

        return bindingStatus;
    }

    /** The count of messages to the celebrity userId waiting for the server's confirmation. */
    public int getCountOfSentMessages(String userId) {
        // The key is the prefix joined with userId; 0 until a count is stored.
        return preferences.getInt("COUNT_OF_SENT_MESSAGES_" + userId, 0);
    }

    public void setCountOfSentMessages(String userId, int count) {
        preferences.edit().putInt("COUNT_OF_SENT_MESSAGES_" + userId, count).apply();
    }
}
