// Stand-in for the Linphone SDK (org.linphone, not served by any registry): plain Java with only
// the members this app calls; no SIP or media runs. See Core for how calls change state.
package org.linphone.core;

public enum MediaEncryption { None, SRTP, ZRTP, DTLS }
