package com.ixvinix.talrenor.ui.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.webrtc.activity.VideoCallActivity;
import com.ixvinix.talrenor.ui.webrtc.fragment.VideoCallFragment;
import com.talrenor.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * An incoming video call, as the push opens it: VideoCallActivity joins the room on the app
 * server, opens the signalling socket, offers its media (the WebRTC engine's stand-in), rings
 * until the caller's video shows, answers, and hangs up.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    private LocalPeer peer;

    @Before
    public void setUp() throws Exception {
        ConferenceTestHost.signIn();
        peer = new LocalPeer();
        peer.answers.put("joinRtcRoom", new JSONObject().put("result", "00")
                .put("serverDomain", peer.signalDomain()).put("module", "knock1").put("roomId", "R100").toString());
    }

    @After
    public void tearDown() throws Exception {
        peer.close();
    }

    @Test
    public void anIncomingCallJoinsRingsAnswersAndHangsUp() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), VideoCallActivity.class)
                .putExtra(VideoCallActivity.BUNDLE_KEY_PEER_USER_ID, "0911000002")
                .putExtra(VideoCallActivity.BUNDLE_KEY_ROOM_ID, "R100");
        VideoCallActivity activity = Robolectric.buildActivity(VideoCallActivity.class, intent).setup().get();

        // the callee joins the caller's room, then offers its media on the signalling socket
        String offer = peer.awaitSignal("\"action\":\"offer\"");
        assertTrue(peer.requests.get(0).contains("roomId=R100"));
        JSONObject offerJson = new JSONObject(offer);
        assertEquals("knock1", offerJson.getString("module"));
        assertEquals("0911000002", offerJson.getJSONObject("calleeinfo").getString("tuid"));
        String dialog = offerJson.getString("dialogid");

        VideoCallFragment fragment = (VideoCallFragment) top(activity);
        View answer = fragment.getBinding().answer;
        assertTrue("the answer button waits for the caller's video", !answer.isEnabled());

        peer.sendSignal(new JSONObject().put("action", "alert").put("dialogid", dialog).put("channel", "C1").toString());
        peer.sendSignal(new JSONObject().put("action", "showvideo").put("dialogid", dialog)
                .put("peerchannel", "C2").put("userid", "0911000002").put("nickname", "Peer").toString());
        waitFor(answer::isEnabled);

        answer.performClick();
        JSONObject module = new JSONObject(peer.awaitSignal("\"action\":\"module\""));
        assertEquals("knockA", module.getString("module"));
        assertEquals("C1", module.getString("channel"));

        peer.sendSignal(new JSONObject().put("action", "peerdata").put("dialogid", dialog).put("peerdata", "Join")
                .put("peerchannel", "C2").put("userid", "0911000002").put("nickname", "Peer").toString());
        waitFor(() -> fragment.getBinding() != null && fragment.getBinding().microPhone.getVisibility() == View.VISIBLE);

        fragment.getBinding().hangupCall.performClick();
        JSONObject release = new JSONObject(peer.awaitSignal("\"action\":\"release\""));
        assertEquals("16", release.getString("cause"));
    }

    private static Fragment top(VideoCallActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentArea);
    }

    /** Runs the main looper until the condition holds, while the worker threads go on. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + Duration.ofSeconds(10).toNanos();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
