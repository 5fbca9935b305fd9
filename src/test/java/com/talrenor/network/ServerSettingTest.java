package com.talrenor.network;

import static org.junit.Assert.assertEquals;

import com.ixvinix.talrenor.global.component.ServerUrls;

import org.junit.After;
import org.junit.Test;

/** The setting that points every server of the app at one server, for runs and tests on this machine. */
public class ServerSettingTest {

    @After
    public void clearSetting() {
        System.clearProperty(ServerUrls.SERVER_SETTING);
    }

    @Test
    public void withTheSettingEveryServerGoesToTheLocalServerKeepingItsPath() {
        System.setProperty(ServerUrls.SERVER_SETTING, "http://127.0.0.1:8080/");

        assertEquals("http://127.0.0.1:8080/", ServerUrls.getBaseUrl());
        assertEquals("http://127.0.0.1:8080/member/", ServerUrls.getAccountUrl());
        assertEquals("http://127.0.0.1:8080/MplusEIMAPI/", ServerUrls.buildUrl(ServerUrls.eimUrls, "MplusEIMAPI/"));
        assertEquals("http://127.0.0.1:8080/m/", ServerUrls.local(ServerUrls.webinarUrls[0]));
        // a table entry without a path: the caller appends its own "/..."
        assertEquals("http://127.0.0.1:8080", ServerUrls.local(ServerUrls.dmsUrls[0]));
        // a SIP "host:port" entry keeps its port
        assertEquals("127.0.0.1:5091", ServerUrls.localHost(ServerUrls.voipServers[0]));
    }

    @Test
    public void withoutTheSettingTheServersAreTheTablesOwn() {
        assertEquals(ServerUrls.aspsUrls[0][0], ServerUrls.getBaseUrl());
        assertEquals(ServerUrls.voipServers[0], ServerUrls.localHost(ServerUrls.voipServers[0]));
    }
}
