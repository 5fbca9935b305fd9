/*
 * Checks that the call settings page's phonebook switch shows the stored setting and that turning
 * it off is stored at once. The test builds its own host activity and seeds everything the page
 * reads before the page opens: the theme, the preferences, the contacts permission and a stored
 * "true" for the phonebook flag. It then places CallSettingFragment in a FrameLayout carrying
 * R.id.fragmentArea. It waits for the switch to show the seeded value, taps it, and checks both
 * the switch and the stored flag.
 */
package com.ixvinix.talrenor.ui.more.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.preference.VoipPreferences;
import com.talrenor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * The call settings page: the phonebook-access switch shows the stored setting, and
 * turning it off is stored at once.
 */
@RunWith(RobolectricTestRunner.class)
public class CallSettingTest {

    @Test
    public void thePhonebookSwitchShowsAndStoresTheSetting() {
        // get() returns the activity before onCreate runs, so the theme and preference setup below
        // are in place before creation.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        FragmentActivity activity = controller.get();
        activity.setTheme(R.style.Theme_AppTheme);
        AppPreferences2.init(activity.getApplicationContext());
        // The contacts permission is granted on the shadow application before the page opens, so
        // the page finds it already held.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // commit() writes synchronously, so the flag is stored before the page first reads it.
        VoipPreferences.getInstance(activity).preferences.edit().putBoolean("is_cpbx_access_phonebook", true).commit();
        controller.create();
        FrameLayout area = new FrameLayout(activity);
        // The container gets the id that the page is later placed into with replace().
        area.setId(R.id.fragmentArea);
        activity.setContentView(area);
        controller.start().resume().visible();

        CallSettingFragment page = new CallSettingFragment();
        // commitNow() runs the transaction synchronously, so the page's binding exists when the
        // next line reads it.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentArea, page).commitNow();
        // The switch may only take the stored value after posted main-looper work, so the test
        // polls instead of asserting at once.
        waitFor(() -> page.getBinding().btnAccessPhoneBook.isChecked());

        page.getBinding().btnAccessPhoneBook.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.getBinding().btnAccessPhoneBook.isChecked());
        // The read defaults to true, so a false result can only come from a stored false.
        assertFalse(VoipPreferences.getInstance(activity).preferences.getBoolean("is_cpbx_access_phonebook", true));
    }

    /**
     * Polls the condition for up to 10 seconds. Each round idles the main looper and then sleeps
     * 20 ms, so work from other threads can post results. Past the deadline, assertTrue fails with
     * "condition not met in time". An interruption is rethrown as an AssertionError.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
