package com.solnonia.pt.voip.linphone;

import org.linphone.core.LinphoneCoreService;

/**
 * The voip library's service state. The app's calls run in its own call service (a
 * LinphoneCoreService), so the library counts as ready while that service runs.
 */
public final class LinphoneService {
    private LinphoneService() {
    }

    public static boolean isReady() {
        return LinphoneCoreService.isReady();
    }
}
