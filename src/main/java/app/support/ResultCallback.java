/*
 * Callback for an operation that yields a result string on success and nothing on failure.
 */
package app.support;

public interface ResultCallback {
    void onSuccess(String result);
    void onFailure();
}
