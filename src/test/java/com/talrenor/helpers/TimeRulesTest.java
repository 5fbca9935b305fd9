/*
 * Tests the time helpers in TimeUtils and DateUtils. These cover the purge cutoff for a number of
 * days to keep, the recall limit in minutes, and comparing dates to a given unit. They also cover
 * same-day checks on millisecond text across midnight and strict parsing of server time text.
 * Tests that depend on the current time compare against System.currentTimeMillis(), allowing a
 * tolerance or a clear margin.
 */
package com.talrenor.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixvinix.talrenor.util.DateUtils;

import org.junit.Test;

import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;

import util.TimeUtils;

/** The time rules the clean-up, recall and bulletin screens rest on. */
public class TimeRulesTest {

    /**
     * One minute in milliseconds, used for margins and offsets.
     */
    private static final long MINUTE = 60_000L;

    @Test
    public void purgeKeepsTheGivenDaysAndZeroDaysPurgesNothing() {
        // Zero days gives a cutoff of 0, which no real message time falls before.
        assertEquals(0L, TimeUtils.getPurgeTime(0));
        long cutoff = TimeUtils.getPurgeTime(7);
        long sevenDaysAgo = System.currentTimeMillis() - 7 * DateUtils.DAY_MILLIS;
        // Allows up to a minute for the clock to move between the two reads.
        assertTrue(Math.abs(cutoff - sevenDaysAgo) < MINUTE);
    }

    @Test
    public void aMessageCanBeRecalledOnlyWithinTheLimit() {
        long now = System.currentTimeMillis();
        // With a 10-minute limit, 9 minutes old is still recallable and 11 is over; exactly 10 is
        // not tested.
        assertFalse(TimeUtils.isOverTimeLimit(10, now - 9 * MINUTE));
        assertTrue(TimeUtils.isOverTimeLimit(10, now - 11 * MINUTE));
    }

    @Test
    public void bulletinTimesCompareInTheirUnit() {
        Date posted = new Date(1_700_000_000_000L);
        // 1_700_000_000_000 is a whole number of seconds, so +400 ms stays within that second and
        // +1000 ms starts the next one.
        assertTrue("same second", DateUtils.isSame(posted, new Date(posted.getTime() + 400), ChronoUnit.SECONDS));
        assertFalse("edited a second later", DateUtils.isSame(posted, new Date(posted.getTime() + 1000), ChronoUnit.SECONDS));
    }

    @Test
    public void messagesOnBothSidesOfMidnightAreOnDifferentDays() {
        Calendar evening = Calendar.getInstance();
        // 23:59 with the milliseconds left unset; adding two minutes gives 00:01 on the next day.
        evening.set(2024, Calendar.MARCH, 1, 23, 59, 0);
        long morning = evening.getTimeInMillis() + 2 * MINUTE;

        assertFalse(TimeUtils.isSameDay(String.valueOf(evening.getTimeInMillis()), String.valueOf(morning)));
        // 00:01 and 01:01 fall on the same day.
        assertTrue(TimeUtils.isSameDay(String.valueOf(morning), String.valueOf(morning + 60 * MINUTE)));
        // Empty text cannot be parsed and counts as a different day rather than an error.
        assertFalse("unreadable times are never the same day", TimeUtils.isSameDay("", String.valueOf(morning)));
    }

    @Test
    public void serverTimesParseOnlyInTheirFormat() {
        Date date = DateUtils.parseDate("20240301235900", "yyyyMMddHHmmss");
        assertEquals("2024/03/01 23:59", DateUtils.format(date, "yyyy/MM/dd HH:mm"));
        // Text in another pattern is rejected as null rather than partly parsed.
        assertNull(DateUtils.parseDate("2024-03-01", "yyyyMMddHHmmss"));
        // Null input also gives null.
        assertNull(DateUtils.parseDate(null, "yyyyMMddHHmmss"));
    }
}
