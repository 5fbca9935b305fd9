// Stand-in for the Linphone SDK (org.linphone, not served by any registry): plain Java with only
// the members this app calls; no SIP or media runs. See Core for how calls change state.
package org.linphone.core;

public class ErrorInfo {
    private final int protocolCode;
    private final Reason reason;
    private final String phrase;
    public ErrorInfo(int protocolCode, Reason reason, String phrase) {
        this.protocolCode = protocolCode; this.reason = reason; this.phrase = phrase;
    }
    public int getProtocolCode() { return protocolCode; }
    public Reason getReason() { return reason; }
    public String getPhrase() { return phrase; }
}
