/*
 * Holds chat room state in the private "MESSAGE_PLUS_PREFS_FOR_CHAT_ROOM" store behind a lazily
 * built shared instance: the emoji keypad's last page, the current room id, per-room and per-user
 * sync times, and each room's last message. The current room id is also cached in currentRoomId,
 * so writes to its key must go through setCurrentChatRoomId to keep the cache in step.
 */
package com.ixvinix.talrenor.preference;

import android.content.Context;
import android.content.SharedPreferences;

public final class ChatRoomPreferences {
    public static ChatRoomPreferences instance = null;

    public SharedPreferences preferences;

    /**
     * Memory copy of "current_chat_room_id"; null means not loaded yet or no room stored.
     */
    public String currentRoomId = null;


    public static ChatRoomPreferences getInstance(Context application) {
        if (instance == null) {
            synchronized (ChatRoomPreferences.class) {
                if (instance == null) {
                    ChatRoomPreferences r = new ChatRoomPreferences();
                    r.currentRoomId = null;
                    if (r.preferences == null) {
                        r.preferences = application.getSharedPreferences("MESSAGE_PLUS_PREFS_FOR_CHAT_ROOM", Context.MODE_PRIVATE);
                    }
                    instance = r;
                }
            }
        }
        return instance;
    }


    /** The emoji keypad's page shown last (its EmojiType), kept by name; the first page when none. */
    public com.ixvinix.talrenor.ui.emoji.component.EmojiType getLastEmojiPage() {
        // A missing key gives null, which matches no name, so the loop falls through to the first
        // constant; the same happens for a stored name that no constant has.
        String name = preferences.getString("LAST_EMOJI_PAGE", null);
        for (com.ixvinix.talrenor.ui.emoji.component.EmojiType type : com.ixvinix.talrenor.ui.emoji.component.EmojiType.values()) {
            if (type.name().equals(name)) return type;
        }
        return com.ixvinix.talrenor.ui.emoji.component.EmojiType.values()[0];
    }

    public void setLastEmojiPage(com.ixvinix.talrenor.ui.emoji.component.EmojiType type) {
        preferences.edit().putString("LAST_EMOJI_PAGE", type.name()).apply();
    }

    public void removeChatRoomKey(String key) {
        // The contains check skips the editor when the key is absent; commit removes it
        // synchronously.
        if (preferences.contains(key)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(key);
            editor.commit();
        }
    }

    public String getCurrentChatRoomId() {
        // While the cache is null the store is read again on each call, so the first non-null
        // stored id is picked up and then kept.
        if (currentRoomId == null) {
            currentRoomId = preferences.getString("current_chat_room_id", null);
        }
        return currentRoomId;
    }

    public void setCurrentChatRoomId(String currentRoomId) {
        // The cache changes first, so getCurrentChatRoomId returns the new id even before apply
        // has finished writing.
        this.currentRoomId = currentRoomId;
        preferences.edit().putString("current_chat_room_id", this.currentRoomId).apply();
    }

    public void setLastSyncGroupMemberTime(String roomId, long syncTime) {
        // One key per room, e.g. roomId "r1" gives "last_sync_group_member_time_r1"; the per-uid
        // time below is keyed the same way.
        String key = "last_sync_group_member_time_" + roomId;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, syncTime);
        editor.apply();
    }

    public void setLastQueryUserInfoTime(String uid, long syncTime) {
        String key = "last_query_user_info_time_" + uid;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, syncTime);
        editor.apply();

    }

    public void setLastRoomMessage(String zid, String msg, String map) {
        String prefsId = "LAST_ROOM_MSG_" + zid;
        String mapId  = "LAST_ROOM_MSG_TAG_MAP_" + zid;
        // Both keys go into one editor, so apply stores the message and its tag map together; any
        // exception is dropped.
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(prefsId, msg);
            editor.putString(mapId, map);
            editor.apply();
        } catch (Exception e) {
        }

    }
}
