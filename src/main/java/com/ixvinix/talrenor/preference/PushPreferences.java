/*
 * Holds one lazily created instance over the "MESSAGE_PLUS_PREFS_FOR_PUSH" file, keeping a
 * notification channel id for each push type plus the unread badge count. Each getter returns a
 * fixed id such as "p2p1001" until its matching setter stores another, so each getter and setter
 * pair must share one key string. getPrefs gives callers direct access to the same store.
 */
package com.ixvinix.talrenor.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 用來存放各個推播類型對應的Notification Channel ID
 *
 */
public final class PushPreferences {

    public static PushPreferences instance = null;
    public SharedPreferences preferences;

    /** The same store as preferences (callers read it as prefs). */
    public SharedPreferences getPrefs() {
        return preferences;
    }

    /**
     * Uses the passed context directly for the lookup; only the first call's context is used.
     */
    public static PushPreferences getInstance(Context push) {
        if (instance == null) {
            synchronized (PushPreferences.class) {
                if (instance == null) {
                    PushPreferences pushPreferences = new PushPreferences();
                    if (pushPreferences.preferences == null) {
                        pushPreferences.preferences = push.getSharedPreferences("MESSAGE_PLUS_PREFS_FOR_PUSH", Context.MODE_PRIVATE);
                    }
                    instance = pushPreferences;
                }
            }
        }
        return instance;
    }

    public final void dumpAll() {
        try {
            Map<String,?> keys = preferences.getAll();


            for(Map.Entry<String,?> entry : keys.entrySet()){
                String key = entry.getKey();
                entry.getValue();
            }
        } catch(Exception ex) {
            String message = ex.getMessage();
        }
    }

    /**
     * The push count the launcher badge shows (with the fans count); PushNotifier counts it up.
     */
    public final void setBadgeCount(int count) {
        // Replaces the stored value rather than adding to it; for example, setBadgeCount(3) after
        // a stored 5 leaves UNREAD_COUNT at 3.
        preferences.edit().putInt("UNREAD_COUNT", count).apply();
    }

    public final String getP2pChannelId() {
        // Returns the saved id, or "p2p1001" when none was saved; the other channel getters follow
        // the same pattern with their own keys and defaults.
        return preferences.getString("p2p_notification_channel_id", "p2p1001");
    }

    public final String getGroupChannelId() {
        return preferences.getString("group_notification_channel_id", "group1001");
    }

    public final String getFansChannelId() {
        return preferences.getString("fans_notification_channel_id", "fans1001");
    }

    public final String getOtherChannelId() {
        return preferences.getString("other_notification_channel_id", "other1001");
    }

    public final String getInnerChannelId() {
        return preferences.getString("inner_notification_channel_id", "inner1001");
    }

    // The channel ids NotificationChannels saves when it (re)creates a channel.

    public final void setP2PChannelId(String channelId) {
        // A new id replaces the old one, and the getter returns it at once, before apply reaches
        // disk.
        preferences.edit().putString("p2p_notification_channel_id", channelId).apply();
    }

    public final void setGroupChannelId(String channelId) {
        preferences.edit().putString("group_notification_channel_id", channelId).apply();
    }

    public final void setFansChannelId(String channelId) {
        preferences.edit().putString("fans_notification_channel_id", channelId).apply();
    }

    public final void setOtherChannelId(String channelId) {
        preferences.edit().putString("other_notification_channel_id", channelId).apply();
    }

    public final void setInnerChannelId(String channelId) {
        preferences.edit().putString("inner_notification_channel_id", channelId).apply();
    }
}
