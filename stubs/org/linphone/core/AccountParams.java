// Stand-in for the Linphone SDK (org.linphone, not served by any registry): plain Java with only
// the members this app calls; no SIP or media runs. See Core for how calls change state.
package org.linphone.core;

public class AccountParams {
    private Address identityAddress;
    private Address serverAddress;
    private Address[] routesAddresses = new Address[0];
    private boolean registerEnabled;
    private int expires = 3600;

    public Address getIdentityAddress() { return identityAddress; }
    public void setIdentityAddress(Address address) { identityAddress = address; }
    public Address getServerAddress() { return serverAddress; }
    public void setServerAddress(Address address) { serverAddress = address; }
    public Address[] getRoutesAddresses() { return routesAddresses; }
    public void setRoutesAddresses(Address[] addresses) { routesAddresses = addresses; }
    public boolean isRegisterEnabled() { return registerEnabled; }
    public void setRegisterEnabled(boolean enabled) { registerEnabled = enabled; }
    public int getExpires() { return expires; }
    public void setExpires(int expires) { this.expires = expires; }
}
