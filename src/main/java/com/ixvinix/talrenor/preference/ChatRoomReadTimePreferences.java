/*
 * Gives one shared wrapper around the private "CHATROOM_LATEST_READ_TIME" store, created on the
 * first getInstance call with double-checked locking; callers use the public preferences field
 * directly.
 */
package com.ixvinix.talrenor.preference;

import android.content.Context;
import android.content.SharedPreferences;

final public class ChatRoomReadTimePreferences {
    public static ChatRoomReadTimePreferences instance = null;

    public SharedPreferences preferences;
    public static String cachedValue = null;

    /**
     * Only the first call's Context opens the store; later calls return the same object.
     */
    public static ChatRoomReadTimePreferences getInstance(Context application) {
        if (instance == null) {
            synchronized (ChatRoomReadTimePreferences.class) {
                if (instance == null) {
                    ChatRoomReadTimePreferences r = new ChatRoomReadTimePreferences();
                    if (r.preferences == null) {
                        r.preferences = application.getSharedPreferences("CHATROOM_LATEST_READ_TIME", Context.MODE_PRIVATE);
                    }
                    instance = r;
                }
            }
        }
        return instance;
    }

}
