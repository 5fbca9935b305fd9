/*
 * Logs a connection failure from its own "dumpDsConnectionFailLogThread" thread as host, error
 * code, public IP and reason joined by "||".
 */
package com.ixvinix.talrenor.global.component;

import app.util.NetworkStateUtils;

public final class DsConnectionFailReporter extends Thread {
    public final String host;
    public final int errorCode;
    public final String reason;

    public DsConnectionFailReporter(String host, int errorCode, String reason) {
        super("dumpDsConnectionFailLogThread");
        this.host = host;
        this.errorCode = errorCode;
        this.reason = reason;
    }

    @Override
    public final void run() {
        boolean isForceUpdateing = DynamicData.isForceUpdateing;
        // The fetched public IP also overwrites DynamicData.publicIP.
        String publicIp = DynamicData.publicIP = NetworkStateUtils.INSTANCE.getPublicIp();
        AppLogger.logMessage("DS", this.host + "||" + this.errorCode + "||" + publicIp + "||" + this.reason);
    }
}
