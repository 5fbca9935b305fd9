/*
 * Makes a backup with BackupUploadThread, then opens RestoreChatHistoryFragment through Screens
 * and checks three paths. In the first, a restore succeeds after the non-Wi-Fi confirmation. In
 * the second, a backup becomes findable once the user picks an account from the page. In the
 * third, a restore is tapped with no network. Each test clears the Drive and Google account state
 * at its start, and tearDown signs out and clears again, so one test's backup is not seen by
 * another.
 */
package com.talrenor.register;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.more.fragment.RestoreChatHistoryFragment;
import com.talrenor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import app.backup.AuthCallback;
import app.backup.BackupFileManager;
import app.backup.BackupUploadThread;
import app.backup.GoogleSignInHelper;
import app.backup.standin.DriveStandIn;
import app.backup.standin.GoogleAccountStandIn;

/** After logging in, the user restores the chat history from the backup on Google Drive. */
@RunWith(RobolectricTestRunner.class)
public class RestoreChatHistoryTest {

    @After
    public void tearDown() {
        GoogleAccountStandIn.signOut();
        DriveStandIn.clear();
    }

    /** A backup of an earlier chat history, as the backup page uploads it to the user's Drive. */
    private static void backupOnDrive() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        File db = app.getDatabasePath("mplus_main.db");
        // The parent directory is created first because FileOutputStream throws
        // FileNotFoundException when the directory is missing.
        db.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(db)) {
            out.write("chat history".getBytes(StandardCharsets.UTF_8));
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("app_version", "1.0.0");
        BackupFileManager files = new BackupFileManager(app);
        // run() is called directly, so the upload runs on the test thread and is done before
        // backupOnDrive returns; isCancel returning false lets it finish.
        new BackupUploadThread(new GoogleSignInHelper(new Fragment()), app, new AuthCallback() {
            public boolean isCancel() { return false; }
            public void onCancel() { }
            public void onProgress(int progress) { }
            public void onSuccess() { }
            public void onAuthFailed() { }
            public void onFailed(String error) { }
        }, params, files.createBackupFile(false), files.backupFileName).run();
    }

    @Test
    public void theBackupIsRestoredAndTheRestoreSaysSo() throws Exception {
        DriveStandIn.clear();
        GoogleAccountStandIn.setEmail("tester@example.com");
        Screens screens = Screens.open(0, null);
        // logged in: the restore page comes next, and finds the user's backup
        AppPreferences2.setUserId("10000001");
        backupOnDrive();
        screens.nav().navigate(R.id.restoreChatHistoryFragment);
        screens.idle();
        RestoreChatHistoryFragment page = (RestoreChatHistoryFragment) screens.current();
        View restore = page.requireView().findViewById(R.id.restoreChatBtn);
        // The restore button becomes enabled once the page has found the backup.
        screens.waitFor(restore::isEnabled);

        restore.performClick();
        // not on Wi-Fi: the user confirms the download
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        String done = page.getString(R.string.restore_success);
        // Success shows as a dialog with the restore_success text.
        screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && done.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // the download's progress turned to the spinner while the history was put in place
        assertEquals(View.VISIBLE, page.requireView().findViewById(R.id.circleProgressBar).getVisibility());
    }

    @Test
    public void theBackupIsFoundOnceTheUserSignsInFromThePage() throws Exception {
        DriveStandIn.clear();
        GoogleAccountStandIn.setEmail("tester@example.com");
        Screens screens = Screens.open(0, null);
        AppPreferences2.setUserId("10000001");
        backupOnDrive();
        // Signing out after the backup makes the page open with no account, so it cannot find the
        // backup by itself.
        GoogleAccountStandIn.signOut();
        screens.nav().navigate(R.id.restoreChatHistoryFragment);
        screens.idle();
        RestoreChatHistoryFragment page = (RestoreChatHistoryFragment) screens.current();

        // not signed in to Google on this device: the user picks the account from the page's row
        GoogleAccountStandIn.setEmail("tester@example.com");
        page.requireView().findViewById(R.id.googleAccount).performClick();
        // the lookup answers before the page has shown that it is looking
        Thread.sleep(500);
        View restore = page.requireView().findViewById(R.id.restoreChatBtn);
        screens.waitFor(restore::isEnabled);
    }

    @Test
    public void withoutANetworkTheRestoreSaysSo() throws Exception {
        DriveStandIn.clear();
        GoogleAccountStandIn.setEmail("tester@example.com");
        Screens screens = Screens.open(0, null);
        AppPreferences2.setUserId("10000001");
        backupOnDrive();
        screens.nav().navigate(R.id.restoreChatHistoryFragment);
        screens.idle();
        RestoreChatHistoryFragment page = (RestoreChatHistoryFragment) screens.current();
        View restore = page.requireView().findViewById(R.id.restoreChatBtn);
        screens.waitFor(restore::isEnabled);

        // the network is lost before the user taps restore
        ConnectivityManager cm = (ConnectivityManager) page.requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A capability set with no capabilities, not even internet, stands for a lost network.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        restore.performClick();

        String noNetwork = page.getString(R.string.noNetwork);
        // The restore reports the noNetwork text in a dialog.
        screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && noNetwork.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }
}
