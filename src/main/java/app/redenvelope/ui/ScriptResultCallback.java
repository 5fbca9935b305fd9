/*
 * Receives the value of a script evaluated in a WebView and casts it to String, while the type
 * given at construction picks the branch.
 */
package app.redenvelope.ui;

import android.webkit.ValueCallback;

public final class ScriptResultCallback implements ValueCallback {

    public final int type;

    public ScriptResultCallback(int type) {
        this.type = type;
    }

    @Override
    public final void onReceiveValue(Object value) {
        String v = (String) value;
        switch (type) {
            case 0:
                {
                    break;
                }
            default:
                {
                    break;
                }
        }
    }
}
