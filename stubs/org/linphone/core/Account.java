// Stand-in for the Linphone SDK (org.linphone, not served by any registry): plain Java with only
// the members this app calls; no SIP or media runs. See Core for how calls change state.
package org.linphone.core;

import java.util.HashMap;
import java.util.Map;

public class Account {
    private final AccountParams params;
    private final Map<String, String> customHeaders = new HashMap<>();
    private RegistrationState state = RegistrationState.None;

    Account(AccountParams params) { this.params = params; }

    public AccountParams getParams() { return params; }
    public RegistrationState getState() { return state; }
    void setState(RegistrationState state) { this.state = state; }
    public void setCustomHeader(String name, String value) { customHeaders.put(name, value); }
    public String getCustomHeader(String name) { return customHeaders.get(name); }
}
