/*
 * Covers the recorded-conference screens against a LocalPeer whose createRtcRoom answer carries
 * eauserId EA1. The first test goes from the mode chooser to the remark input and then to the room
 * request. The second opens the recording fragment directly with a ConferenceParameter built from
 * a room reply, then follows its offer and release. The third overrides the answer with a reply
 * that is not JSON.
 */
package com.ixvinix.talrenor.ui.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.ixvinix.talrenor.ui.webrtc.component.ConferenceParameter;
import com.ixvinix.talrenor.ui.webrtc.fragment.AudioRecordConferenceFragment;
import com.ixvinix.talrenor.ui.webrtc.fragment.ConferenceModeChooserFragment;
import com.ixvinix.talrenor.ui.webrtc.fragment.RecordFileRemarkInputFragment;
import com.talrenor.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A recorded conference from an enterprise chat room: the mode chooser (as the room opens it when
 * both modes are allowed) leads the one-way mode to the remark input, whose remark (at most 20
 * characters) goes with the new room; the recording conference then offers voice only.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordRemarkTest {
    private LocalPeer peer;

    @Before
    public void setUp() throws Exception {
        ConferenceTestHost.signIn();
        peer = new LocalPeer();
        // This is the default answer; the third test replaces it by putting a new value under the
        // same key.
        peer.answers.put("createRtcRoom", new JSONObject().put("result", "00").put("eauserId", "EA1").toString());
    }

    @After
    public void tearDown() throws Exception {
        peer.close();
    }

    @Test
    public void theOneWayModeAsksForARemarkAndMakesTheRoomWithIt() throws Exception {
        FragmentActivity activity = ConferenceTestHost.start();
        Bundle arguments = new Bundle();
        arguments.putString(ConferenceModeChooserFragment.BUNDLE_KEY_EA_USER_ID, "EA1");
        ConferenceModeChooserFragment chooser = (ConferenceModeChooserFragment)
                ConferenceTestHost.open(activity, ConferenceModeChooserFragment.class, arguments);

        // finish stays disabled until a mode is picked.
        assertFalse("nothing is chosen yet", chooser.binding.finish.isEnabled());
        ListView modes = chooser.binding.listView;
        // Clicking the item at position 1 picks the second mode, which reaches the remark input as
        // "Self", as the asserts below show.
        modes.performItemClick(modes.getAdapter().getView(1, null, modes), 1, 1);
        assertTrue(chooser.binding.finish.isEnabled());
        chooser.binding.finish.performClick();
        // idle runs the main looper so the fragment transaction has committed before top() reads
        // it.
        ConferenceTestHost.idle();

        RecordFileRemarkInputFragment remark = (RecordFileRemarkInputFragment) ConferenceTestHost.top(activity);
        // The chooser passes on both the chosen mode and its enterprise user id.
        assertEquals("Self", remark.mode);
        assertEquals("EA1", remark.enterpriseUserId);

        // 21 characters are refused before anything is sent
        remark.idEditText.setText("123456789012345678901");
        remark.confirmButton.performClick();
        ConferenceTestHost.idle();
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        // The refusal uses the please_input_correct_video_id text.
        assertEquals(ApplicationProvider.getApplicationContext().getString(R.string.please_input_correct_video_id),
                org.robolectric.Shadows.shadowOf(refused).getMessage().toString());
        refused.dismiss();
        // An empty request list shows that the length check runs before anything is sent.
        assertTrue(peer.requests.isEmpty());

        // "claim 42" has 8 characters, within the 20 allowed, so this click sends the request.
        remark.idEditText.setText("claim 42");
        remark.confirmButton.performClick();
        ConferenceTestHost.waitFor(() -> !peer.requests.isEmpty());
        // Being the first request recorded, it must be createRtcRoom, carrying the mode, the
        // unescaped remark as recorded, and the enterprise id.
        String request = peer.requests.get(0);
        assertTrue(request, request.contains("createRtcRoom"));
        assertTrue(request, request.contains("mode=Self"));
        assertTrue(request, request.contains("recordFileRemark=claim 42"));
        assertTrue(request, request.contains("euserId=EA1"));
        // Any dialog other than the dismissed refusal counts as the result of the room request.
        ConferenceTestHost.waitFor(() -> {
            AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
            return done != null && done != refused && done.isShowing();
        });
    }

    @Test
    public void aRecordingConferenceOffersVoiceOnlyAndLeavesOnClose() throws Exception {
        FragmentActivity activity = ConferenceTestHost.start();
        Bundle arguments = new Bundle();
        arguments.putString(AudioRecordConferenceFragment.BUNDLE_KEY_PEER_USER_ID, "EA1");
        // The parameter is parsed from a room reply with recordMode "A" and record "Y"; the offer
        // below must then have medium "0" and audio OPUS.
        arguments.putParcelable(AudioRecordConferenceFragment.BUNDLE_KEY_CONFERENCE_PARAMETER, new ConferenceParameter(
                new JSONObject().put("result", "00").put("serverDomain", peer.signalDomain()).put("module", "rec1")
                        .put("roomId", "R400").put("recordMode", "A").put("record", "Y").toString()));
        AudioRecordConferenceFragment recording = (AudioRecordConferenceFragment)
                ConferenceTestHost.open(activity, AudioRecordConferenceFragment.class, arguments);

        JSONObject offer = new JSONObject(peer.awaitSignal("\"action\":\"offer\""));
        assertEquals("0", offer.getString("medium"));
        assertEquals("OPUS", offer.getString("audio"));
        // tuid is taken from the BUNDLE_KEY_PEER_USER_ID argument.
        assertEquals("EA1", offer.getJSONObject("calleeinfo").getString("tuid"));

        // leaveConference is called directly, without a button, and must still send a release with
        // cause "16".
        recording.leaveConference();
        JSONObject release = new JSONObject(peer.awaitSignal("\"action\":\"release\""));
        assertEquals("16", release.getString("cause"));
    }

    @Test
    public void aRoomReplyThatCannotBeReadIsReportedAsAnError() throws Exception {
        // the server answers with a page that is not the room's JSON (e.g. a gateway's error page)
        peer.answers.put("createRtcRoom", "<html>Bad Gateway</html>");
        FragmentActivity activity = ConferenceTestHost.start();
        Bundle arguments = new Bundle();
        // These are the arguments the chooser hands on in the first test, so the page opens
        // without the chooser.
        arguments.putString(RecordFileRemarkInputFragment.BUNDLE_KEY_ENTERPRISE_USERID, "EA1");
        arguments.putString(RecordFileRemarkInputFragment.BUNDLE_KEY_MODE, "Self");
        RecordFileRemarkInputFragment remark = (RecordFileRemarkInputFragment)
                ConferenceTestHost.open(activity, RecordFileRemarkInputFragment.class, arguments);

        remark.idEditText.setText("claim 42");
        remark.confirmButton.performClick();
        ConferenceTestHost.waitFor(() -> !peer.requests.isEmpty());
        // Unreadable replies must end in the generalApiError dialog; String.valueOf keeps a null
        // dialog message from throwing.
        String error = ApplicationProvider.getApplicationContext().getString(R.string.generalApiError);
        ConferenceTestHost.waitFor(() -> {
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            return shown != null && shown.isShowing()
                    && error.equals(String.valueOf(org.robolectric.Shadows.shadowOf(shown).getMessage()));
        });
    }
}
