/*
 * Drives the font size page and the app language page inside a MoreTestHost activity and checks
 * what each choice stores. The font test checks the stored sizes, the check mark on the chosen
 * button and the list-follow switch preference. The language test confirms a dialog and reads the
 * resulting application locale.
 */
package com.ixvinix.talrenor.ui.more.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentActivity;

import com.ixvinix.talrenor.preference.AppPreferences2;
import com.talrenor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The font size page and the app language page. */
@RunWith(RobolectricTestRunner.class)
public class FontSizeAndLanguageTest {

    @Test
    public void aFontSizeIsStoredWithTheListSizesThatGoWithIt() {
        FragmentActivity activity = MoreTestHost.start();
        FontSizeSettingFragment page = MoreTestHost.open(activity, new FontSizeSettingFragment());

        // One tap on the extra-large size stores three values: 20 for the chat font, and 18 and 13
        // for the friend and chat-room list's primary and secondary text.
        activity.findViewById(R.id.extraLargeFontButton).performClick();
        assertEquals(20, AppPreferences2.getFontSize());
        assertEquals(18, AppPreferences2.getFriendAndChatroomListPrimaryFontSize());
        assertEquals(13, AppPreferences2.getFriendAndChatroomListSecondaryFontSize());
        // Index 2 of getCompoundDrawables() is the right-hand drawable (the order is left, top,
        // right, bottom), which is where the check mark sits.
        assertTrue("the chosen size shows its check mark",
                page.extraLargeFontButton.getCompoundDrawables()[2] != null);

        CompoundButton followList = activity.findViewById(R.id.switchChangeFontWithFriendAndChatRoomList);
        // setChecked() fires the switch's change listener, which writes the preference read below
        // with a default of false.
        followList.setChecked(true);
        assertTrue(AppPreferences2.statusPrefs.getBoolean("CHANGE_FONT_SIZE_WITH_FRIEND_AND_CHATROOM_LIST", false));
    }

    @Test
    public void aConfirmedLanguageBecomesTheAppLocale() {
        FragmentActivity activity = MoreTestHost.start();
        MoreTestHost.open(activity, new AppLanguageChangeFragment());

        activity.findViewById(R.id.english).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The locale change is applied through posted work, so the main looper is drained before
        // it is read.
        MoreTestHost.idle();

        // The English row is expected to set exactly one application locale tag, "en-US".
        assertEquals("en-US", AppCompatDelegate.getApplicationLocales().toLanguageTags());
    }
}
