/*
 * Static helpers for telephone numbers and device identity, plus three operator tables of 13
 * entries each. The two substring methods split a dialable number at the first pause, comma or
 * hash found, checked in that order. normalizePhoneNumber strips every character other than
 * digits, commas and 'p'. getDeviceId returns the Android ID padded to at least ten characters.
 */
package app.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.talrenor.R;

public abstract class TelecomUtils {
    public static final int[] operatorBackgrounds;
    public static final int[] operatorColors;
    public static final int[] operatorNames;

    static {
        // The three arrays line up by position: entry i of each gives one operator's background,
        // color and name, and neighbouring positions often share a background and color.
        operatorBackgrounds = new int[]{R.drawable.bg_telecome_hinet, R.drawable.bg_telecome_hinet, R.drawable.bg_telecome_twm, R.drawable.bg_telecome_twm, R.drawable.bg_telecome_fet, R.drawable.bg_telecome_fet, R.drawable.bg_telecome_aptg, R.drawable.bg_telecome_aptg, R.drawable.bg_telecome_other, R.drawable.bg_telecome_other, R.drawable.bg_telecome_other, R.drawable.bg_telecome_other, R.drawable.bg_telecome_tstar};
        operatorColors = new int[]{R.color.telecome_hinet_color, R.color.telecome_hinet_color, R.color.telecome_twm_color, R.color.telecome_twm_color, R.color.telecome_fet_color, R.color.telecome_fet_color, R.color.telecome_aptg_color, R.color.telecome_aptg_color, R.color.telecome_other_color, R.color.telecome_other_color, R.color.telecome_other_color, R.color.telecome_other_color, R.color.telecome_tstar_color};
        operatorNames = new int[]{R.string.operName01, R.string.operName02, R.string.operName03, R.string.operName04, R.string.operName05, R.string.operName06, R.string.operName07, R.string.operName08, R.string.operName09, R.string.operName10, R.string.operName11, R.string.operName12, R.string.operName13};
    }

    // Returns the part after the first separator kind found (pause, comma or hash), or null
    public static String substringAfterSeparator(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            char[] separators = {'p', ',', '#'};
            for (int i = 0; i < 3; i++) {
                // Separators are tried by kind, not by position. For "123,45p6", 'p' is found
                // first at index 6 and the result is "6", even though a comma comes earlier. A
                // separator at index 0 also counts here.
                int index = phoneNumber.indexOf(separators[i]);
                if (index != -1) {
                    return phoneNumber.substring(index + 1);
                }
            }
        }
        // Null or empty input, or a number with no separator, gives null.
        return null;
    }

    public static String getDeviceId(Context context) {
        String androidId;
        StringBuilder sb = new StringBuilder();
        try {
            // Both a failure reading the ID and an empty value fall back to a fixed ten-character
            // string.
            androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
            androidId = null;
        }
        if (TextUtils.isEmpty(androidId)) {
            androidId = "1111111111";
        }
        sb.append(androidId);
        // Only short IDs are padded, so "abc" becomes "abc0000000"; longer IDs are kept whole and
        // never cut.
        while (sb.length() < 10) {
            sb.append("0");
        }
        return sb.toString();
    }

    // Returns the part before the first separator kind found, or the input itself
    public static String substringBeforeSeparator(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            char[] separators = {'p', ',', '#'};
            for (int i = 0; i < 3; i++) {
                int index = phoneNumber.indexOf(separators[i]);
                // index > 0 skips a separator in the first position. For "p12,3", the 'p' at 0 is
                // ignored and the comma at 3 yields "p12".
                if (index > 0) {
                    return phoneNumber.substring(0, index);
                }
            }
        }
        return phoneNumber;
    }

    // Keeps digits, commas and 'p', plus a leading '+'
    public static String normalizePhoneNumber(String phoneNumber) {
        try {
            if (TextUtils.isEmpty(phoneNumber)) {
                return "";
            }
            String trimmed = phoneNumber.trim();
            String cleaned;
            if (trimmed.startsWith("+")) {
                // The class [[^,]&&[^p]&&[^0-9]] matches every character that is not a comma, 'p'
                // or digit, and removes it, including '+', which is then put back in front. For
                // example, "+1 (555) 0100" becomes "+15550100".
                cleaned = "+" + trimmed.replaceAll("[[^,]&&[^p]&&[^0-9]]", "");
            } else {
                cleaned = trimmed.replaceAll("[[^,]&&[^p]&&[^0-9]]", "");
            }
            return cleaned.replaceAll(" ", "");
        } catch (Exception e) {
            return "";
        }
    }
}
