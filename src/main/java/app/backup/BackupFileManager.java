package app.backup;

import android.content.SharedPreferences;
import com.ixvinix.talrenor.preference.MigratePreferences;
import files.FileUtils;
import java.util.Arrays;
import java.util.Map;

import android.content.Context;

import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.preference.AppPreferences2;

import java.io.File;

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
    public static void removeFileIfExists(File file, String destinationPath)
    {
        if (file.exists())
        {
            file.toString();
            ImageFileUtil.copyFileOrDirectory(file, destinationPath);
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


    /** The database files that a backup carries. */
    public static final String[] DATABASE_NAMES = {"mplus_main.db", "mplus_bulletin.db", "mplus_gift.db", "sticker_transaction.db"};

    /**
     * Packs the chat history into the backup zip (cacheDirPath + backupFileName) and returns it: the
     * databases, and for a full backup also the data files of the external storage (mplus.dat and
     * mplusExt.dat). A backup that could not be written is an empty or missing file.
     */
    public final File createBackupFile(boolean full)
    {
        deleteBackupFiles();
        String workDir = cacheDirPath + "Mplus_backup";
        new File(workDir).mkdirs();
        for (String name : DATABASE_NAMES)
        {
            moveFileIfExists(context.getDatabasePath(name).getParent(), name, workDir);
        }
        if (full)
        {
            String externalPath = FileUtils.getExternalPath(context);
            removeFileIfExists(new File(externalPath + "messagePlus"), workDir);
            removeFileIfExists(new File(externalPath + "messagePlusExt"), workDir);
        }
        File[] files = new File(workDir).listFiles();
        File zip = new File(cacheDirPath + backupFileName);
        if (files == null || files.length == 0 || !StringUtils.zipFiles(zip.getAbsolutePath(), Arrays.asList(files)))
        {
            ImageFileUtil.deleteFileAtPath(zip.getAbsolutePath());
        }
        ImageFileUtil.deleteFileAtPath(workDir);
        return zip;
    }

    /**
     * Puts the chat history of a downloaded backup zip in place: its databases into the database
     * folder, its external data files back to the external storage, and the database key that the
     * backup names (appProperties) into the migrate preferences. False when the zip cannot be read.
     */
    public final boolean restoreBackupFile(File zip, Map<String, String> appProperties)
    {
        String workDir = cacheDirPath + "Mplus_backup";
        ImageFileUtil.deleteFileAtPath(workDir);
        if (!StringUtils.unzip(zip, new File(workDir), null))
        {
            return false;
        }
        File[] files = new File(workDir).listFiles();
        if (files == null || files.length == 0)
        {
            return false;
        }
        String externalPath = FileUtils.getExternalPath(context);
        for (File file : files)
        {
            String name = file.getName();
            if (name.endsWith(".db"))
            {
                context.getDatabasePath(name).getParentFile().mkdirs();
                moveFileIfExists(workDir, name, context.getDatabasePath(name).getParent());
            }
            else if (name.equals("messagePlus") || name.equals("messagePlusExt"))
            {
                moveFileIfExists(workDir, name, externalPath);
            }
        }
        ImageFileUtil.deleteFileAtPath(workDir);
        if (appProperties != null)
        {
            SharedPreferences.Editor editor = MigratePreferences.getInstance(context).preferences.edit();
            editor.putBoolean("is_encrypted_database", "true".equals(appProperties.get("is_encrypted_database")));
            if (appProperties.get("encrypted_database_key") != null)
            {
                editor.putString("encrypted_database_key", appProperties.get("encrypted_database_key"));
            }
            editor.commit();
        }
        return true;
    }
}
