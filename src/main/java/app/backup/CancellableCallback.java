/*
 * Outcome of a cancellable task: cancelled, succeeded, or failed with a message.
 */
package app.backup;

public interface CancellableCallback
{
    void onCancel();
    void onSuccess();
    void onFailed(String error);
}
