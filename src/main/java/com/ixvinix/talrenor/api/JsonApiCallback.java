package com.ixvinix.talrenor.api;

import org.json.JSONObject;

/**
 * The outcome of a GroupApi call: the server's reply when its result is "00", else its text.
 */
public interface JsonApiCallback {

    void onSuccess(String method, JSONObject result);

    void onError(String message);
}
