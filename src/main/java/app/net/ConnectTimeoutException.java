/*
 * An InterruptedIOException subtype that only forwards a message to its superclass.
 */
package app.net;

import java.io.InterruptedIOException;

public class ConnectTimeoutException extends InterruptedIOException {

  public ConnectTimeoutException(String message) {
    super(message);
  }
}
