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

import com.ixvinix.talrenor.global.component.BaseActivity;
import com.ixvinix.talrenor.preference.AppPreferences;
import com.talrenor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.support.LockScreenHelper;
import crypto.StringUtils;

/** The app lock: the PIN screen, the lock the server sets, and when a locked app asks again. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppPreferences.instance = null;
        AppPreferences.lockPassword = null;
    }

    private MPlusLockActivity lockScreen() {
        MPlusLockActivity activity = Robolectric.buildActivity(MPlusLockActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void type(MPlusLockActivity activity, int... digits) {
        int[] keys = {R.id.btn_pw0, R.id.btn_pw1, R.id.btn_pw2, R.id.btn_pw3, R.id.btn_pw4,
                R.id.btn_pw5, R.id.btn_pw6, R.id.btn_pw7, R.id.btn_pw8, R.id.btn_pw9};
        for (int digit : digits) {
            activity.findViewById(keys[digit]).performClick();
        }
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
        assertEquals(0, activity.getPinIndex());

        type(activity, 2, 5, 8, 0);
        assertTrue(activity.isFinishing());
        assertTrue("unlocked", AppPreferences.getInstance(app).preferences.getBoolean("MPLUSISNULOCK", false));
    }

    @Test
    public void theDeleteKeyTakesBackTheLastDigit() {
        AppPreferences.getInstance(app).setLockPassword(StringUtils.hash("1234"));
        MPlusLockActivity activity = lockScreen();
        type(activity, 1, 2);
        activity.findViewById(R.id.btn_pw_back).performClick();
        assertEquals(1, activity.getPinIndex());
        assertNull(activity.getPinDigits()[1]);
        type(activity, 2, 3, 4);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLockTheServerSetLiftsOnlyWhenTheServerReleasesIt() {
        AppPreferences.getInstance(app).setLockPassword("LOCK");
        MPlusLockActivity activity = lockScreen();
        type(activity, 1, 2, 3, 4);
        assertFalse(activity.isFinishing());

        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("ACTION_MPLUS_UNLOCK"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLockedAppAsksAgainOnlyAfterThreeMinutesAway() {
        AppPreferences preferences = AppPreferences.getInstance(app);
        preferences.setLockPassword(StringUtils.hash("1234"));

        preferences.setLockEnabled(true);
        preferences.setLockQuitLastTime(System.currentTimeMillis() - 60_000L);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        LockScreenHelper.closeRequested = false;
        LockScreenHelper.applyLockScreen(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());

        preferences.setLockQuitLastTime(System.currentTimeMillis() - 4 * 60_000L);
        LockScreenHelper.applyLockScreen(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MPlusLockActivity.class.getName(), started.getComponent().getClassName());
    }
}
