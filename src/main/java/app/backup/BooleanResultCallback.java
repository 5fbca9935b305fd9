/*
 * Receives a single yes/no result; BackupFileChecker reports through it.
 */
package app.backup;

public interface BooleanResultCallback {
    void onResult(boolean result);
}
