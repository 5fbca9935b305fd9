/*
 * Declares a single no-argument callback for signalling that something changed.
 */
package app.net;

public interface Callback {
  void notifyChange();
}
