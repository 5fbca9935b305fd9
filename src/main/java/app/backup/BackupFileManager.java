package app.backup;

import android.content.Context;

import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.preference.AppPreferences2;

import java.io.File;
import java.text.SimpleDateFormat;

import crypto.StringUtils;

/**
 * Derives the backup zip name and the cache and database paths for the current user.
 */
public final class BackupFileManager
{
    public final Context context;
    public final String  backupFileName;

    public final String cacheDirPath;

    public final String databasePath;

    public BackupFileManager(Context context)
    {
        this.context = context;

        // Preferences are initialised before the user id is read, so the file name reflects the
        // stored user.
        AppPreferences2.init(context);
        String userId = AppPreferences2.getUserId();
        // The user id is passed through StringUtils.sanitize before it becomes part of the file
        // name.
        backupFileName = "Mplus_backup_" + StringUtils.sanitize(userId) + ".zip";

        cacheDirPath = context.getCacheDir() + "/";
        // The database path is built from the package name rather than taken from the context.
        databasePath = "//data/data/" + context.getPackageName() + "/databases";
    }

    /**
     * Copies the file only when it exists. A missing file does nothing.
     */
    public static void removeFileIfExists(File file, String str)
    {
        if (file.exists())
        {
            file.toString();
            SimpleDateFormat dateFormat = LogUtil.DATE_FORMAT;
            ImageFileUtil.copyFileOrDirectory(file, str);
        }
    }

    /**
     * Copies from/name to the destination when it exists. The source file is left in place.
     */
    public static void moveFileIfExists(String from, String name, String to)
    {
        File file = new File(from, name);
        if (file.exists())
        {
            ImageFileUtil.copyFileOrDirectory(file, to);
            file.getName();
            SimpleDateFormat dateFormat = LogUtil.DATE_FORMAT;
        }
    }

    /**
     * Removes both the working backup entry and the named zip from the cache directory.
     */
    public final void deleteBackupFiles()
    {
        ImageFileUtil.deleteFileAtPath(cacheDirPath + "Mplus_backup");
        ImageFileUtil.deleteFileAtPath(cacheDirPath + backupFileName);
    }

}
