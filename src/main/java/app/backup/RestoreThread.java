/*
 * Downloads the newest Drive app data file of the given name into the cache directory and passes
 * it, with its app properties, to BackupFileManager.restoreBackupFile, reporting to a
 * DownloadCallback. Before any download it compares the backup's stored app_version with the
 * running version, and stops with onNeedAppUpdate when the backup is newer. Cancel is polled
 * inside the download progress listener and once more after the download ends. A missing account
 * or file gives the not-found message; other errors give restore-failed.
 */
package app.backup;

import android.content.Context;
import android.text.TextUtils;

import com.google.api.client.googleapis.media.MediaHttpDownloader;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.talrenor.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import app.util.CommonUtils2;

/**
 * Thread that restores the chat history from the newest backup file of the given name in the Drive
 * app data folder: a backup written by a newer app version asks for an update first; otherwise the
 * zip is downloaded (progress and cancel go through the callback) and put in place by
 * BackupFileManager.restoreBackupFile.
 */
public final class RestoreThread extends Thread
{
    public final GoogleSignInHelper owner;
    public final Context context;
    public final DownloadCallback callback;
    public final String fileName;

    /** Thrown from the progress listener to stop a download the user cancelled. */
    public static final class DownloadCancelled extends IOException
    {
    }

    public RestoreThread(GoogleSignInHelper owner, Context context, DownloadCallback callback, String fileName)
    {
        super();
        this.owner = owner;
        this.context = context;
        this.callback = callback;
        this.fileName = fileName;
    }

    @Override
    public final void run()
    {
        super.run();
        // No signed-in account is reported with the same not-found message as an empty listing.
        final Drive service = GoogleSignInHelper.getDrive(owner, context);
        if (service == null)
        {
            callback.onFailed(context.getString(R.string.google_backup_file_not_found));
            return;
        }
        try
        {
            // appProperties is requested in the fields so the version check below can read it.
            FileList result = service.files().list()
                    .setQ("name = '" + fileName + "'")
                    .setSpaces("appDataFolder")
                    .setFields("nextPageToken, files(id,name,size,modifiedTime,appProperties)")
                    .execute();
            File backup = BackupInfoThread.newest(result.getFiles());
            if (backup == null)
            {
                callback.onFailed(context.getString(R.string.google_backup_file_not_found));
                return;
            }
            // An empty map lets a backup without properties through: its null app_version is never
            // newer, so it is restored.
            Map<String, String> appProperties = backup.getAppProperties() != null ? backup.getAppProperties() : new HashMap<>();
            String backupVersion = appProperties.get("app_version");
            String appVersion = CommonUtils2.getVersionName(context);
            if (isNewerVersion(backupVersion, appVersion))
            {
                callback.onNeedAppUpdate(backupVersion, appVersion);
                return;
            }

            java.io.File target = new java.io.File(context.getCacheDir(), fileName);
            Drive.Files.Get get = service.files().get(backup.getId());
            MediaHttpDownloader downloader = get.getMediaHttpDownloader();
            downloader.setDirectDownloadEnabled(true);
            // Throwing DownloadCancelled here aborts executeMediaAndDownloadTo. Progress is the
            // fraction times 100, so 0.5 gives 50.
            downloader.setProgressListener(d -> {
                if (callback.isCancel())
                {
                    throw new DownloadCancelled();
                }
                callback.onProgress((int) (d.getProgress() * 100));
            });
            // Try-with-resources closes the stream before the restore step, so the restore reads a
            // fully written file; any earlier cache file of that name is overwritten.
            try (OutputStream out = new FileOutputStream(target))
            {
                get.executeMediaAndDownloadTo(out);
            }
            // A cancel that arrives after the last progress callback still stops here, before
            // anything is restored.
            if (callback.isCancel())
            {
                callback.onCancel();
                return;
            }
            if (new BackupFileManager(context).restoreBackupFile(target, appProperties))
            {
                callback.onSuccess(target, appProperties);
            }
            else
            {
                callback.onFailed(context.getString(R.string.restore_failed));
            }
        }
        catch (DownloadCancelled e)
        {
            // Caught ahead of the generic handler because DownloadCancelled is an IOException.
            callback.onCancel();
        }
        catch (Exception e)
        {
            callback.onFailed(context.getString(R.string.restore_failed));
        }
    }

    /**
     * True when version a is newer than version b, comparing their dot-separated numbers in turn
     * ("1.10.0" is newer than "1.9.3"); a missing or unreadable version is never newer.
     */
    public static boolean isNewerVersion(String a, String b)
    {
        if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b))
        {
            return false;
        }
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        try
        {
            for (int i = 0; i < Math.max(left.length, right.length); i++)
            {
                // Each part is cut at its first non-digit and a missing part counts as 0. So
                // "10-beta" reads as 10, and "2.0" against "2" is equal and not newer. "1.10.0"
                // against "1.9.3" is decided at the second part, where 10 > 9.
                int l = i < left.length ? Integer.parseInt(left[i].replaceAll("\\D.*", "")) : 0;
                int r = i < right.length ? Integer.parseInt(right[i].replaceAll("\\D.*", "")) : 0;
                if (l != r)
                {
                    return l > r;
                }
            }
        }
        catch (NumberFormatException e)
        {
            // A part that starts with a non-digit, such as "beta", becomes empty and fails to
            // parse, so that version counts as not newer.
            return false;
        }
        return false;
    }
}
