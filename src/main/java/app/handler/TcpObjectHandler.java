/*
 * Contract for handlers that process a received TcpObject, possibly rewriting its fields, and
 * return a boolean result.
 */
package app.handler;

import android.content.Context;

import org.json.JSONException;

import app.chat.image.TcpObject;

public interface TcpObjectHandler {
    boolean handle(Context context, TcpObject tcpObject) throws JSONException;
}
