/*
 * Checks auto-delete of old messages. A confirmed period must be stored as a day count and marked
 * on its row, and the house-keeping page must show it. A cancelled choice must leave the stored
 * period alone, and choosing the period already set must ask nothing. TimeUtils.getPurgeTime()
 * must turn a day count into a cut-off time and give 0 for none.
 */
package com.ixvinix.talrenor.ui.more.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.ixvinix.talrenor.preference.MenuPreferences;
import com.talrenor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import util.TimeUtils;

/** Auto-delete of old messages: the kept period the user picks, and the cut-off it stands for. */
@RunWith(RobolectricTestRunner.class)
public class HouseKeepingTest {

    /**
     * Milliseconds in a day, 86,400,000. Because DAY is a long, 30 * DAY = 2,592,000,000 stays
     * exact, even though that value is above the int range.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void aConfirmedPeriodIsStoredAndMarked() {
        FragmentActivity activity = MoreTestHost.start();
        MoreTestHost.open(activity, new AutoHouseKeepingFragment());

        activity.findViewById(R.id.threeMonths).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MoreTestHost.idle();

        // Three months is stored as 90 days, and the read defaults to 0, so the value can only
        // come from the stored choice.
        assertEquals(90, MenuPreferences.getInstance(activity).preferences.getInt("APP_HOUSE_KEEPING_DAYS", 0));
        // The chosen row carries the right-hand check mark, and the "off" row, no longer chosen,
        // has none.
        assertNotNull(((Button) activity.findViewById(R.id.threeMonths)).getCompoundDrawables()[2]);
        assertNull(((Button) activity.findViewById(R.id.off)).getCompoundDrawables()[2]);

        // The house-keeping page shows the period that is now set.
        MoreTestHost.open(activity, new HouseKeepingFragment());
        // A newly opened house-keeping page reads the stored period and shows the matching "three
        // months" text.
        assertEquals(activity.getString(R.string.before_of_three_months),
                ((android.widget.TextView) activity.findViewById(R.id.autoHouseKeepTextView)).getText().toString());
    }

    @Test
    public void cancellingKeepsThePeriodAndPickingTheSamePeriodAsksNothing() {
        FragmentActivity activity = MoreTestHost.start();
        // Seven days is stored before the page opens, so the page starts with that period
        // selected.
        MenuPreferences.getInstance(activity).preferences.edit().putInt("APP_HOUSE_KEEPING_DAYS", 7).commit();
        MoreTestHost.open(activity, new AutoHouseKeepingFragment());

        activity.findViewById(R.id.aYear).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative button cancels, so the seeded 7 days must remain.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(7, MenuPreferences.getInstance(activity).preferences.getInt("APP_HOUSE_KEEPING_DAYS", 0));

        // reset() clears the recorded dialogs, so the null check below sees only dialogs raised by
        // the next tap.
        ShadowAlertDialog.reset();
        activity.findViewById(R.id.aWeek).performClick();
        assertNull("the period already set needs no confirmation", ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theCutOffIsThatManyDaysBackAndNoneWhenOff() {
        long before = System.currentTimeMillis();
        long cutOff = TimeUtils.getPurgeTime(30);
        long after = System.currentTimeMillis();
        // The call reads the clock somewhere between before and after, so the cut-off must lie
        // between those two times minus 30 days.
        assertTrue(cutOff >= before - 30 * DAY && cutOff <= after - 30 * DAY);
        // Zero days, and also a negative count, give 0, meaning there is no cut-off.
        assertEquals(0L, TimeUtils.getPurgeTime(0));
        assertEquals(0L, TimeUtils.getPurgeTime(-3));
    }
}
