/*
 * Runs the video call screens against a LocalPeer whose joinRtcRoom answer gives module knock1 and
 * room R100. The first test builds VideoCallActivity from a push-like intent and follows the
 * signals from join and offer through alert and showvideo, the answer click, module and peerdata,
 * to release. The second stores a friend and an enabled enterprise account with RTC conferences,
 * opens the friend's page in MessagePlus, and calls from its video button. waitFor is the shared
 * polling helper for everything done asynchronously.
 */
package com.ixvinix.talrenor.ui.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.preference.EnterprisePreferences;
import com.ixvinix.talrenor.ui.friend.fragment.AllInOnePagerFragment;
import com.ixvinix.talrenor.ui.friend.fragment.MemberAllInOneFragment;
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

import app.account.AccountManager2;
import app.account.MemberManager;
import app.chat.EnterpriseAccountInfo;
import app.util.CommonUtils2;

import java.time.Duration;
import java.util.Collections;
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
        // setup() runs the activity through create, start and resume, so the join and offer begin
        // here.
        VideoCallActivity activity = Robolectric.buildActivity(VideoCallActivity.class, intent).setup().get();

        // the callee joins the caller's room, then offers its media on the signalling socket
        String offer = peer.awaitSignal("\"action\":\"offer\"");
        // The first recorded request must be the join for room R100 from the intent.
        assertTrue(peer.requests.get(0).contains("roomId=R100"));
        JSONObject offerJson = new JSONObject(offer);
        assertEquals("knock1", offerJson.getString("module"));
        // tuid equals the BUNDLE_KEY_PEER_USER_ID extra.
        assertEquals("0911000002", offerJson.getJSONObject("calleeinfo").getString("tuid"));
        String dialog = offerJson.getString("dialogid");

        VideoCallFragment fragment = (VideoCallFragment) top(activity);
        View answer = fragment.getBinding().answer;
        assertTrue("the answer button waits for the caller's video", !answer.isEnabled());

        // An alert on channel C1, then showvideo for peer channel C2, are the signals after which
        // the answer button becomes enabled.
        peer.sendSignal(new JSONObject().put("action", "alert").put("dialogid", dialog).put("channel", "C1").toString());
        peer.sendSignal(new JSONObject().put("action", "showvideo").put("dialogid", dialog)
                .put("peerchannel", "C2").put("userid", "0911000002").put("nickname", "Peer").toString());
        waitFor(answer::isEnabled);

        answer.performClick();
        // Answering sends a module signal with module knockA on channel C1, the channel given by
        // the alert.
        JSONObject module = new JSONObject(peer.awaitSignal("\"action\":\"module\""));
        assertEquals("knockA", module.getString("module"));
        assertEquals("C1", module.getString("channel"));

        // A peerdata "Join" from the caller makes the microphone visible; the null check covers a
        // binding that is no longer available.
        peer.sendSignal(new JSONObject().put("action", "peerdata").put("dialogid", dialog).put("peerdata", "Join")
                .put("peerchannel", "C2").put("userid", "0911000002").put("nickname", "Peer").toString());
        waitFor(() -> fragment.getBinding() != null && fragment.getBinding().microPhone.getVisibility() == View.VISIBLE);

        fragment.getBinding().hangupCall.performClick();
        JSONObject release = new JSONObject(peer.awaitSignal("\"action\":\"release\""));
        assertEquals("16", release.getString("cause"));
    }

    /**
     * The video button of a friend's page calls as the chat room's video call does: the
     * video call screen makes a room through the user's RTC conference account and offers its media.
     */
    @Test
    public void theVideoButtonOfAFriendsPageCallsThroughARoom() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The call from the friend's page creates room R200 instead of joining one.
        peer.answers.put("createRtcRoom", new JSONObject().put("result", "00")
                .put("serverDomain", peer.signalDomain()).put("module", "knock1").put("roomId", "R200").toString());
        // Storing the friend lets the page for user 0911000002 load a member record.
        MemberManager.getInstance().createMember(app, "0911000002", 7, 1, "911000002", false, 0, null,
                "domain", "10.0.0.1", "Peer", 1, "hello", "20240101120000", "Peer", 2.5f, true);
        // the user's enterprise account, with RTC conferences on
        EnterpriseAccountInfo account = new EnterpriseAccountInfo(ConferenceTestHost.ME, "EA1");
        // The account is enabled and the enable_rtc_conference_EA1 preference is "Y"; together
        // they leave the page's video button visible and enabled.
        account.enabled = true;
        account.displayName = "Me";
        MemberManager.getInstance().updateEnterpriseAccounts(app, ConferenceTestHost.ME, Collections.singletonList(account));
        EnterprisePreferences.getInstance(app).preferences.edit().putString("enable_rtc_conference_EA1", "Y").commit();
        // Nulling the singleton here and in finally makes the account manager be rebuilt from the
        // accounts just stored, and keeps this state from reaching later tests.
        AccountManager2.instance = null;
        try {
            MessagePlus plus = Robolectric.buildActivity(MessagePlus.class).setup().get();
            Bundle args = new Bundle();
            args.putString(AllInOnePagerFragment.BUNDLE_KEY_USER_ID, "0911000002");
            CommonUtils2.replaceFragmentByClass(plus.getSupportFragmentManager(), AllInOnePagerFragment.class,
                    R.id.fragmentArea, args);
            // Idling commits the replaceFragment transaction so findFragmentById can return the
            // pager.
            shadowOf(Looper.getMainLooper()).idle();
            AllInOnePagerFragment pages = (AllInOnePagerFragment) plus.getSupportFragmentManager()
                    .findFragmentById(R.id.fragmentArea);
            // The pager adds its pages asynchronously; once a MemberAllInOneFragment exists it is
            // taken as child fragment 0.
            waitFor(() -> pages.getChildFragmentManager().getFragments().stream()
                    .anyMatch(page -> page instanceof MemberAllInOneFragment));
            MemberAllInOneFragment page = (MemberAllInOneFragment) pages.getChildFragmentManager().getFragments().get(0);
            View video = page.getBinding().btnVideoCall;
            assertTrue(video.getVisibility() == View.VISIBLE && video.isEnabled());

            video.performClick();
            // The call screen replaces the page in the same fragmentArea of MessagePlus.
            waitFor(() -> plus.getSupportFragmentManager().findFragmentById(R.id.fragmentArea) instanceof VideoCallFragment);
            String offer = peer.awaitSignal("\"action\":\"offer\"");
            // One recorded request must start with "/" and contain both createRtcRoom and the
            // friend's id.
            assertTrue(String.valueOf(peer.requests), peer.requests.stream().anyMatch(request -> request.startsWith("/")
                    && request.contains("createRtcRoom") && request.contains("0911000002")));
            assertEquals("0911000002", new JSONObject(offer).getJSONObject("calleeinfo").getString("tuid"));
        } finally {
            // Clearing the preferences in finally keeps the RTC flag from reaching later tests
            // even when an assert fails.
            EnterprisePreferences.getInstance(app).preferences.edit().clear().commit();
            AccountManager2.instance = null;
        }
    }

    /**
     * Returns whatever fragment currently fills fragmentArea.
     */
    private static Fragment top(VideoCallActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentArea);
    }

    /** Runs the main looper until the condition holds, while the worker threads go on. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round advances the main looper by 20 ms and runs due tasks, then sleeps 20 ms so
        // worker threads progress; a condition that holds after three rounds costs about 60 ms,
        // and after 10 seconds an AssertionError ends the wait.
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
