/*
 * Drives MPlusLockActivity under Robolectric by clicking its digit buttons and checks that a
 * matching PIN finishes the screen, while a wrong one shows errMsg and resets the entry. A PIN is
 * stored as StringUtils.hash of its digits. A stored password of LOCK keeps the screen open
 * whatever is typed, until an ACTION_MPLUS_UNLOCK local broadcast arrives. The last test takes the
 * main screen through pause, stop, restart and resume and moves the saved leave time back to check
 * when the lock screen is started.
 */
package com.ixvinix.talrenor.global.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixvinix.talrenor.preference.AppPreferences;
import com.talrenor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import crypto.StringUtils;

/** The app lock: the PIN screen, the lock the server sets, and when a locked app asks again. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both the preferences singleton and its static cached password are cleared, so a PIN set
        // in one test is not seen by the next.
        AppPreferences.instance = null;
        AppPreferences.lockPassword = null;
    }

    private MPlusLockActivity lockScreen() {
        MPlusLockActivity activity = Robolectric.buildActivity(MPlusLockActivity.class).setup().get();
        // Idles the main looper so that work posted during creation has run before the test starts
        // typing.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void type(MPlusLockActivity activity, int... digits) {
        // Maps each digit to its button by array index, so typing 2, 5, 8, 0 clicks btn_pw2,
        // btn_pw5, btn_pw8 and btn_pw0.
        int[] keys = {R.id.btn_pw0, R.id.btn_pw1, R.id.btn_pw2, R.id.btn_pw3, R.id.btn_pw4,
                R.id.btn_pw5, R.id.btn_pw6, R.id.btn_pw7, R.id.btn_pw8, R.id.btn_pw9};
        for (int digit : digits) {
            activity.findViewById(keys[digit]).performClick();
        }
        // Advancing the looper 200 ms runs anything posted with a short delay after the clicks
        // before the assertions look.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void theRightPinUnlocksAndAWrongOneStartsOver() {
        AppPreferences.getInstance(app).setLockPassword(StringUtils.hash("2580"));
        AppPreferences.getInstance(app).setLockEnabled(false);
        MPlusLockActivity activity = lockScreen();

        type(activity, 1, 1, 1, 1);
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.binding.errMsg.getVisibility());
        // After a wrong four-digit entry the error is visible and the index is back at 0, ready
        // for a new try.
        assertEquals(0, activity.getPinIndex());

        type(activity, 2, 5, 8, 0);
        assertTrue(activity.isFinishing());
        // Unlocking also writes true under MPLUSISNULOCK; the default false makes a missing write
        // fail.
        assertTrue("unlocked", AppPreferences.getInstance(app).preferences.getBoolean("MPLUSISNULOCK", false));
    }

    @Test
    public void theDeleteKeyTakesBackTheLastDigit() {
        AppPreferences.getInstance(app).setLockPassword(StringUtils.hash("1234"));
        MPlusLockActivity activity = lockScreen();
        type(activity, 1, 2);
        // Back removes the second digit: the index falls from 2 to 1 and slot 1 becomes null, so
        // typing 2, 3, 4 then completes 1234.
        activity.findViewById(R.id.btn_pw_back).performClick();
        assertEquals(1, activity.getPinIndex());
        assertNull(activity.getPinDigits()[1]);
        type(activity, 2, 3, 4);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLockTheServerSetLiftsOnlyWhenTheServerReleasesIt() {
        // LOCK is stored as it is, not hashed, and typing 1234 leaves the screen open.
        AppPreferences.getInstance(app).setLockPassword("LOCK");
        MPlusLockActivity activity = lockScreen();
        type(activity, 1, 2, 3, 4);
        assertFalse(activity.isFinishing());

        // The release comes as a local broadcast; idling the looper delivers it before the finish
        // is checked.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("ACTION_MPLUS_UNLOCK"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * The main screen saves the time the user leaves it; coming back at once it opens as it was,
     * after more than three minutes the lock screen asks, and a wrong PIN is refused.
     */
    @Test
    public void theMainScreenAsksForThePinOnlyAfterThreeMinutesAway() {
        ActivityController<MessagePlus> main = Robolectric.buildActivity(MessagePlus.class).setup();
        AppPreferences preferences = AppPreferences.getInstance(app);
        preferences.setLockPassword(StringUtils.hash("1234"));
        preferences.setLockEnabled(true);
        // Drains the activities started while the main screen was set up, so later
        // getNextStartedActivity calls see only starts caused by resuming.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the start opened
        }

        long before = System.currentTimeMillis();
        main.pause().stop();
        // Stopping saves the leave time, which must be no earlier than the time read just before
        // the pause.
        long left = preferences.preferences.getLong("MPLUS_LOCK_QUIT_LAST_TIME", 0L);
        assertTrue("the time of leaving is saved", left >= before);
        main.restart().resume();
        // Coming straight back starts no activity, so no lock screen is shown.
        assertNull(shadowOf(app).getNextStartedActivity());

        main.pause().stop();
        // Four minutes pass (the wall clock runs on its own: the saved time moves back instead).
        preferences.setLockQuitLastTime(preferences.preferences.getLong("MPLUS_LOCK_QUIT_LAST_TIME", 0L) - 4 * 60_000L);
        main.restart().resume();
        Intent started = shadowOf(app).getNextStartedActivity();
        // A leave time four minutes back is past the three-minute limit, so resuming must start
        // MPlusLockActivity.
        assertEquals(MPlusLockActivity.class.getName(), started.getComponent().getClassName());
        // The lock screen is built from the very intent the main screen started.
        MPlusLockActivity lock = Robolectric.buildActivity(MPlusLockActivity.class, started).setup().get();
        type(lock, 4, 3, 2, 1);
        assertFalse(lock.isFinishing());
        assertEquals(View.VISIBLE, lock.binding.errMsg.getVisibility());
    }
}
