// Stand-in for the Linphone SDK's mediastreamer (org.linphone, not served by any registry): only
// the members this app calls.
package org.linphone.mediastream;

import android.os.Build;

public class Version {
    public static boolean sdkAboveOrEqual(int value) { return Build.VERSION.SDK_INT >= value; }
    public static boolean sdkStrictlyBelow(int value) { return Build.VERSION.SDK_INT < value; }
}
