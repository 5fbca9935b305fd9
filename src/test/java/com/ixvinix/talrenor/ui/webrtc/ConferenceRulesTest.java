/*
 * Unit checks of four conference pieces, each run alone under Robolectric: the release-cause text
 * WebRtcManager picks, how ConferenceParameter reads its JSON and comes back from a Parcel,
 * PeerInfo equality following the channel, and the hours:minutes:seconds form of a recording's
 * length.
 */
package com.ixvinix.talrenor.ui.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import androidx.test.core.app.ApplicationProvider;

import com.ixvinix.talrenor.ui.webrtc.component.ConferenceParameter;
import com.ixvinix.talrenor.ui.webrtc.component.peerconnection.WebRtcManager;
import com.ixvinix.talrenor.ui.webrtc.component.vo.PeerInfo;
import com.ixvinix.talrenor.ui.webrtc.fragment.AudioRecordConferenceFragment;
import com.talrenor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The rules a conference keeps, each checked on its own. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceRulesTest {

    @Test
    public void aReleaseCauseNamesItsReasonAndAnyOtherGetsTheGeneralOne() {
        Context context = ApplicationProvider.getApplicationContext();
        WebRtcManager manager = new WebRtcManager();
        // Causes 131, 140 and 23 each map to their own string resource, and the cause is looked up
        // as a string.
        assertEquals(context.getString(R.string.release_case_131_message), manager.getReleaseCauseMessage(context, "131"));
        assertEquals(context.getString(R.string.release_case_140_message), manager.getReleaseCauseMessage(context, "140"));
        assertEquals(context.getString(R.string.release_case_23_message), manager.getReleaseCauseMessage(context, "23"));
        // a normal hang-up and an unknown or missing cause all get the general text
        assertEquals(context.getString(R.string.release_case_base_message), manager.getReleaseCauseMessage(context, "16"));
        assertEquals(context.getString(R.string.release_case_base_message), manager.getReleaseCauseMessage(context, null));
    }

    @Test
    public void theServersAnswerIsReadFieldByFieldAndSurvivesAParcel() {
        // lifetime is a JSON number and the rest are strings; imageUrl is comma-separated with an
        // empty entry in the middle.
        ConferenceParameter parameter = new ConferenceParameter(
                "{\"result\":\"00\",\"roomId\":\"R1\",\"module\":\"knock1\",\"lifetime\":30,"
                        + "\"enableRobot\":\"Y\",\"imageUrl\":\"a.jpg,,b.jpg\"}");
        assertEquals("R1", parameter.getRoomId());
        assertEquals(30, parameter.getLifeTime());
        assertTrue(parameter.getEnableRobot());
        // The empty entry between the two commas is dropped, leaving two images.
        assertEquals(Arrays.asList("a.jpg", "b.jpg"), parameter.getVirtualBackground());
        assertTrue(parameter.hasVirtualBackground());

        Parcel parcel = Parcel.obtain();
        parameter.writeToParcel(parcel, 0);
        // Writing leaves the data position at the end, so it is set back to 0 before CREATOR reads
        // the copy.
        parcel.setDataPosition(0);
        ConferenceParameter back = ConferenceParameter.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // module is not checked on the original, so this shows it survives the Parcel round trip.
        assertEquals("knock1", back.getModule());

        // only an exact "Y" enables the robot; no answer at all means no lifetime and no images
        assertFalse(new ConferenceParameter("{\"enableRobot\":\"y\"}").getEnableRobot());
        // The cast selects the String constructor for the null answer.
        ConferenceParameter empty = new ConferenceParameter((String) null);
        assertEquals(0, empty.getLifeTime());
        // Without an answer the image list is null, not empty.
        assertNull(empty.getVirtualBackground());
        assertFalse(empty.hasVirtualBackground());
    }

    @Test
    public void peersAreTheSameWhenTheirChannelIs() {
        PeerInfo a = new PeerInfo("0911000002", "C2", "Peer");
        // Same channel C2 as a, with a different number and name.
        PeerInfo sameChannel = new PeerInfo("0911000003", "C2", "Other name");
        PeerInfo otherChannel = new PeerInfo("0911000002", "C3", "Peer");
        assertEquals(a, sameChannel);
        // Equal peers must hash alike to behave in hash sets and maps.
        assertEquals(a.hashCode(), sameChannel.hashCode());
        assertNotEquals(a, otherChannel);
        assertTrue(a.isRemote());
    }

    @Test
    public void aRecordingsLengthShowsAsHoursMinutesSeconds() {
        assertEquals("00:00:00", AudioRecordConferenceFragment.formatDuration(0));
        // 3723 s is 1 h (3600) + 2 min (120) + 3 s; 216000 s below is exactly 60 h, which shows as
        // 00.
        assertEquals("01:02:03", AudioRecordConferenceFragment.formatDuration(3723));
        // the hours wrap at 60
        assertEquals("00:00:00", AudioRecordConferenceFragment.formatDuration(216000));
    }
}
