/*
 * Contract exposing a ViewUtils value through getConnectionSpec, plus a shutdown hook.
 */
package app.net;

import ui.ViewUtils;

public interface ConnectionSource {
  ViewUtils getConnectionSpec();

  void shutdown();
}
