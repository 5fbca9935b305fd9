/*
 * Worker thread that asks Google Drive whether its app data folder holds a file with the given
 * name, and reports a yes/no to the callback on this thread. The Drive client comes from
 * GoogleSignInHelper.getDrive; with no client, or when the request throws, the answer is false.
 */
package app.backup;

import android.content.Context;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.util.List;

public final class BackupFileChecker extends Thread
{
    public final BooleanResultCallback callback;
    public final GoogleSignInHelper owner;
    public final String           fileName;
    public final Context          context;

    public BackupFileChecker(GoogleSignInHelper owner, Context context,
            BooleanResultCallback callback, String fileName)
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
        final Drive service = GoogleSignInHelper.getDrive(this.owner, this.context);

        final BooleanResultCallback callback = this.callback;
        if (service == null)
        {
            callback.onResult(false);
            return;
        }

        String query = "name = '" + fileName + "'";
        try
        {
            // The search covers only the appDataFolder space and asks for each file's id and name;
            // nextPageToken is requested but not followed, so the first page decides.
            FileList result = service.files().list()
                    .setQ(query)
                    .setSpaces("appDataFolder")
                    .setFields("nextPageToken, files(id,name)")
                    .execute();
            List<File> files = result.getFiles();
            // A null or empty file list gives false; one match or more gives true.
            callback.onResult(files != null && files.size() > 0);
        }
        catch (Exception e)
        {
            callback.onResult(false);
        }
    }
}
