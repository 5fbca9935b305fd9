/*
 * Callback with one no-argument method, onDismiss, for dismissal notifications.
 */
package app.webrtc.listener;

public interface DismissCallback {
    void onDismiss();
}
