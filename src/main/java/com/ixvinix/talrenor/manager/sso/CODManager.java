package com.ixvinix.talrenor.manager.sso;

/**
 * The single sign-on value the server returned for an upgrading user's number; with it the code
 * page authenticates the user at once instead of asking for a new account.
 */
public final class CODManager {

    private static final CODManager instance = new CODManager();

    public String ssoValue;

    public static CODManager getInstance() {
        return instance;
    }

    public void setSsoValue(String ssoValue) {
        this.ssoValue = ssoValue;
    }
}
