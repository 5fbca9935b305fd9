/*
 * Worker thread that lists the Drive app-data files with the given name and hands that list to the
 * callback on this thread. It runs the same query as BackupFileChecker but passes on the files
 * themselves, whose ids are what BackupFileDeleter works from.
 */
package app.backup;

import android.content.Context;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;


public final class BackupFileLister extends Thread
{
    public final ListResultCallback callback;
    public final GoogleSignInHelper                             owner;
    public final String                                         fileName;
    public final Context                                        context;

    public BackupFileLister(GoogleSignInHelper owner, Context context,
            ListResultCallback callback, String fileName)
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
        Drive service = GoogleSignInHelper.getDrive(owner, context);
        ListResultCallback callback = this.callback;

        if (service == null)
        {
            // Null, not an empty list, signals a missing Drive client; the same null is sent when
            // the request throws, so the callback cannot tell the two apart.
            callback.onResult(null);
            return;
        }

        String query = "name = '" + fileName + "'";

        try
        {
            FileList result = service.files().list()
                    .setQ(query)
                    .setSpaces("appDataFolder")
                    .setFields("nextPageToken, files(id,name)")
                    .execute();
            // Only the first page of results is passed on, with each file's id and name filled in.
            callback.onResult(result.getFiles());
        }
        catch (Exception e)
        {
            callback.onResult(null);
        }
    }
}
