/*
 * Follows the settings page's rows through MoreTestHost, checking which page each tap leaves in
 * R.id.fragmentArea. Between branches, the test reopens a fresh SettingPageFragment so that each
 * row is tapped from the settings page. A second test checks the lock switch's initial state and
 * the page that turning it on opens.
 */
package com.ixvinix.talrenor.ui.more.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.talrenor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings page and the pages its rows open, as the app joins them: each row replaces the page
 * in R.id.fragmentArea.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    @Test
    public void settingRowsOpenTheirPages() {
        FragmentActivity activity = MoreTestHost.start();
        // The update button should not be shown here, since the server reports no newer version.
        MoreTestHost.open(activity, new SettingPageFragment());
        // No newer version on the server: no update button.
        assertFalse(activity.findViewById(R.id.upgradeButton).isShown());

        activity.findViewById(R.id.chatSettingButton).performClick();
        assertTrue(MoreTestHost.shown(activity) instanceof ChatSettingFragment);

        // The chat settings' rows: font size, and the history clean-up page.
        activity.findViewById(R.id.chatRoomFontSizeButton).performClick();
        assertTrue(MoreTestHost.shown(activity) instanceof FontSizeSettingFragment);
        // Popping the font size page brings the chat settings back on screen, so their next row
        // can be tapped.
        activity.getSupportFragmentManager().popBackStackImmediate();
        activity.findViewById(R.id.clearChatRoomHistoryButton).performClick();
        assertTrue(MoreTestHost.shown(activity) instanceof HouseKeepingFragment);

        // open() replaces whatever page is shown, so every branch starts again from the settings
        // page.
        MoreTestHost.open(activity, new SettingPageFragment());
        activity.findViewById(R.id.feedBackButton).performClick();
        assertTrue(MoreTestHost.shown(activity) instanceof FeedbackFragment);

        MoreTestHost.open(activity, new SettingPageFragment());
        activity.findViewById(R.id.systemSettingButton).performClick();
        assertTrue(MoreTestHost.shown(activity) instanceof SystemSettingFragment);
        // The language row is reached through the system settings page.
        activity.findViewById(R.id.btnAppLanguage).performClick();
        assertTrue(MoreTestHost.shown(activity) instanceof AppLanguageChangeFragment);
    }

    @Test
    public void theLockSwitchIsOffWithoutAPasswordAndOpensThePinPage() {
        FragmentActivity activity = MoreTestHost.start();
        MoreTestHost.open(activity, new SettingPageFragment());
        android.widget.CompoundButton lock = activity.findViewById(R.id.mplusLockSettingButton);
        // MoreTestHost.start() clears the stored lock password, so the switch starts off.
        assertEquals(false, lock.isChecked());

        // setChecked() fires the switch's listener, which opens the PIN page instead of only
        // changing state.
        lock.setChecked(true);
        assertTrue(MoreTestHost.shown(activity) instanceof MplusLockSettingFragment);
    }
}
