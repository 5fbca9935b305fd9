// Stand-in for the Linphone SDK (org.linphone, not served by any registry): plain Java with only
// the members this app calls; no SIP or media runs. See Core for how calls change state.
package org.linphone.core;

/** A SIP address: [display name] sip:[username@]domain[;transport=...]. */
public class Address {
    public enum Family { Inet, Inet6, Unspec }

    private String displayName;
    private String username;
    private String domain;
    private TransportType transport = TransportType.Udp;

    Address(String displayName, String username, String domain) {
        this.displayName = displayName; this.username = username; this.domain = domain;
    }

    /** Parses "sip:user@domain", "sip:domain" or "\"Name\" <sip:user@domain>"; null when it is not a sip URI. */
    static Address parse(String text) {
        if (text == null) return null;
        String s = text.trim();
        String name = null;
        int lt = s.indexOf('<');
        if (lt >= 0 && s.endsWith(">")) {
            name = s.substring(0, lt).trim().replace("\"", "");
            if (name.isEmpty()) name = null;
            s = s.substring(lt + 1, s.length() - 1);
        }
        if (!s.startsWith("sip:") && !s.startsWith("sips:")) return null;
        s = s.substring(s.indexOf(':') + 1);
        int semi = s.indexOf(';');
        if (semi >= 0) s = s.substring(0, semi);
        int at = s.lastIndexOf('@');
        String user = at >= 0 ? s.substring(0, at) : null;
        String host = at >= 0 ? s.substring(at + 1) : s;
        if (host.isEmpty()) return null;
        return new Address(name, user, host);
    }

    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getDomain() { return domain; }
    public TransportType getTransport() { return transport; }
    public void setTransport(TransportType transport) { this.transport = transport; }

    public String asStringUriOnly() { return "sip:" + (username != null ? username + "@" : "") + domain; }

    public String asString() {
        return displayName != null ? "\"" + displayName + "\" <" + asStringUriOnly() + ">" : asStringUriOnly();
    }

    @Override public String toString() { return asString(); }
}
