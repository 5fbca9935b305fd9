package com.ixvinix.talrenor.ui.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ixvinix.talrenor.ui.webrtc.component.ConferenceParameter;
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceViewRenderer;
import com.ixvinix.talrenor.ui.webrtc.component.vo.PeerInfo;
import com.ixvinix.talrenor.ui.webrtc.fragment.MultiMemberConferenceFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A group conference as the chat room opens it (the room's answer as the conference parameter):
 * it offers the user's media, takes a member who joins into a free video square and answers
 * that member's offer, and hangs up with a normal release.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiMemberConferenceTest {
    private LocalPeer peer;

    @Before
    public void setUp() throws Exception {
        ConferenceTestHost.signIn();
        peer = new LocalPeer();
    }

    @After
    public void tearDown() throws Exception {
        peer.close();
    }

    @Test
    public void aMemberJoinsIsShownAndAnsweredThenTheUserHangsUp() throws Exception {
        FragmentActivity activity = ConferenceTestHost.start();
        Bundle arguments = new Bundle();
        arguments.putParcelable(MultiMemberConferenceFragment.BUNDLE_KEY_CONFERENCE_PARAMETER, new ConferenceParameter(
                new JSONObject().put("result", "00").put("serverDomain", peer.signalDomain()).put("module", "conf1")
                        .put("roomId", "R200").put("mode", "Conference").toString()));
        arguments.putString(MultiMemberConferenceFragment.BUNDLE_KEY_CHATROOM_ID, "G1");
        MultiMemberConferenceFragment fragment = (MultiMemberConferenceFragment)
                ConferenceTestHost.open(activity, MultiMemberConferenceFragment.class, arguments);

        JSONObject offer = new JSONObject(peer.awaitSignal("\"action\":\"offer\""));
        assertEquals("conf1", offer.getString("module"));
        assertEquals("R200", offer.getJSONObject("calleeinfo").getString("roomkey"));
        String dialog = offer.getString("dialogid");
        peer.sendSignal(new JSONObject().put("action", "answer").put("dialogid", dialog).put("channel", "C1")
                .put("answer", new JSONObject().put("type", "answer").put("sdp", "v=0")).toString());

        // another member joins with an offer of their own
        peer.sendSignal(new JSONObject().put("action", "addvideo").put("dialogid", dialog).put("channel", "V2")
                .put("peerchannel", "C2").put("userid", "0911000002").put("nickname", "Peer").put("role", "member")
                .put("offer", new JSONObject().put("type", "offer").put("sdp", "v=0")).toString());
        JSONObject answer = new JSONObject(peer.awaitSignal("\"action\":\"answer\""));
        assertEquals("answer", answer.getJSONObject("answer").getString("type"));

        ConferenceTestHost.waitFor(() -> {
            PeerInfo member = fragment.getWebRtcManager().getPeerInfo("C2");
            ConferenceViewRenderer square = member == null ? null : fragment.findRendererByPeer(member);
            return square != null && square.getBinding().getRoot().getVisibility() == View.VISIBLE;
        });
        assertNotNull(fragment.getWebRtcManager().getPeerInfo("C2"));

        fragment.getBinding().hangupCall.performClick();
        JSONObject release = new JSONObject(peer.awaitSignal("\"action\":\"release\""));
        assertEquals("16", release.getString("cause"));
    }
}
