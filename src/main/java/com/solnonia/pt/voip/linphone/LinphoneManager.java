package com.solnonia.pt.voip.linphone;

import org.linphone.core.Core;
import org.linphone.core.CoreContext;

/**
 * The voip library's access to the process's call core, and the GSM line state it is told about.
 */
public final class LinphoneManager {
    private static boolean gsmIdle = true;

    private LinphoneManager() {
    }

    public static Core getLc() {
        return CoreContext.getCore();
    }

    public static boolean isInstanciated() {
        return CoreContext.getInstance() != null;
    }

    /** False while a GSM call rings or is off hook. */
    public static void setGsmIdle(boolean idle) {
        gsmIdle = idle;
    }

    public static boolean isGsmIdle() {
        return gsmIdle;
    }
}
