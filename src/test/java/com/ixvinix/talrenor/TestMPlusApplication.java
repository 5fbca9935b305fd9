package com.ixvinix.talrenor;

import com.ixvinix.talrenor.preference.AppPreferences2;

/**
 * The application as Robolectric starts it for the tests (it takes Test + the manifest's class):
 * the chat server setting points at this machine, so a connection that a test opens without its
 * own server never dials the address the code names.
 */
public class TestMPlusApplication extends MPlusApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        AppPreferences2.tcpIp = "127.0.0.1";
    }
}
