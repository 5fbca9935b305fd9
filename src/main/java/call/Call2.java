/*
 * Declares what a network call can do: expose its connection, report a request's content length,
 * prepare, cancel, accept listeners, release, and open a data source or create a sink for the
 * body.
 */
package call;

import connection.Connection;

import http.Request;
import http.Sink;

import io.DataSource;

import listener.CallListener;

public interface Call2 {

    Connection getConnection();

    long contentLength(Request request);

    void prepare();

    void cancel();

    void addListener(CallListener listener);

    void release();

    DataSource openSource(Request request);

    Sink createSink(boolean chunked);
}
