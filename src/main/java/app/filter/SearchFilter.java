/*
 * Decides whether one object matches a search query, with a Context available for the lookup.
 */
package app.filter;

import android.content.Context;

import androidx.annotation.NonNull;

import app.chat.image.TcpObject;

public interface SearchFilter {

    boolean matches(@NonNull Context context, @NonNull String query, @NonNull TcpObject tcpObject);
}
