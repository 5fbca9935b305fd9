/*
 * Worker thread that deletes the given Drive files one at a time by id and reports the outcome to
 * a SimpleCallback on this thread. Without a Drive client it reports onFailed at once.
 */
package app.backup;

import android.content.Context;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.util.List;

public final class BackupFileDeleter extends Thread
{
    public final SimpleCallback callback;
    public final List<File>              files;
    public final GoogleSignInHelper      owner;
    public final Context                 context;

    public BackupFileDeleter(GoogleSignInHelper owner, Context context,
            SimpleCallback callback, List<File> files)
    {
        super();
        this.owner = owner;
        this.context = context;
        this.callback = callback;
        this.files = files;
    }

    @Override
    public final void run()
    {
        super.run();
        final Drive service = GoogleSignInHelper.getDrive(this.owner, this.context);

        final SimpleCallback callback = this.callback;
        if (service == null)
        {
            callback.onFailed();
            return;
        }

        List<File> files = this.files;
        try
        {
            // With a null or empty list nothing is deleted and neither callback is called.
            if (files != null && !files.isEmpty())
            {
                for (File mutableList : files)
                {
                    // A delete that throws ends the loop: files deleted before it stay deleted,
                    // the rest are kept, and onFailed is reported instead of onSuccess.
                    service.files().delete(mutableList.getId()).execute();
                }
                callback.onSuccess();
            }
        }
        catch (Exception e)
        {
            callback.onFailed();
        }
    }
}
