/*
 * Wraps an open HttpURLConnection so callers can turn a failed response into readable error text
 * and release the connection through close.
 */
package download;

import app.animation.LottieLog;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public final class HttpResponseReader implements Closeable {
    public final HttpURLConnection connection;

    public HttpResponseReader(HttpURLConnection connection) {
        this.connection = connection;
    }

    // Returns null for a 2xx response, otherwise a description including the error body.
    public final String readErrorMessage() {
        HttpURLConnection connection = this.connection;
        boolean isOk = false;
        try {
            // Dividing by 100 accepts 200 to 299; for example, 204 gives 2 and 404 gives 4. If
            // reading the code throws, isOk stays false and the error path runs.
            if (connection.getResponseCode() / 100 == 2) {
                isOk = true;
            }
        } catch (IOException ignored) {}
        if (isOk) {
            return null;
        }

        try {
            // The response code is read again here; if that throws, the catch below logs the cause
            // and returns the exception's message instead.
            StringBuilder buffer = new StringBuilder().append("Unable to fetch ").append(connection.getURL())
                    .append(". Failed with ").append(connection.getResponseCode()).append("\n");

            // The error stream is null when the server sent no error body, and then only the
            // summary line is returned.
            InputStream errorStream = connection.getErrorStream();
            if (errorStream == null) {
                return buffer.toString();
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(errorStream));
            StringBuilder body = new StringBuilder();
            try {
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    body.append(line).append('\n');
                }
            } catch (Throwable ex) {
                try {
                    reader.close();
                } catch (Exception ignored) {}
                throw ex;
            }
            try {
                reader.close();
            } catch (Exception ignored) {}

            return buffer.append(body.toString()).toString();
        } catch (IOException ex) {
            LottieLog.warnOnceWithCause("get error failed ", ex);
            return ex.getMessage();
        }
    }

    @Override
    public final void close() {
        connection.disconnect();
    }
}
