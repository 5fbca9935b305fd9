// Stand-in for the linphone-android app layer (org.linphone, not served by any registry): only
// the members this app calls.
package org.linphone.core;

public class CorePreferences {
    private static final CorePreferences INSTANCE = new CorePreferences();
    private boolean useTelecomManager;

    public static CorePreferences getInstance() { return INSTANCE; }

    public boolean getUseTelecomManager() { return useTelecomManager; }
    public void setUseTelecomManager(boolean use) { useTelecomManager = use; }
}
