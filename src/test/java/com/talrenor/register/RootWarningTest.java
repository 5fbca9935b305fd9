/*
 * Marks the build as signed with test keys, then calls RootChecker.check twice on a plain
 * activity: after the negative button of the warning dialog the continuation has not run, and
 * after the positive button of a second warning it has.
 */
package com.talrenor.register;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.ixvinix.talrenor.ui.register.component.RootChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

/** Registering on a rooted device: the warning stops the step until the user chooses to go on. */
@RunWith(RobolectricTestRunner.class)
public class RootWarningTest {

    @Test
    public void onARootedDeviceOnlyKeepOnContinues() {
        ShadowBuild.setTags("test-keys");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A one-slot array, because the lambda may only capture effectively final locals but must
        // still record that it ran.
        boolean[] continued = {false};

        new RootChecker().check(activity, () -> { continued[0] = true; return null; });
        AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs whatever the click posted to the main looper, so the flag is read only after a
        // continuation could have run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(continued[0]);

        new RootChecker().check(activity, () -> { continued[0] = true; return null; });
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(continued[0]);
    }
}
