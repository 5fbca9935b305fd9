// Stand-in for the Linphone SDK (org.linphone, not served by any registry): plain Java with only
// the members this app calls; no SIP or media runs. See Core for how calls change state.
package org.linphone.core;

public class PayloadType {
    private final String mimeType;
    private final int clockRate;
    private boolean enabled = true;
    public PayloadType(String mimeType, int clockRate) { this.mimeType = mimeType; this.clockRate = clockRate; }
    public String getMimeType() { return mimeType; }
    public int getClockRate() { return clockRate; }
    public String getDescription() { return mimeType; }
    public int enable(boolean enable) { enabled = enable; return 0; }
    public boolean enabled() { return enabled; }
    @Override public String toString() { return mimeType + "/" + clockRate; }
}
