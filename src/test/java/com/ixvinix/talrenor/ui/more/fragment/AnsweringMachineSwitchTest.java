/*
 * Hosts AnsweringMachineFragment alone in a bare FragmentActivity and checks its switch against
 * the stored on/off flag. setUp builds the activity with the app theme and a fragmentArea
 * container. Each test then calls open with the flag to store, which MenuPreferences holds before
 * the page is created. The page's state is read through its binding, its enabled field and the
 * stored preference.
 */
package com.ixvinix.talrenor.ui.more.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.preference.MenuPreferences;
import com.talrenor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The answering machine page's on/off switch: turning on opens the reply form at once; turning
 * off a machine that is on asks first, and cancelling leaves it on.
 */
@RunWith(RobolectricTestRunner.class)
public class AnsweringMachineSwitchTest {

    private FragmentActivity activity;

    @Before
    public void setUp() {
        // MenuPreferences keeps its instance in a static. Clearing it makes getInstance build a
        // fresh one instead of reusing the previous test's.
        MenuPreferences.instance = null;
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        activity = controller.get();
        // The theme is set before create, so the views inflated afterwards use the app's
        // attributes.
        activity.setTheme(R.style.Theme_AppTheme);
        AppPreferences2.init(activity.getApplicationContext());
        controller.create();
        // The page needs a container with the id fragmentArea, the same id the app's screens use.
        FrameLayout area = new FrameLayout(activity);
        area.setId(R.id.fragmentArea);
        activity.setContentView(area);
        controller.start().resume().visible();
    }

    private AnsweringMachineFragment open(boolean storedOn) {
        // The flag is stored before the page exists, so the page starts in that state: open(true)
        // shows the switch checked.
        MenuPreferences.getInstance(activity).setAnswerMachineEnabled(storedOn);
        AnsweringMachineFragment page = new AnsweringMachineFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentArea, page).commitNow();
        // commitNow runs the transaction at once; idling then runs anything the page posted while
        // starting.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void turningOnShowsTheReplyFormWithoutAsking() {
        AnsweringMachineFragment page = open(false);
        assertEquals(View.GONE, page.binding.contentLayout.getVisibility());

        page.binding.switchBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Turning on needs no confirmation: the form and its save button appear, and no dialog was
        // created.
        assertTrue(page.enabled);
        assertEquals(View.VISIBLE, page.binding.contentLayout.getVisibility());
        assertEquals(View.VISIBLE, page.binding.saveBtn.getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void turningOffAsksFirstAndCancelKeepsTheMachineOn() {
        AnsweringMachineFragment page = open(true);
        assertTrue(page.binding.switchBtn.isChecked());

        page.binding.switchBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("turning the machine off is confirmed first", dialog);
        // Cancel must undo the tap. The switch, the page's flag, the form and the stored
        // IS_ENABLE_ANSWER_MACHIME value all stay on.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.enabled);
        assertTrue(page.binding.switchBtn.isChecked());
        assertEquals(View.VISIBLE, page.binding.contentLayout.getVisibility());
        assertTrue(MenuPreferences.getInstance(activity).preferences.getBoolean("IS_ENABLE_ANSWER_MACHIME", false));
        assertFalse(dialog.isShowing());
    }
}
