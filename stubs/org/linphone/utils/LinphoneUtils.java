// Stand-in for the linphone-android app layer (org.linphone, not served by any registry): only
// the members this app calls.
package org.linphone.utils;

import org.linphone.core.Call;

public class LinphoneUtils {
    /** A call counts as established from Connected on, while it is neither ending nor ringing. */
    public static boolean isCallEstablished(Call call) {
        if (call == null) return false;
        switch (call.getState()) {
            case Connected: case StreamsRunning: case Pausing: case Paused: case PausedByRemote:
            case Resuming: case Updating: case UpdatedByRemote:
                return true;
            default:
                return false;
        }
    }
}
