/*
 * Drives a group conference end to end under Robolectric, with a LocalPeer whose answers map the
 * tests fill per request name and whose requests list and signalling they inspect. setUp clears
 * the database helper and caches, signs in, and saves a group of two (the user and KIM) together
 * with KIM's member record. Each test then either opens the invite page or delivers an invitation
 * through MessageManager and taps its join button. Every later step waits on the peer or on the
 * main looper through ConferenceTestHost. tearDown closes the peer and clears the global key,
 * device id, database and caches so the next test starts empty.
 */
package com.ixvinix.talrenor.ui.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.ixvinix.talrenor.api.UserInfoApiProcessor;
import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper;
import com.ixvinix.talrenor.global.component.BaseActivity;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;
import com.ixvinix.talrenor.ui.group.component.GroupObject;
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceViewRenderer;
import com.ixvinix.talrenor.ui.webrtc.component.vo.PeerInfo;
import com.ixvinix.talrenor.ui.webrtc.fragment.MultiMemberConferenceFragment;
import com.ixvinix.talrenor.ui.webrtc.fragment.ParticipantsInviteFragment;
import com.ixvinix.talrenor.ui.webrtc.viewmodel.ParticipantsInviteFragmentViewModel.ParticipantListModel;
import com.talrenor.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.account.ChatRoomManager;
import app.account.GroupManager;
import app.account.MemberManager;
import app.chatroom.history.RtcRoomApi;
import app.chat.image.MessageManager;
import app.util.AppUtils;
import app.util.TelecomUtils;

/**
 * A group conference from its group room: the invite page lists the user (the login's own record)
 * and the room's members; joining from an invitation in the room opens the conference with the
 * room's answer (its signalling), which offers the user's media, takes a member who joins into a
 * free video square and answers that member's offer, and hangs up with a normal release back to
 * the room.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiMemberConferenceTest {
    /**
     * GROUP serves as the chat room id on the invite page, as the group_id argument of the room,
     * and as groupid in the server messages below; KIM is the other member's user id in the same
     * places.
     */
    private static final String GROUP = "300001";
    private static final String KIM = "20000002";

    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Created anew in each setUp, so answers and recorded requests never carry over between tests.
     */
    private LocalPeer peer;

    @Before
    public void setUp() throws Exception {
        // Releasing and clearing before signIn makes the group and member saved below land in a
        // fresh database rather than beside records from an earlier test.
        MessagePlusMainDaoHelper.release();
        ChatRoomManager.getInstance().clearCache();
        MemberManager.getInstance().memberCache.clear();
        ConferenceTestHost.signIn();
        peer = new LocalPeer();
        // the group the user is in, with Kim, as the server gave it
        GroupObject group = GroupManager.getInstance().createGroup2(context, GROUP, "Team", "1", "", "1", "1",
                KIM, 2, null, true, true, true);
        // Membership is replaced with exactly two ids; the invite page's four rows, with the user
        // at row 1 and KIM at row 3, rest on this list.
        group.setGroupUserList(new ArrayList<>(Arrays.asList(ConferenceTestHost.ME, KIM)));
        // Persisting the group lets later lookups by GROUP, from the invite page and the chat
        // room, find it.
        GroupManager.getInstance().saveGroup(context, group);
        // KIM's stored record supplies the nickname and address that the room message and the
        // invite list resolve from KIM's id.
        MemberManager.getInstance().createMember(context, KIM, -1, -1, null, false, 0, null, "", "10.0.0.2", "Kim",
                0, null, "20240101120000", "Kim", null, true);
    }

    @After
    public void tearDown() throws Exception {
        // The peer is closed first so no answer or signal reaches the app while the shared state
        // below is being cleared.
        peer.close();
        ServerUrls.globalKey = null;
        AppPreferences2.imei = null;
        // Closing before release lets the next test's getInstance open a new database instead of
        // reusing this one.
        MessagePlusMainDaoHelper.getInstance(context).close();
        MessagePlusMainDaoHelper.release();
        ChatRoomManager.getInstance().clearCache();
        MemberManager.getInstance().memberCache.clear();
    }

    /** A message of the chat server, taken as the chat socket hands it on. */
    private static void fromServer(String text) {
        // Passes the text and its UTF-8 bytes with no socket, so server messages go through the
        // same dispatch a live chat socket uses.
        MessageManager.getInstance().handleMessage(ApplicationProvider.getApplicationContext(), null, text,
                text.getBytes(StandardCharsets.UTF_8), false);
    }

    @Test
    public void theInvitePageListsTheUserFromTheLoginsOwnRecordThenTheRoomsMembers() throws Exception {
        ParticipantsInviteFragment invite = openInvitePage(ConferenceTestHost.start());

        List<ParticipantListModel> rows = invite.getAdapter().getCurrentList();
        // Rows 1 and 3 must be MemberItem rows; the casts would throw if another row type took
        // either position.
        assertEquals(ConferenceTestHost.ME, ((ParticipantListModel.MemberItem) rows.get(1)).getMember().userId);
        assertEquals(KIM, ((ParticipantListModel.MemberItem) rows.get(3)).getMember().userId);
    }

    /** The group room's invite page, once it lists the user and the room's members. */
    private ParticipantsInviteFragment openInvitePage(FragmentActivity activity) throws Exception {
        // the device's keys as registration and the login left them
        com.ixvinix.talrenor.preference.AppPreferences.setImei(TelecomUtils.getDeviceId(context));
        // querySelf below runs with this key set; tearDown resets it to null.
        ServerUrls.globalKey = "GlobalKeyForTest";
        // The answer holds one comma-separated record for the user's own id, encrypted with key
        // type 0 and closed by "@", the separator between records.
        peer.answers.put("GetUserInformation-query", "<cause>0</cause><text>"
                + AppUtils.encryptByKeyType(0, "912345678," + ConferenceTestHost.ME + ",0,dom,10.0.0.1,Me,0,20240101120000,hi@")
                + "</text>");
        // the login's query of the user's own information
        assertEquals(0, UserInfoApiProcessor.querySelf(context));
        // A group message from KIM reaches the room through the live-message path before the
        // invite page loads the room.
        fromServer("@gchat?id=17340000200000020000001&from=" + KIM + "@Kim&groupid=" + GROUP
                + "&text=hello");

        // as the room's "Conference" opens it with the account that may hold conferences
        Bundle arguments = new Bundle();
        arguments.putString(ParticipantsInviteFragment.BUNDLE_KEY_CHAT_ROOM_ID, GROUP);
        arguments.putString(ParticipantsInviteFragment.BUNDLE_KEY_EA_USER_ID, "EA000001");
        // The mode and EA user id are the arguments the room's Conference entry passes.
        arguments.putString(ParticipantsInviteFragment.BUNDLE_KEY_MODE, "Conference");
        ParticipantsInviteFragment invite = (ParticipantsInviteFragment)
                ConferenceTestHost.open(activity, ParticipantsInviteFragment.class, arguments);

        // The list fills asynchronously, so the test polls until all four rows, the two members
        // plus rows 0 and 2, are present.
        ConferenceTestHost.waitFor(() -> invite.getAdapter().getItemCount() == 4);
        return invite;
    }

    @Test
    public void anInvitationAnsweredWhileTheAppIsInTheBackgroundShowsItsSuccess() throws Exception {
        // Only a result is given; this test checks the dialog after the request, not a signalling
        // connection.
        peer.answers.put("createRtcRoom", new JSONObject().put("result", "00").toString());
        // started() returns the controller, so the test can later pause, stop and restart the
        // activity.
        ActivityController<BaseActivity> controller = ConferenceTestHost.started();
        ParticipantsInviteFragment invite = openInvitePage(controller.get());
        // Selecting everyone gives the invite button participants to send.
        invite.requireView().findViewById(R.id.allSelectCheckBox).performClick();

        // the request (RtcRoomApi.createRtcRoom is synchronized) waits until the app is in the background
        synchronized (RtcRoomApi.class) {
            // While this block holds the class lock, the request thread blocks inside
            // createRtcRoom, so its reply is handled only after pause().stop() has put the
            // activity in the background.
            invite.requireView().findViewById(R.id.inviteButton).performClick();
            controller.pause().stop();
        }
        // A recorded request plus a hidden loading indicator show that the reply has been handled
        // while the activity was stopped.
        ConferenceTestHost.waitFor(() -> peer.requests.stream().anyMatch(r -> r.startsWith("/createRtcRoom?"))
                && invite.requireView().findViewById(R.id.pbLoading).getVisibility() != View.VISIBLE);
        controller.restart().resume();
        // After restart and resume, the success dialog created in the background must be showing.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void joiningFromTheRoomsInvitationOpensTheConferenceAMemberShowsAndHangUpReturnsToTheRoom() throws Exception {
        // The join answer names the peer's signalling domain, module conf1 and room R200, which
        // the offer checked below must echo.
        peer.answers.put("joinRtcRoom", new JSONObject().put("result", "00").put("serverDomain", peer.signalDomain())
                .put("module", "conf1").put("roomId", "R200").put("mode", "Conference").toString());
        // The invitation carries room R200, the peer's domain, the Conference mode and the EA id,
        // so joining from it reaches this answer.
        fromServer("@vcinvite?id=17340000200000020000002&from=" + KIM + "@Kim&groupid=" + GROUP
                + "&text=Join&title=Team%20call&webrtc=&roomId=R200&serverDoamin="
                + peer.signalDomain() + "&mode=Conference&eauserid=EA000001");
        FragmentActivity activity = ConferenceTestHost.start();
        Bundle arguments = new Bundle();
        arguments.putString("group_id", GROUP);
        ChatRoomFragment room = (ChatRoomFragment) ConferenceTestHost.open(activity, ChatRoomFragment.class, arguments);
        // The invitation is the room's only message, so its row is position 0 in the adapter.
        ConferenceTestHost.waitFor(() -> room.getAdapter() != null && room.getAdapter().getCount() == 1);

        // getView builds the invitation row with chatHistory as parent; clicking its joinBtn
        // starts joinRtcRoom.
        room.getAdapter().getView(0, null, room.binding.chatHistory).findViewById(R.id.joinBtn).performClick();
        ConferenceTestHost.waitFor(() -> ConferenceTestHost.top(activity) instanceof MultiMemberConferenceFragment);
        MultiMemberConferenceFragment fragment = (MultiMemberConferenceFragment) ConferenceTestHost.top(activity);
        // The join request must name both R200 and GROUP; on failure the message lists every
        // recorded request.
        assertTrue(peer.requests.toString(), peer.requests.stream().anyMatch(r -> r.startsWith("/joinRtcRoom?")
                && r.contains("roomId=R200") && r.contains("groupId=" + GROUP)));

        // awaitSignal blocks until a signal containing the given fragment arrives; module conf1
        // and roomkey R200 come from the join answer.
        JSONObject offer = new JSONObject(peer.awaitSignal("\"action\":\"offer\""));
        assertEquals("conf1", offer.getString("module"));
        assertEquals("R200", offer.getJSONObject("calleeinfo").getString("roomkey"));
        // Every later signal to and from the app reuses this dialog id.
        String dialog = offer.getString("dialogid");
        // Answering on channel C1 completes the user's own media leg before another member
        // arrives.
        peer.sendSignal(new JSONObject().put("action", "answer").put("dialogid", dialog).put("channel", "C1")
                .put("answer", new JSONObject().put("type", "answer").put("sdp", "v=0")).toString());

        // another member joins with an offer of their own
        peer.sendSignal(new JSONObject().put("action", "addvideo").put("dialogid", dialog).put("channel", "V2")
                .put("peerchannel", "C2").put("userid", KIM).put("nickname", "Kim").put("role", "member")
                .put("offer", new JSONObject().put("type", "offer").put("sdp", "v=0")).toString());
        // The app must answer the member's offer, with answer.type "answer".
        JSONObject answer = new JSONObject(peer.awaitSignal("\"action\":\"answer\""));
        assertEquals("answer", answer.getJSONObject("answer").getString("type"));

        // The member counts as shown only once a PeerInfo exists for peer channel C2 and the
        // renderer found for it is visible.
        ConferenceTestHost.waitFor(() -> {
            PeerInfo member = fragment.getWebRtcManager().getPeerInfo("C2");
            ConferenceViewRenderer square = member == null ? null : fragment.findRendererByPeer(member);
            return square != null && square.getBinding().getRoot().getVisibility() == View.VISIBLE;
        });
        assertNotNull(fragment.getWebRtcManager().getPeerInfo("C2"));

        // Hanging up must send a release with cause "16" and pop back to the ChatRoomFragment.
        fragment.getBinding().hangupCall.performClick();
        JSONObject release = new JSONObject(peer.awaitSignal("\"action\":\"release\""));
        assertEquals("16", release.getString("cause"));
        ConferenceTestHost.waitFor(() -> ConferenceTestHost.top(activity) instanceof ChatRoomFragment);
    }
}
