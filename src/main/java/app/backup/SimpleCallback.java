/*
 * Success-or-failure callback without payload, used by BackupFileDeleter.
 */
package app.backup;

public interface SimpleCallback
{
    void onFailed();
    void onSuccess();
}
