/*
 * Holds a base URL, request headers and an application Context for image requests, built from a
 * Drawable.Callback.
 */
package app.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public final class ImageUrlConfig {
    public final static Object LOCK = new Object();

    public final String baseUrl;

    public final Map headers;

    public final Context appContext;

    public ImageUrlConfig(Drawable.Callback callback, String baseUrl, HashMap headers) {
        // 確保 baseUrl 以 '/' 結尾
        if (!TextUtils.isEmpty(baseUrl) && baseUrl.charAt(baseUrl.length() - 1) != '/') {
            // Example: a base of "img" becomes "img/"; a null or empty base is kept as given.
            this.baseUrl = baseUrl + '/';
        } else {
            this.baseUrl = baseUrl;
        }

        this.headers = headers;

        // Only a View callback yields a context, and the application context is kept rather than
        // the View's own, which may be an Activity; any other callback leaves appContext null.
        if (callback instanceof View) {
            appContext = ((View) callback).getContext().getApplicationContext();
        } else {
            appContext = null;
        }
    }

}
