/*
 * Tests two helpers: the payload cipher chosen by key type, and the time text that lists and
 * message bubbles show. The cipher test swaps ServerUrls.globalKey between calls and checks that
 * text encrypted under one global key decrypts only while that key is still set. The time tests
 * build calendars at fixed offsets from today and compare the text with the clock time, the
 * yesterday string, a weekday string or a full date. The last test checks that a server time and
 * its stored millisecond form give the same text.
 */
package com.talrenor.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.res.Resources;

import androidx.test.core.app.ApplicationProvider;

import app.util.AppUtils;
import app.util.CommonUtils2;

import com.ixvinix.talrenor.global.component.ServerUrls;
import com.talrenor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The payload cipher by key type, and the time texts of lists and bubbles. */
@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest {

    @Test
    public void aPayloadReadsBackOnlyUnderTheGlobalKeyItWasSentWith() throws Exception {
        // With no global key set, key type 1 throws rather than return any text.
        ServerUrls.globalKey = null;
        assertThrows(GeneralSecurityException.class, () -> AppUtils.encryptByKeyType(1, "userId=1"));

        ServerUrls.globalKey = "a global key 0001";
        String sent = AppUtils.encryptByKeyType(1, "userId=1");
        assertNotEquals("userId=1", sent);
        assertEquals("userId=1", AppUtils.decryptByKeyType(1, sent));

        // After the global key changes, the earlier payload decrypts to null instead of throwing.
        ServerUrls.globalKey = "another key 0002";
        assertNull(AppUtils.decryptByKeyType(1, sent));
    }

    @Test
    public void timesReadAsClockTimeTodayThenYesterdayThenWeekdayThenDate() {
        Resources res = ApplicationProvider.getApplicationContext().getResources();
        Calendar today = Calendar.getInstance();
        // Fixing the clock at 09:05 makes the expected text predictable; the date is still today.
        today.set(Calendar.HOUR_OF_DAY, 9);
        today.set(Calendar.MINUTE, 5);
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        Calendar threeDaysAgo = (Calendar) today.clone();
        threeDaysAgo.add(Calendar.DAY_OF_MONTH, -3);
        Calendar lastYear = (Calendar) today.clone();
        lastYear.add(Calendar.YEAR, -1);

        // A third argument of 0 gives the list form, where a time from today shows as hours and
        // minutes.
        assertEquals("09:05", CommonUtils2.formatPresenceTime(res, today.getTimeInMillis(), 0, 0));
        assertEquals(res.getString(R.string.yesterday), CommonUtils2.formatPresenceTime(res, yesterday.getTimeInMillis(), 0, 0));
        // a message bubble always shows the clock time
        assertEquals("09:05", CommonUtils2.formatPresenceTime(res, yesterday.getTimeInMillis(), 5, 0));
        int[] weekdays = {R.string.weekday1, R.string.weekday2, R.string.weekday3, R.string.weekday4,
                R.string.weekday5, R.string.weekday6, R.string.weekday7};
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the array; a
        // Wednesday is 4 and picks weekdays[3], which is R.string.weekday4.
        assertEquals(res.getString(weekdays[threeDaysAgo.get(Calendar.DAY_OF_WEEK) - 1]),
                CommonUtils2.formatPresenceTime(res, threeDaysAgo.getTimeInMillis(), 0, 0));
        // A year back is past the weekday window, so the full date in yyyy/MM/dd form is expected.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(lastYear.getTime()),
                CommonUtils2.formatPresenceTime(res, lastYear.getTimeInMillis(), 0, 0));
    }

    @Test
    public void serverTimesAreKeptAsMillisecondText() {
        Resources res = ApplicationProvider.getApplicationContext().getResources();
        // The server sends times as yyyyMMddHHmmss text; here that is the current moment.
        String serverTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Calendar.getInstance().getTime());
        String stored = AppUtils.formatUpdateTime(serverTime);

        assertEquals(String.valueOf(CommonUtils2.parseTimeMillis(serverTime)), stored);
        // formatPresenceTime takes either the server form or the stored millisecond form and gives
        // the same text for both.
        assertEquals(CommonUtils2.formatPresenceTime(res, serverTime, 0, 0), CommonUtils2.formatPresenceTime(res, stored, 0, 0));
        // Empty input gives empty text rather than an exception.
        assertEquals("", CommonUtils2.formatPresenceTime(res, "", 0, 0));
    }
}
