// Stand-in for the Linphone SDK (org.linphone, not served by any registry): plain Java with only
// the members this app calls; no SIP or media runs. See Core for how calls change state.
package org.linphone.core;

import java.util.HashMap;
import java.util.Map;

public class Headers {
    private final Map<String, String> values = new HashMap<>();
    public String getValue(String name) { return values.get(name); }
    public void add(String name, String value) { values.put(name, value); }
}
