// Stand-in for the linphone-android telecom layer (org.linphone, not served by any registry): only
// the members this app calls.
package org.linphone.telecom

import android.telecom.Connection

/** A self-managed telecom connection for one call, known by its SIP call id. */
open class NativeCallWrapper(val callId: String) : Connection() {
    init {
        connectionProperties = PROPERTY_SELF_MANAGED
    }
}
