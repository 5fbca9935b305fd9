package com.ixvinix.talrenor.ui.home.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.ui.more.fragment.SettingPageFragment;
import com.talrenor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.home.compose.HomePageActionHandler;

/**
 * The home tab of the main screen shows the service menu; its settings icon (the handler the icon
 * runs) opens the settings page in the same area.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    @Test
    public void theHomeTabShowsTheMenuAndItsSettingsIconOpensSettings() {
        // A registered user reaches the main screen (as StartProgram signs one in).
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The main screen keeps its mode and instances in statics (see StartProgram.resetStatics).
        MessagePlus.menuMode = 0;
        MessagePlus.activeInstanceCount = 0;
        com.ixvinix.talrenor.MPlusApplication.activeActivities.clear();
        com.ixvinix.talrenor.preference.AppPreferences2.messagePrefs = null;
        com.ixvinix.talrenor.preference.AppPreferences2.statusPrefs = null;
        com.ixvinix.talrenor.preference.AppPreferences2.init(app);
        com.ixvinix.talrenor.preference.AppPreferences2.setUserId("10000001");
        com.ixvinix.talrenor.preference.AppPreferences2.setNickname("Alice");
        MessagePlus activity = Robolectric.buildActivity(MessagePlus.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentArea);
        assertTrue(page instanceof HomePageFragment);

        new HomePageActionHandler((HomePageFragment) page, 5).invoke();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentArea)
                instanceof SettingPageFragment);
    }


}
