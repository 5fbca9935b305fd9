package app.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.activity.result.IntentSenderRequest;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixvinix.talrenor.ui.more.fragment.BackupChatHistoryFragment;

import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.preference.MigratePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.backup.standin.DriveStandIn;
import app.backup.standin.GoogleAccountStandIn;

/**
 * Backing the chat history up to Google Drive and restoring it, through the Drive client and the
 * stand-ins of the Google account and Drive services.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    private Application app;
    private final GoogleSignInHelper helper = new GoogleSignInHelper(new Fragment());

    /** Records what the upload reports. */
    static final class Upload implements AuthCallback {
        String outcome;
        public boolean isCancel() { return false; }
        public void onCancel() { outcome = "cancel"; }
        public void onProgress(int progress) { }
        public void onSuccess() { outcome = "success"; }
        public void onAuthFailed() { outcome = "auth"; }
        public void onFailed(String error) { outcome = "failed"; }
    }

    /** Records what the restore reports. */
    static final class Restore implements DownloadCallback {
        String outcome;
        Map<String, String> properties;
        public boolean isCancel() { return false; }
        public void onCancel() { outcome = "cancel"; }
        public void onProgress(int progress) { }
        public void onSuccess(File file, Map<String, String> headers) { outcome = "success"; properties = headers; }
        public void onFailed(String error) { outcome = "failed"; }
        public void onNeedAppUpdate(String version, String url) { outcome = "update " + version; }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppPreferences2.init(app);
        AppPreferences2.setUserId("u/1:2");
        DriveStandIn.clear();
        GoogleAccountStandIn.setEmail("tester@example.com");
    }

    @After
    public void tearDown() {
        GoogleAccountStandIn.signOut();
        DriveStandIn.clear();
    }

    private void writeDatabase(String text) throws IOException {
        File db = app.getDatabasePath("mplus_main.db");
        db.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(db)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private Upload upload(Map<String, String> params) {
        BackupFileManager files = new BackupFileManager(app);
        Upload result = new Upload();
        new BackupUploadThread(helper, app, result, params, files.createBackupFile(false), files.backupFileName).run();
        return result;
    }

    @Test
    public void aBackupUploadedToDriveRestoresTheDatabase() throws IOException {
        writeDatabase("chat history");
        Map<String, String> params = new LinkedHashMap<>();
        params.put("is_encrypted_database", "true");
        params.put("encrypted_database_key", "k3y");
        params.put("app_version", "1.0.0");
        assertEquals("success", upload(params).outcome);

        List<DriveStandIn.StoredFile> stored = DriveStandIn.files();
        assertEquals(1, stored.size());
        assertEquals(new BackupFileManager(app).backupFileName, stored.get(0).getName());

        // A second backup replaces the first one on Drive.
        writeDatabase("chat history, later");
        assertEquals("success", upload(params).outcome);
        assertEquals(1, DriveStandIn.files().size());

        writeDatabase("something else");
        Restore restore = new Restore();
        new RestoreThread(helper, app, restore, new BackupFileManager(app).backupFileName).run();
        assertEquals("success", restore.outcome);
        assertEquals("chat history, later",
                new String(Files.readAllBytes(app.getDatabasePath("mplus_main.db").toPath()), StandardCharsets.UTF_8));
        assertTrue(MigratePreferences.getInstance(app).isDatabaseEncrypted());
        assertEquals("k3y", MigratePreferences.getInstance(app).preferences.getString("encrypted_database_key", null));
    }

    @Test
    public void withoutASignedInAccountNothingIsUploadedOrRestored() throws IOException {
        GoogleAccountStandIn.signOut();
        writeDatabase("chat history");
        assertEquals("auth", upload(new LinkedHashMap<>()).outcome);
        assertTrue(DriveStandIn.files().isEmpty());

        Restore restore = new Restore();
        new RestoreThread(helper, app, restore, new BackupFileManager(app).backupFileName).run();
        assertEquals("failed", restore.outcome);
    }

    @Test
    public void aBackupOfANewerAppVersionAsksForAnUpdateAndRestoresNothing() throws IOException {
        writeDatabase("from a newer app");
        Map<String, String> params = new LinkedHashMap<>();
        params.put("app_version", "999.0.0");
        upload(params);
        writeDatabase("current");

        Restore restore = new Restore();
        new RestoreThread(helper, app, restore, new BackupFileManager(app).backupFileName).run();
        assertEquals("update 999.0.0", restore.outcome);
        assertEquals("current",
                new String(Files.readAllBytes(app.getDatabasePath("mplus_main.db").toPath()), StandardCharsets.UTF_8));
    }

    /** Sign-in results that come after the backup page's view went no longer reach the page. */
    @Test
    public void theBackupPageLetsGoOfItsSignInLaunchersWhenItsViewGoes() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BackupChatHistoryFragment page = new BackupChatHistoryFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, page).commitNow();
        GoogleSignInHelper pageHelper = page.getSignInHelper();
        // another page on top: the backup page stays, without its view
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        activity.getSupportFragmentManager().executePendingTransactions();

        assertThrows(IllegalStateException.class, () -> pageHelper.signInLauncher.launch(new Intent()));
        IntentSenderRequest authorization = new IntentSenderRequest.Builder(
                PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE)).build();
        assertThrows(IllegalStateException.class, () -> pageHelper.authorizationLauncher.launch(authorization));
    }

    @Test
    public void versionsCompareByTheirNumbers() {
        assertTrue(RestoreThread.isNewerVersion("1.10.0", "1.9.3"));
        assertTrue(RestoreThread.isNewerVersion("2.0", "1.99.99"));
        assertFalse(RestoreThread.isNewerVersion("1.2.0", "1.2"));
        assertFalse(RestoreThread.isNewerVersion("1.2.3", "1.2.4"));
        assertFalse(RestoreThread.isNewerVersion(null, "1.0"));
        assertFalse(RestoreThread.isNewerVersion("x.y", "1.0"));
    }

    @Test
    public void theBackupFileIsNamedAfterTheUser() {
        String name = new BackupFileManager(app).backupFileName;
        assertTrue(name.startsWith("Mplus_backup_"));
        assertTrue(name.endsWith(".zip"));
        assertFalse("no path characters of the user id reach the name", name.contains("/"));
    }
}
