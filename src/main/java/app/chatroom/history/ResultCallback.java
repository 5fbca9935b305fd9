/*
 * Receives an enterprise request's outcome: an error text, or an id with the parsed reply.
 */
package app.chatroom.history;

import org.json.JSONException;
import org.json.JSONObject;

public interface ResultCallback
{
    void onError(final String respText);

    void onSuccess(final String socialId, final JSONObject responseBody) throws JSONException;
}
