/*
 * Opens a GET request for a URL through Firebase Performance instrumentation, connects, and hands
 * the connection to an HttpResponseReader that the caller must close. A malformed URL or a failed
 * connect throws IOException.
 */
package download;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpConnector {
    public final HttpResponseReader open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url)
                .openConnection());
        connection.setRequestMethod("GET");
        connection.connect();
        return new HttpResponseReader(connection);
    }
}
