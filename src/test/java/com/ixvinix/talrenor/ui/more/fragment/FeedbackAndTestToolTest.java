/*
 * Covers the feedback page's log upload and the test-tool page reached from the settings page.
 * Every test starts a host through MoreTestHost.start() and opens its page with
 * MoreTestHost.open(). The upload test confirms the send dialog and then waits until a newer
 * dialog replaces it before checking the result message. The other two tests open the test tool by
 * passing the tool button to a hand-built SettingPageClickListener. They then tap buttons on the
 * tool page.
 */
package com.ixvinix.talrenor.ui.more.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.talrenor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.callbacks.SettingPageClickListener;

/** The feedback page's log upload, and the test tool page behind the settings page. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackAndTestToolTest {

    @Test
    public void sendingTheAppLogReportsTheResult() {
        FragmentActivity activity = MoreTestHost.start();
        FeedbackFragment page = MoreTestHost.open(activity, new FeedbackFragment());

        activity.findViewById(R.id.sendButton).performClick();
        // The confirm dialog is kept so the later wait can tell when a different dialog has become
        // the latest.
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // With no log waiting, the upload has nothing to send and reports success.
        String success = activity.getString(R.string.send_tech_info_log_success);
        // The result arrives after the upload work finishes, so waitFor drives the looper until
        // the latest dialog is no longer the confirm dialog.
        MoreTestHost.waitFor(() -> ShadowAlertDialog.getLatestDialog() != ask);
        assertEquals(success, shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        // Once the result is reported, the progress overlay must be hidden again.
        assertEquals(View.GONE, page.getVb().progressDialog.progressLayout.getVisibility());
    }

    @Test
    public void theTestToolPostsATestNotification() {
        FragmentActivity activity = MoreTestHost.start();
        SettingPageFragment settings = MoreTestHost.open(activity, new SettingPageFragment());
        // The listener is built directly from the settings page and the value 13, then given the
        // test-tool button. The assertion below checks that the tap shows TestToolFragment.
        new SettingPageClickListener(settings, 13).onClick(activity.findViewById(R.id.testToolButton));
        assertTrue(MoreTestHost.shown(activity) instanceof TestToolFragment);

        activity.findViewById(R.id.notificationButton1).performClick();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // One tap must post exactly one notification.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void aCreateTapWithNoCountLeavesTheToolOpen() {
        FragmentActivity activity = MoreTestHost.start();
        SettingPageFragment settings = MoreTestHost.open(activity, new SettingPageFragment());
        new SettingPageClickListener(settings, 13).onClick(activity.findViewById(R.id.testToolButton));
        assertTrue(MoreTestHost.shown(activity) instanceof TestToolFragment);

        // The count field is left empty; the tap must not throw.
        activity.findViewById(R.id.createChatRoomButton).performClick();
        // The tool page must still be shown after the tap, with no navigation away.
        assertTrue(MoreTestHost.shown(activity) instanceof TestToolFragment);
    }
}
