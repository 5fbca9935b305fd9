// Stand-in for the Linphone SDK (org.linphone, not served by any registry): plain Java with only
// the members this app calls; no SIP or media runs. See Core for how calls change state.
package org.linphone.core;

import java.util.HashMap;
import java.util.Map;

public class CallParams {
    private final Map<String, String> headers = new HashMap<>();
    private PayloadType usedAudioPayloadType;
    public void addCustomHeader(String name, String value) { headers.put(name, value); }
    public String getCustomHeader(String name) { return headers.get(name); }
    public PayloadType getUsedAudioPayloadType() { return usedAudioPayloadType; }
    void setUsedAudioPayloadType(PayloadType type) { usedAudioPayloadType = type; }
}
