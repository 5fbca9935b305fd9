// Stand-in for the linphone-android app layer (org.linphone, not served by any registry): only
// the members this app calls.
package org.linphone.compatibility;

/** Watches the phone's own (GSM) call state. */
public interface PhoneStateInterface {
    boolean isInCall();
    void destroy();
}
