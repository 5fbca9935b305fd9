/*
 * Uploads a local zip as a new file in the Drive app data folder, then deletes the older files of
 * the same name, and reports everything to an AuthCallback. The run lists the existing files
 * first. It then creates the new file with a progress listener that polls the callback for cancel.
 * Old files are deleted only after the create returns, so a failed or cancelled upload leaves the
 * earlier backups in place. Auth problems (no signed-in account, 401 or 403) go to onAuthFailed;
 * every other error gets the backup-failed message.
 */
package app.backup;

import android.content.Context;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.HttpStatusCodes;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.talrenor.R;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Thread that uploads the backup zip to the Drive app data folder under the given name, with the
 * backup's params as the file's app properties. Once the new file is up, the older files of that
 * name are removed. Progress, cancel (polled while uploading) and the outcome go to the callback.
 */
public final class BackupUploadThread extends Thread
{
    public final GoogleSignInHelper owner;
    public final Context context;
    public final AuthCallback callback;
    public final Map<String, String> params;
    public final java.io.File file;
    public final String fileName;

    /** Thrown from the progress listener to stop an upload the user cancelled. */
    public static final class UploadCancelled extends IOException
    {
    }

    public BackupUploadThread(GoogleSignInHelper owner, Context context, AuthCallback callback,
            Map<String, String> params, java.io.File file, String fileName)
    {
        super();
        this.owner = owner;
        this.context = context;
        this.callback = callback;
        this.params = params;
        this.file = file;
        this.fileName = fileName;
    }

    @Override
    public final void run()
    {
        super.run();
        // With no signed-in account getDrive gives no client, and the callback learns this as an
        // auth failure.
        final Drive service = GoogleSignInHelper.getDrive(owner, context);
        if (service == null)
        {
            callback.onAuthFailed();
            return;
        }
        try
        {
            // The list is taken before the create, so it names only the files that existed before
            // this upload.
            FileList old = service.files().list()
                    .setQ("name = '" + fileName + "'")
                    .setSpaces("appDataFolder")
                    .setFields("nextPageToken, files(id,name)")
                    .execute();

            File metadata = new File()
                    .setName(fileName)
                    .setParents(Collections.singletonList("appDataFolder"))
                    .setAppProperties(params);
            Drive.Files.Create create = service.files()
                    .create(metadata, new FileContent("application/zip", file))
                    .setFields("id, name, size, modifiedTime");
            // The listener runs on this thread while execute is uploading, so throwing
            // UploadCancelled here aborts the upload and lands in the matching catch below.
            create.getMediaHttpUploader().setProgressListener(uploader -> {
                if (callback.isCancel())
                {
                    throw new UploadCancelled();
                }
                // Upload states reach the cases through a generated mapping table. Case 3 turns
                // the fractional progress into a percent, so 0.42 becomes 42, and case 4 reports
                // 100.
                switch (UploadStateMapHolder.$SwitchMap$com$google$api$client$googleapis$media$MediaHttpUploader$UploadState[uploader.getUploadState().ordinal()])
                {
                    case 3:
                        callback.onProgress((int) (uploader.getProgress() * 100));
                        break;
                    case 4:
                        callback.onProgress(100);
                        break;
                    default:
                        break;
                }
            });
            File uploaded = create.execute();

            List<File> oldFiles = old.getFiles();
            if (oldFiles != null)
            {
                for (File oldFile : oldFiles)
                {
                    // The id check keeps the file just created from being deleted.
                    if (!oldFile.getId().equals(uploaded.getId()))
                    {
                        service.files().delete(oldFile.getId()).execute();
                    }
                }
            }
            callback.onSuccess();
        }
        catch (UploadCancelled e)
        {
            // UploadCancelled is an IOException, so it needs its own catch ahead of the generic
            // one to be reported as a cancel rather than a failure.
            callback.onCancel();
        }
        catch (GoogleJsonResponseException e)
        {
            // A 401 or 403 goes to onAuthFailed; any other HTTP error gets the generic
            // backup-failed message.
            if (e.getStatusCode() == HttpStatusCodes.STATUS_CODE_UNAUTHORIZED || e.getStatusCode() == HttpStatusCodes.STATUS_CODE_FORBIDDEN)
            {
                callback.onAuthFailed();
            }
            else
            {
                callback.onFailed(context.getString(R.string.google_backup_failed));
            }
        }
        catch (Exception e)
        {
            callback.onFailed(context.getString(R.string.google_backup_failed));
        }
    }
}
