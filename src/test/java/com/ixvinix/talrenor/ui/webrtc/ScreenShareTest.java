/*
 * Runs an insurance conference through InsuranceTestSupport: openLink opens the activity, logIn
 * enters a code, and the peer's answers carry room R301 and initiator user C901. joined() answers
 * the first offer on channel C1 and waits for the microphone button to become enabled, which both
 * tests need before using the share or background controls. The share test then grants consent,
 * checks the screen member's offer, and drains the started services. The background test toggles
 * the switch and polls the conference manager.
 */
package com.ixvinix.talrenor.ui.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.ixvinix.talrenor.ui.webrtc.fragment.InsuranceConferenceFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Sharing the screen in an insurance conference (after the system's consent it runs as a second
 * member "screen" on its own signalling connection, with the conference service turned into a
 * media-projection service), and the virtual background switch (the stand-in segmenter finds a
 * person everywhere).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenShareTest {
    private LocalPeer peer;

    @Before
    public void setUp() throws Exception {
        ConferenceTestHost.signIn();
        peer = new LocalPeer();
        // These room details fill the peer's answers; C901 reappears as suid in the screen
        // member's offer.
        InsuranceTestSupport.answers(peer, new JSONObject().put("roomId", "R301").put("userId", "C901")
                .put("name", "Agent").put("role", "initiator").put("imageUrl", "https://insurance.example/bg.jpg"));
    }

    @After
    public void tearDown() throws Exception {
        peer.close();
    }

    /**
     * Logs in with code "2468", answers the first offer with the same dialog id, and returns once
     * the microphone button is enabled.
     */
    private InsuranceConferenceFragment joined(InsuranceActivity activity) throws Exception {
        InsuranceConferenceFragment conference = InsuranceTestSupport.logIn(activity, "2468");
        JSONObject offer = new JSONObject(peer.awaitSignal("\"action\":\"offer\""));
        peer.sendSignal(new JSONObject().put("action", "answer").put("dialogid", offer.getString("dialogid"))
                .put("channel", "C1").put("answer", new JSONObject().put("type", "answer").put("sdp", "v=0")).toString());
        ConferenceTestHost.waitFor(() -> conference.getBinding().ivMicroPhone.isEnabled());
        return conference;
    }

    @Test
    public void sharingTheScreenJoinsAsASecondMemberUnderAMediaProjectionService() throws Exception {
        InsuranceActivity activity = InsuranceTestSupport.openLink();
        InsuranceConferenceFragment conference = joined(activity);

        conference.getBinding().ivShareScreen.performClick();
        ShadowActivity shadowActivity = shadowOf(activity);
        // The share click must first ask for consent through an activity started for result;
        // receiveResult feeds RESULT_OK with an empty Intent back to that request.
        ShadowActivity.IntentForResult consent = shadowActivity.getNextStartedActivityForResult();
        assertNotNull("the system asks for consent first", consent);
        shadowActivity.receiveResult(consent.intent, Activity.RESULT_OK, new Intent());

        // After consent, a second offer must arrive with module RoomSC, role screen and the
        // initiator's id C901 as suid.
        JSONObject screenOffer = new JSONObject(peer.awaitSignal(1, "\"action\":\"offer\""));
        assertEquals("RoomSC", screenOffer.getString("module"));
        assertEquals("screen", screenOffer.getString("role"));
        assertEquals("C901", screenOffer.getString("suid"));
        assertFalse("no second share while one runs", conference.getBinding().ivShareScreen.isEnabled());

        Application app = ApplicationProvider.getApplicationContext();
        boolean projection = false;
        // Drains every started service; each must be ConferenceService, and the OR keeps a true
        // media_projection extra from any one of them regardless of order.
        for (Intent started = shadowOf(app).getNextStartedService(); started != null;
             started = shadowOf(app).getNextStartedService()) {
            assertEquals(ConferenceService.class.getName(), started.getComponent().getClassName());
            projection |= started.getBooleanExtra("media_projection", false);
        }
        assertTrue("the service runs as a media-projection service", projection);
    }

    @Test
    public void theVirtualBackgroundFollowsItsSwitch() throws Exception {
        InsuranceActivity activity = InsuranceTestSupport.openLink();
        InsuranceConferenceFragment conference = joined(activity);

        // The switch must be visible for this room's answers before it is toggled.
        assertEquals(View.VISIBLE, conference.getBinding().btnVirtualBg.getVisibility());
        conference.getBinding().btnVirtualBg.setChecked(true);
        // The manager's state is polled, so the switch counts only once its change has taken
        // effect.
        ConferenceTestHost.waitFor(() -> conference.getConferenceManager().isVirtualBackgroundOn());
        conference.getBinding().btnVirtualBg.setChecked(false);
        ConferenceTestHost.waitFor(() -> !conference.getConferenceManager().isVirtualBackgroundOn());
    }
}
