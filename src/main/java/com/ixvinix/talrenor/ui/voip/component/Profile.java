/*
 * Immutable set of SIP account settings for one call: display name, credentials, domain, proxy,
 * transport, media encryption, call type and an expiry time. ProfileFactory assembles one for each
 * call type. All fields are fixed at construction and exposed through getters, and nothing here
 * validates or changes them.
 */
package com.ixvinix.talrenor.ui.voip.component;


import org.linphone.core.MediaEncryption;
import org.linphone.core.TransportType;

public class Profile {
    public final String displayName;
    public final String userName;
    public final String userId;
    public final String password;
    public final String domain;
    public final String proxy;
    public final TransportType transportType;
    public final MediaEncryption mediaEncryption;
    /**
     * One of the VoipConstants CALL_TYPE values; ProfileFactory stores the same value that chose
     * its branch.
     */
    public final int callType;
    /**
     * ProfileFactory sets this to 30 for the FreeSwitch branch and 600 for the others; this class
     * states no unit.
     */
    public final int expiredTime;

    /**
     * ProfileFactory passes its preferredLang argument as displayName in every branch, and
     * userName and userId may be the same account string.
     */
    public Profile(final String displayName, final String userName, final String userId, final String password, final String domain, final String proxy, final TransportType transportType, final MediaEncryption mediaEncryption, final int callType, final int expiredTime) {
        this.displayName = displayName;
        this.userName = userName;
        this.userId = userId;
        this.password = password;
        this.domain = domain;
        this.proxy = proxy;
        this.transportType = transportType;
        this.mediaEncryption = mediaEncryption;
        this.callType = callType;
        this.expiredTime = expiredTime;
    }

    public int getCallType() {
        return callType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDomain() {
        return domain;
    }

    public int getExpiredTime() {
        return expiredTime;
    }

    public MediaEncryption getMediaEncryption() {
        return mediaEncryption;
    }

    public String getPassword() {
        return password;
    }

    public String getProxy() {
        return proxy;
    }

    public TransportType getTransportType() {
        return transportType;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public String toString() {
        return new StringBuilder("Profile{displayName='").append(displayName).append(", userName='").append(userName).append(", userId='").append(userId).append(", password='").append(password).append(", domain='").append(domain).append(", proxy='").append(proxy).append(", transportType='").append(transportType).append(", mediaEncryption='").append(mediaEncryption).append(", callType='").append(callType).append(", expiredTime='").append(expiredTime).append('}').toString();
    }
}
