package com.ixvinix.talrenor.ui.soltarel.utils;

import android.support.v4.media.f;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class TransferTools {

    /**
     * Counts a display width: characters taking three or more UTF-8 bytes count as 2, others as
     * their UTF-8 byte length. For example, "a" gives 1 and a CJK character gives 2. Empty or null
     * input gives 0.
     */
    public static int getSpecByte(String str) {
        if (TextUtils.isEmpty(str)) return 0;
        char[] chars = str.toCharArray();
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
        int hasSpecOne = f
                .C(testString, "a")
                .getBytes(svc).length;

        return (hasSpecOne - normalOne);
    }

}
