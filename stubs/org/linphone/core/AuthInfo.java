// Stand-in for the Linphone SDK (org.linphone, not served by any registry): plain Java with only
// the members this app calls; no SIP or media runs. See Core for how calls change state.
package org.linphone.core;

public class AuthInfo {
    private final String username, userid, password, domain;
    AuthInfo(String username, String userid, String password, String domain) {
        this.username = username; this.userid = userid; this.password = password; this.domain = domain;
    }
    public String getUsername() { return username; }
    public String getUserid() { return userid; }
    public String getPassword() { return password; }
    public String getDomain() { return domain; }
}
