// Stand-in for the Linphone SDK (org.linphone, not served by any registry): plain Java with only
// the members this app calls; no SIP or media runs. See Core for how calls change state.
package org.linphone.core;

/** Audio statistics of a call; the stand-in carries no media, so every figure is zero. */
public class CallStats {
    public Address.Family getIpFamilyOfRemote() { return Address.Family.Inet; }
    public float getSenderInterarrivalJitter() { return 0f; }
    public float getReceiverInterarrivalJitter() { return 0f; }
    public long getJitterBufferSizeMs() { return 0L; }
    public float getSenderLossRate() { return 0f; }
    public float getReceiverLossRate() { return 0f; }
}
