// Stand-in for the Linphone SDK (org.linphone, not served by any registry): plain Java with only
// the members this app calls; no SIP or media runs. See Core for how calls change state.
package org.linphone.core;

public class Factory {
    private static final Factory INSTANCE = new Factory();
    private final LoggingService loggingService = new LoggingService();
    private String loggerDomain;

    public static Factory instance() { return INSTANCE; }

    public Core createCore(String configPath, String factoryConfigPath, Object systemContext) { return new Core(); }

    public Address createAddress(String address) { return Address.parse(address); }

    public AuthInfo createAuthInfo(String username, String userid, String passwd, String ha1, String realm, String domain, String algorithm) {
        return new AuthInfo(username, userid, passwd, domain);
    }

    public LoggingService getLoggingService() { return loggingService; }
    public void setLoggerDomain(String domain) { loggerDomain = domain; }
    public String getLoggerDomain() { return loggerDomain; }
}
