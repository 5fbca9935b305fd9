package com.ixvinix.talrenor.ui.soltarel.utils;

import app.util.StringHelpers;
import android.text.Editable;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class TransferTools {

    /**
     * Counts a display width: characters taking three or more UTF-8 bytes count as 2, others as
     * their UTF-8 byte length. For example, "a" gives 1 and a CJK character gives 2. Empty or null
     * input gives 0.
     */
    public static int getSpecByte(String text) {
        if (TextUtils.isEmpty(text)) return 0;
        char[] chars = text.toCharArray();
        int count = 0;

        for (char c : chars) {
            // skip zero-width joiners
            if (c == '\u200d') continue;

            // Each char is encoded alone, so each half of a surrogate pair is counted separately.
            int utfBytes = String.valueOf(c).getBytes(StandardCharsets.UTF_8).length;
            count += utfBytes >= 3 ? 2 : utfBytes;
        }

        return count;
    }


    /**
     * Returns the cp937 byte count of the string measured against "a", with the length of "a"
     * alone subtracted.
     */
    public static int getSpecByteForFuboPassBookNote(String testString) {
        if (TextUtils.isEmpty(testString)) return 0;

        // Throws if the runtime has no cp937 charset.
        Charset svc = Charset.forName("cp937");

        int normalOne = "a".getBytes(svc).length;
        int hasSpecOne = StringHelpers
                .concat(testString, "a")
                .getBytes(svc).length;

        return (hasSpecOne - normalOne);
    }

    /**
     * Shows an amount field's digits with grouping separators, for example "12345" as "12,345", and
     * returns the amount. Text without digits, or more than an int holds, gives 0 and is left as it
     * is.
     */
    public static int formatAmount(Editable text) {
        String digits = text.toString().replaceAll("[^0-9]", "");
        if (TextUtils.isEmpty(digits)) return 0;
        int amount;
        try {
            amount = Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
        String formatted = String.format(Locale.TAIWAN, "%,d", amount);
        if (!formatted.equals(text.toString())) {
            text.replace(0, text.length(), formatted);
        }
        return amount;
    }

    /**
     * Cuts text from its end until it counts at most maxBytes (getSpecByte, or
     * getSpecByteForFuboPassBookNote for a passbook note) and returns the count.
     */
    public static int limitBytes(Editable text, int maxBytes, boolean isBookNote) {
        int count = isBookNote ? getSpecByteForFuboPassBookNote(text.toString()) : getSpecByte(text.toString());
        while (count > maxBytes && text.length() > 0) {
            text.delete(text.length() - 1, text.length());
            count = isBookNote ? getSpecByteForFuboPassBookNote(text.toString()) : getSpecByte(text.toString());
        }
        return count;
    }

}
