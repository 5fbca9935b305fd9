// Stand-in for the Linphone SDK (org.linphone, not served by any registry): plain Java with only
// the members this app calls; no SIP or media runs. See Core for how calls change state.
package org.linphone.core;

public class InfoMessage {
    private final Content content;
    public InfoMessage(String body) { this.content = body == null ? null : new Content(body); }
    public Content getContent() { return content; }
}
