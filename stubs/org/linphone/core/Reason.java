// Stand-in for the Linphone SDK (org.linphone, not served by any registry): plain Java with only
// the members this app calls; no SIP or media runs. See Core for how calls change state.
package org.linphone.core;

public enum Reason {
    None, NoResponse, Forbidden, Declined, NotFound, NotAnswered, Busy, UnsupportedContent, BadEvent,
    IOError, DoNotDisturb, Unauthorized, NotAcceptable, NoMatch, MovedPermanently, Gone,
    TemporarilyUnavailable, AddressIncomplete, NotImplemented, BadGateway, SessionIntervalTooSmall,
    ServerTimeout, Unknown, Transferred
}
