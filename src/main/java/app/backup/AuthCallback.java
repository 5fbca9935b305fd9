/*
 * Callback for a cancellable task: progress, success, cancellation, authorization failure or
 * error.
 */
package app.backup;

public interface AuthCallback {

    boolean isCancel();

    void onCancel();

    void onProgress(int progress);

    void onSuccess();

    void onAuthFailed();

    void onFailed(String error);
}
