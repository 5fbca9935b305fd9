/*
 * Reacts to connectivity-change broadcasts by re-inviting the active call over the newly connected
 * network. onReceive ignores the initial sticky broadcast and any broadcast that arrives while the
 * service is not ready. When the active network is connected and a call exists, it reports Wi-Fi
 * or other networks to the listener and then sends a call update with the call's current
 * parameters. The address given to the listener comes from scanning the local interfaces for an
 * IPv4 address.
 */
package com.solnonia.pt.voip.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solnonia.pt.voip.linphone.LinphoneManager;
import com.solnonia.pt.voip.linphone.LinphoneService;
import com.solnonia.pt.voip.utility.Lvoip;

import java.net.InetAddress;
import java.net.NetworkInterface;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;

public class NetworkManager extends BroadcastReceiver {

    /**
     * Both callbacks fire only while a call is in progress, just before the re-invite is sent.
     */
    public interface NetworkListener {
        void onWifiConnected();
        void onLteConnected(String ip);
    }

    /**
     * Returned by getLocalIpAddress when no IPv4 address is found or the interface scan throws.
     */
    private String emtpy = "";
    private NetworkListener listener;

    public NetworkManager(NetworkListener listener) {
        this.listener = listener;
    }

    private String getLocalIpAddress() {
        String ip = emtpy;
        try {
            for (NetworkInterface intf : java.util.Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : java.util.Collections.list(intf.getInetAddresses())) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        // IPv6 text forms always contain a colon, and dotted IPv4 forms never do.
                        boolean isIPv4 = !sAddr.contains(":");
                        if (isIPv4) ip = addr.getHostAddress();
                    }
                }
            }

            Lvoip.d("getLocalIpAddress=" + ip);
        } catch (Exception ex) {
            Lvoip.d(ex.getMessage());
        }
        return ip;
    }

    private void reinviteCall(LinphoneCall currentCall) {
        LinphoneCallParams params = currentCall.getCurrentParams();
        Lvoip.d("NetworkManager: reinvite Call");
        // updateCall returns 0 on success; the call's existing parameters are re-sent unchanged as
        // the update.
        boolean result = LinphoneManager.getLc().updateCall(currentCall, params) == 0;
        Lvoip.d("updateCall Success:" + result);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        Lvoip.d("Network info [", info.toString() + "]");

        // The system sets this when no network remains; it defaults to false when the extra is
        // absent.
        Boolean noConnectivity =
                intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeInfo = null;
        if (cm != null) {
            activeInfo = cm.getActiveNetworkInfo();
        }

        // The sticky broadcast delivered at registration reports the current state rather than a
        // change, so it is skipped.
        if (isInitialStickyBroadcast()) {
            Lvoip.d("Network broadcast received isInitialStickyBroadcast ");
        } else if (!LinphoneService.isReady()) {
            Lvoip.d("Network broadcast received while Facetone service not ready");
        } else {
            // This branch needs both the broadcast's own network and an active network; the
            // listener and the re-invite are reached only when the active network is CONNECTED.
            if (!noConnectivity &&
                    activeInfo != null && info.getState() != NetworkInfo.State.DISCONNECTED) {

                if (activeInfo.getState() == NetworkInfo.State.CONNECTED) {
                    Lvoip.d("Network Connected");

                    // find the linphone call
                    final LinphoneCall currentCall = LinphoneManager.getLc().getCurrentCall();
                    final String ip = getLocalIpAddress();

                    Lvoip.d("NetworkManager: current IP = " + ip);

                    if (currentCall != null) {
                        // Any type other than Wi-Fi, such as mobile data, takes the LTE callback
                        // with the scanned IP.
                        if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            if (listener != null) listener.onWifiConnected();
                        } else {
                            if (listener != null) listener.onLteConnected(ip);
                        }
                        reinviteCall(currentCall);
                    } else {
                        Lvoip.d("call == null");
                    }
                } else {
                    Lvoip.d("Other unhandled events");
                }
            } else {
                Lvoip.d("Network Disconnected");
            }
        }

    }
}
