package com.ixvinix.talrenor.ui.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.ixvinix.talrenor.ui.webrtc.fragment.InsuranceConferenceFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A video-insurance conference from a link: the entry code is looked up, the password is sent
 * (with the time, encoded) and the conference the server answers with starts as its initiator.
 */
@RunWith(RobolectricTestRunner.class)
public class InsuranceLinkTest {
    private LocalPeer peer;

    @Before
    public void setUp() throws Exception {
        ConferenceTestHost.signIn();
        peer = new LocalPeer();
        InsuranceTestSupport.answers(peer, new JSONObject().put("roomId", "R300").put("userId", "C900")
                .put("name", "Agent").put("role", "initiator"));
    }

    @After
    public void tearDown() throws Exception {
        peer.close();
    }

    @Test
    public void theLinksPasswordOpensTheConference() throws Exception {
        InsuranceActivity activity = InsuranceTestSupport.openLink();
        InsuranceConferenceFragment conference = InsuranceTestSupport.logIn(activity, "2468");

        String lookUp = peer.requests.get(0);
        assertTrue(lookUp, lookUp.contains("bookingRtcManager") && lookUp.contains("cmd=queryUrl"));
        assertTrue(lookUp, lookUp.contains("urlEntry=" + InsuranceTestSupport.ENTRY));
        String login = peer.requests.get(1);
        assertTrue(login, login.contains("cmd=verifyUrlPwd") && login.contains("urlPwd="));
        assertTrue("the password is not sent as typed", !login.contains("urlPwd=2468&") && !login.endsWith("urlPwd=2468"));

        JSONObject offer = new JSONObject(peer.awaitSignal("\"action\":\"offer\""));
        assertEquals("initiator", offer.getString("role"));
        assertEquals("C900", offer.getString("suid"));
        assertEquals("R300", offer.getJSONObject("calleeinfo").getString("roomkey"));

        conference.exitConference();
        JSONObject release = new JSONObject(peer.awaitSignal("\"action\":\"release\""));
        assertEquals("16", release.getString("cause"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLinkWithoutAnEntryCodeClosesWithoutThePasswordScreen() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), InsuranceActivity.class)
                .setData(Uri.parse("https://insurance.example/"));
        InsuranceActivity activity = Robolectric.buildActivity(InsuranceActivity.class, intent).setup().get();

        assertTrue(activity.isFinishing());
        assertNull("no password screen for a missing code", ConferenceTestHost.top(activity));
    }
}
