package com.ixvinix.talrenor.preference;

import android.text.TextUtils;

/**
 * The PIN that guards the hidden chat rooms, kept as its hash (utils.PinHasher) in the message
 * preferences. A verified PIN unlocks the hidden chats until they are locked again.
 */
public final class PinPreferences {

    private static final String KEY_PIN_CODE = "HIDDEN_CHAT_PIN_CODE";

    private PinPreferences() {
    }

    public static boolean hasPinCode() {
        return !TextUtils.isEmpty(getPinCode());
    }

    public static String getPinCode() {
        return AppPreferences2.messagePrefs.getString(KEY_PIN_CODE, null);
    }

    /** A null hash removes the PIN. */
    public static void setPinCode(String hashedPin) {
        if (hashedPin == null) {
            AppPreferences2.messagePrefs.edit().remove(KEY_PIN_CODE).apply();
        } else {
            AppPreferences2.messagePrefs.edit().putString(KEY_PIN_CODE, hashedPin).apply();
        }
    }

    public static void setPinVerified(boolean verified) {
        AppPreferences2.setHiddenChatUnlock(verified);
    }
}
