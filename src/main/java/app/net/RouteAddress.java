/*
 * InetSocketAddress that also carries a Host; toString shows the host's name and the port, never
 * the resolved IP.
 */
package app.net;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import hosts.Host;

public final class RouteAddress extends InetSocketAddress {
  public final Host host;

  public RouteAddress(Host str, InetAddress address, int port) {
    super(address, port);
    this.host = str;
  }

  @Override public final String toString() {
    return host.name + ":" + getPort();
  }
}
