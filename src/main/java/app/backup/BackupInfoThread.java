package app.backup;

import android.content.Context;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.util.List;

/**
 * Thread that reads when the backup file of the given name was last written to the Drive app data
 * folder and how big it is. The newest file of that name counts; none found is a failure.
 */
public final class BackupInfoThread extends Thread
{
    public final GoogleSignInHelper owner;
    public final Context context;
    public final ByteCountCallback callback;
    public final String fileName;

    public BackupInfoThread(GoogleSignInHelper owner, Context context, ByteCountCallback callback, String fileName)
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
        final Drive service = GoogleSignInHelper.getDrive(owner, context);
        if (service == null)
        {
            callback.onFailed();
            return;
        }
        try
        {
            FileList result = service.files().list()
                    .setQ("name = '" + fileName + "'")
                    .setSpaces("appDataFolder")
                    .setFields("nextPageToken, files(id,name,size,modifiedTime)")
                    .execute();
            File newest = newest(result.getFiles());
            if (newest == null || newest.getModifiedTime() == null || newest.getSize() == null)
            {
                callback.onFailed();
                return;
            }
            callback.onSuccess(newest.getModifiedTime().getValue(), newest.getSize());
        }
        catch (Exception e)
        {
            callback.onFailed();
        }
    }

    /** The most recently written file of the list, or null for none. */
    public static File newest(List<File> files)
    {
        File newest = null;
        if (files != null)
        {
            for (File file : files)
            {
                if (newest == null || (file.getModifiedTime() != null && newest.getModifiedTime() != null
                        && file.getModifiedTime().getValue() > newest.getModifiedTime().getValue()))
                {
                    newest = file;
                }
            }
        }
        return newest;
    }
}
