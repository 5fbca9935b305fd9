/*
 * Dialog button listener that settles a WebView SSL error. Id 0 proceeds with the load and any
 * other id cancels it; both paths then dismiss the dialog.
 */
package app.util;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public final class SslClickListener implements DialogInterface.OnClickListener {
    public final int id;
    public final SslErrorHandler handler;

    public SslClickListener(SslErrorHandler sslErrorHandler, int id) {
        this.id = id;
        this.handler = sslErrorHandler;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int id = this.id;
        SslErrorHandler sslErrorHandler = this.handler;
        // Each branch calls exactly one of proceed or cancel, so the pending load gets an answer
        // whichever button was used.
        switch (id) {
            case 0:
                sslErrorHandler.proceed();
                dialogInterface.dismiss();
                break;
            default:
                sslErrorHandler.cancel();
                dialogInterface.dismiss();
                break;
        }
    }
}
