/*
 * Drives the meeting screens under Robolectric against a LocalPeer that gives each API a set
 * answer by name and records every request the app sends. setUp signs in through
 * ConferenceTestHost before each test. Each test puts its answers in peer.answers before the app
 * can call, opens a fragment, clicks through it, and waits on the host until the expected screen
 * or data appears. tearDown closes the peer and resets the enterprise accounts, the enterprise
 * preferences and the AccountManager2 instance that a test may change. sentRequest decrypts a
 * recorded request so its fields can be checked, and openTheHistorysMeet is the shared path from
 * the history list into one meet.
 */
package com.ixvinix.talrenor.ui.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.account.AccountManager2;
import app.account.ChatRoomManager;
import app.account.MemberManager;
import app.chat.ChatRoom;
import app.chat.EnterpriseAccountInfo;

import com.ixvinix.talrenor.dao.main.MessageDao;
import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.EnterprisePreferences;
import com.ixvinix.talrenor.ui.meet.CreateMeetFragment;
import com.ixvinix.talrenor.ui.meet.CreateMeetResultFragment;
import com.ixvinix.talrenor.ui.meet.MeetHistoryFragment;
import com.ixvinix.talrenor.ui.meet.MeetMinutesFragment;
import com.ixvinix.talrenor.ui.meet.ScheduleMeetFragment;
import com.ixvinix.talrenor.util.CryptoUtil;
import com.talrenor.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * Meetings (webinars) of an enterprise account: one is scheduled from the create screen and its
 * link shown; the history lists the user's meets and a past one opens its minutes. The webinar
 * server answers encrypted, as the app expects.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest {
    /**
     * A new peer for each test. Tests read its requests by index: 0 for the first, size - 1 for
     * the latest.
     */
    private LocalPeer peer;

    @Before
    public void setUp() throws Exception {
        ConferenceTestHost.signIn();
        peer = new LocalPeer();
    }

    @After
    public void tearDown() throws Exception {
        // Closes the peer before the shared state is reset.
        peer.close();
        // An empty list removes the EA1 account that the scheduling test adds for the signed-in
        // user.
        MemberManager.getInstance().updateEnterpriseAccounts(ApplicationProvider.getApplicationContext(),
                ConferenceTestHost.ME, Collections.emptyList());
        // commit writes at once, so the cleared meet settings are in place before the next test
        // starts.
        EnterprisePreferences.getInstance(ApplicationProvider.getApplicationContext()).preferences.edit().clear().commit();
        // Drops the shared instance so no test uses one made while another test's accounts were
        // set.
        AccountManager2.instance = null;
    }

    /** The webinar server's form: the JSON encrypted with the payload key, URL-safe Base64. */
    private static String sealed(JSONObject json) {
        // The payload key is the key and, as UTF-8 bytes, also the third argument. The history
        // tests wrap their list answers with this because the app decrypts them.
        return CryptoUtil.encrypt(ServerUrls.payloadKey, json.toString(),
                ServerUrls.payloadKey.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void aScheduledMeetIsMadeAndItsLinkShown() throws Exception {
        // Unlike the history lists, the create call's answer is plain JSON. Its meetingUrl is the
        // link the result screen must show.
        peer.answers.put("MplusMeetCreate", new JSONObject().put("cause", "00").put("text", "")
                .put("meetId", "M1").put("meetingName", "Weekly").put("meetingUrl", "https://meet.example/m/M1")
                .put("moderatorAccessCode", "9").toString());
        // the user's enterprise account holds meets, so the meet is the user's own
        EnterpriseAccountInfo account = new EnterpriseAccountInfo(ConferenceTestHost.ME, "EA1");
        // Only an enabled account that has meets switched on below lets the screen make the meet
        // the user's own.
        account.enabled = true;
        account.displayName = "Me";
        MemberManager.getInstance().updateEnterpriseAccounts(ApplicationProvider.getApplicationContext(),
                ConferenceTestHost.ME, Collections.singletonList(account));
        EnterprisePreferences.getInstance(ApplicationProvider.getApplicationContext()).setMplusMeetEnabled("EA1", true);
        // Reset after the accounts change so that the started activity reads them.
        AccountManager2.instance = null;
        FragmentActivity activity = ConferenceTestHost.start();
        Bundle arguments = new Bundle();
        // Ties the create screen to account EA1, not to a chat room as in the meet-now test.
        arguments.putString(CreateMeetFragment.BUNDLE_KEY_EA_USER_ID, "EA1");
        CreateMeetFragment create = (CreateMeetFragment) ConferenceTestHost.open(activity, CreateMeetFragment.class, arguments);

        create.getBinding().etMeetName.setText("Weekly");
        // Scheduling carries the typed name to ScheduleMeetFragment, whose name field is checked
        // next.
        create.getBinding().btnMeetSchedule.performClick();
        // Runs the main looper so the fragment transaction has finished before the top fragment is
        // read.
        ConferenceTestHost.idle();
        ScheduleMeetFragment schedule = (ScheduleMeetFragment) ConferenceTestHost.top(activity);
        assertEquals("Weekly", schedule.getVb().tvMeetName.getText().toString());

        schedule.getVb().btCreate.performClick();
        // The create call runs off the main thread, so this polls until the result screen is on
        // top.
        ConferenceTestHost.waitFor(() -> ConferenceTestHost.top(activity) instanceof CreateMeetResultFragment);
        // The first recorded request is the create call; nothing is sent before the create button.
        assertTrue(peer.requests.get(0).contains("MplusMeetCreate"));
        CreateMeetResultFragment result = (CreateMeetResultFragment) ConferenceTestHost.top(activity);
        ConferenceTestHost.idle();
        assertEquals("https://meet.example/m/M1", result.getBinding().tvLink.getText().toString());
        assertEquals("Weekly", result.getBinding().tvMeetName.getText().toString());
        // The note is shown by default; its date text comes with the meet type from the background.
        ConferenceTestHost.waitFor(() -> result.getBinding().tvScheduleNoteDateTime.getText().length() > 0);
        assertEquals(View.VISIBLE, result.getBinding().containerScheduleNote.getVisibility());

        // the own meet's options menu opens the meeting list
        Menu menu = result.getBinding().materialToolbar.getMenu();
        // The options item may be missing or hidden until the meet counts as the user's own, so
        // this waits for both.
        ConferenceTestHost.waitFor(() -> menu.findItem(R.id.menu_option) != null && menu.findItem(R.id.menu_option).isVisible());
        // Acts as a tap on the history entry inside the options submenu.
        menu.findItem(R.id.menu_option).getSubMenu().performIdentifierAction(R.id.menu_meet_history, 0);
        ConferenceTestHost.idle();
        assertTrue(ConferenceTestHost.top(activity) instanceof MeetHistoryFragment);
    }

    /** "Meet now", confirmed in a friend's room: the meeting is made and its invitation, with its link, goes to the room. */
    @Test
    public void meetNowMakesTheMeetingAndSendsItsLinkToTheRoom() throws Exception {
        // Same answer as the scheduled test but with M5, so the link in the room's message can be
        // told apart.
        peer.answers.put("MplusMeetCreate", new JSONObject().put("cause", "00").put("text", "")
                .put("meetId", "M5").put("meetingName", "Weekly").put("meetingUrl", "https://meet.example/m/M5")
                .put("moderatorAccessCode", "9").toString());
        Context context = ApplicationProvider.getApplicationContext();
        // The message database helper and the room cache are reset before Ben and his room are
        // created.
        MessagePlusMainDaoHelper.release();
        ChatRoomManager.getInstance().clearCache();
        // Ben, with user id 10000002, is made a member so a chat room with him can exist.
        MemberManager.getInstance().createMember(context, "10000002", 7, 1, "912345678", false, 3, null,
                "domain", "10.0.0.2", "Ben", 1, "", "20240101120000", "Ben", 2.5f, true);
        // The room id, not an EA user id, is what the create screen gets here.
        ChatRoom room = ChatRoomManager.getInstance().findOrCreateRoom(context, "10000002", null);
        FragmentActivity activity = ConferenceTestHost.start();
        Bundle arguments = new Bundle();
        arguments.putString(CreateMeetFragment.BUNDLE_KEY_CHAT_ROOM_ID, room.id);
        CreateMeetFragment create = (CreateMeetFragment) ConferenceTestHost.open(activity, CreateMeetFragment.class, arguments);

        create.getBinding().etMeetName.setText("Weekly");
        create.getBinding().btnMeetNow.performClick();
        // Meet now first asks for confirmation. The positive button lets the create request go.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for both the saved message and the hidden spinner, so the request and the send
        // have both finished.
        ConferenceTestHost.waitFor(() -> MessageDao.getInstance().getLastMessageByChatRoom(context, room.id) != null
                && create.getBinding().pbLoading.getRoot().getVisibility() == View.GONE);
        // The invitation holds the meet name, the server's link and the sender's name, on separate
        // lines.
        assertEquals("Join my M+ meeting: Weekly\nhttps://meet.example/m/M5\nFrom Me",
                MessageDao.getInstance().getLastMessageByChatRoom(context, room.id).text);
        assertEquals("Weekly", sentRequest("MplusMeetCreate").getString("meetName"));
    }

    @Test
    public void theHistoryListsTheMeetsAndAPastOneOpensItsMinutes() throws Exception {
        // One day ago in epoch seconds. For example, with now at 1,700,086,400 this gives
        // 1,700,000,000.
        long past = System.currentTimeMillis() / 1000 - 86400;
        // One meet with no scheduleTime, created a day ago, which the history lists under a
        // header.
        peer.answers.put("personalMeetingLinkList", sealed(new JSONObject().put("cause", "00").put("text", "")
                .put("meetLinkList", new JSONArray().put(new JSONObject().put("meetId", "M2").put("userId", ConferenceTestHost.ME)
                        .put("meetingCreateTime", String.valueOf(past)).put("meetingName", "Review")
                        .put("meetUrl", "https://meet.example/m/M2").put("eaId", "EA1")))));
        // The one past session lasts 1800 seconds, from past to past + 1800, and has two
        // participants.
        peer.answers.put("personalMeetingHisList", sealed(new JSONObject().put("cause", "00").put("text", "")
                .put("downloadMemberListPwd", "").put("meetingList", new JSONArray().put(new JSONObject()
                        .put("startTimestamp", String.valueOf(past)).put("endTimestamp", String.valueOf(past + 1800))
                        .put("participants", "2").put("participantName", "Me,Peer").put("eaId", "EA1").put("meetId", "M2")
                        .put("internalMeetId", "I2").put("meetingName", "Review").put("userId", ConferenceTestHost.ME)
                        .put("userName", "Me").put("enableGetHisMember", "0")))));
        // The tap on the past meet should open its minutes.
        FragmentActivity activity = openTheHistorysMeet();

        MeetMinutesFragment minutes = (MeetMinutesFragment) ConferenceTestHost.top(activity);
        RecyclerView minutesList = minutes.getBinding().rvHistory;
        // The minutes list must show the one meetingList entry.
        ConferenceTestHost.waitFor(() -> minutesList.getAdapter() != null && minutesList.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, minutesList.getVisibility());
        // The minutes are fetched after the link list, so the latest request is the history call.
        assertTrue(peer.requests.get(peer.requests.size() - 1).contains("personalMeetingHisList"));
    }

    /** A meet whose schedule time the server sends empty is a past one: a tap opens its minutes. */
    @Test
    public void aMeetWithAnEmptyScheduleTimeOpensItsMinutes() throws Exception {
        // A day ago, like the other past meet. Here the server sends scheduleTime as an empty
        // string.
        long past = System.currentTimeMillis() / 1000 - 86400;
        peer.answers.put("personalMeetingLinkList", sealed(new JSONObject().put("cause", "00").put("text", "")
                .put("meetLinkList", new JSONArray().put(new JSONObject().put("meetId", "M4").put("userId", ConferenceTestHost.ME)
                        .put("meetingCreateTime", String.valueOf(past)).put("meetingName", "Standup").put("scheduleTime", "")
                        .put("meetUrl", "https://meet.example/m/M4").put("eaId", "EA1")))));
        // No sessions: only the screen that opens is checked.
        peer.answers.put("personalMeetingHisList", sealed(new JSONObject().put("cause", "00").put("text", "")
                .put("downloadMemberListPwd", "").put("meetingList", new JSONArray())));
        FragmentActivity activity = openTheHistorysMeet();

        assertTrue(ConferenceTestHost.top(activity) instanceof MeetMinutesFragment);
    }

    /** A scheduled meet opened from the history is saved with the notify choice the user taps. */
    @Test
    public void aScheduledMeetIsSavedWithTheChosenNotify() throws Exception {
        // One day ahead. The meet was created now (future - 86400) and is scheduled for tomorrow.
        long future = System.currentTimeMillis() / 1000 + 86400;
        // A future scheduleTime makes a tap open the schedule screen rather than the minutes.
        peer.answers.put("personalMeetingLinkList", sealed(new JSONObject().put("cause", "00").put("text", "")
                .put("meetLinkList", new JSONArray().put(new JSONObject().put("meetId", "M3").put("userId", ConferenceTestHost.ME)
                        .put("meetingCreateTime", String.valueOf(future - 86400)).put("meetingName", "Plan")
                        .put("scheduleTime", String.valueOf(future)).put("meetUrl", "https://meet.example/m/M3").put("eaId", "EA1")))));
        // Plain JSON, like the create call's answer.
        peer.answers.put("MplusMeetUpdate", new JSONObject().put("cause", "00").put("text", "").toString());
        FragmentActivity activity = openTheHistorysMeet();

        ScheduleMeetFragment schedule = (ScheduleMeetFragment) ConferenceTestHost.top(activity);
        // The notify choice the test picks, which must reach the update request.
        schedule.getVb().rbAll.performClick();
        schedule.getVb().btSaveMeet.performClick();
        // The save runs in the background, so this polls the recorded requests for the update
        // call.
        ConferenceTestHost.waitFor(() -> peer.requests.stream().anyMatch(request -> request.contains("MplusMeetUpdate")));
        JSONObject update = sentRequest("MplusMeetUpdate");
        assertEquals("M3", update.getString("meetId"));
        // Choosing rbAll sends notifyType "2".
        assertEquals("2", update.getString("notifyType"));
    }

    /** The first request the app sent to the named API, decrypted. */
    private JSONObject sentRequest(String api) throws Exception {
        // get() throws if no request named api was sent, which fails the test.
        String sent = peer.requests.stream().filter(request -> request.contains(api)).findFirst().get();
        // The payload is everything after the first '?'. Spaces become '+' again because Base64
        // uses '+', which URL decoding reads as a space.
        return new JSONObject(CryptoUtil.INSTANCE.decryptBytes(sent.substring(sent.indexOf('?') + 1).replace(' ', '+'),
                ServerUrls.apiKey, ServerUrls.cipherIv));
    }

    /** The meet history, as the app opens it; a tap on its one meet (a header, then the meet). */
    private static FragmentActivity openTheHistorysMeet() throws Exception {
        // A new activity for each call, so each test starts the history from scratch.
        FragmentActivity activity = ConferenceTestHost.start();
        MeetHistoryFragment history = (MeetHistoryFragment) ConferenceTestHost.open(activity, MeetHistoryFragment.class, null);
        RecyclerView list = history.getBinding().rvList;
        // At least two items: the date header at position 0 and the meet at 1.
        ConferenceTestHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        // Gives the list an exact 1080x1920 size and a layout pass so position 1 has a bound view
        // holder to click. Without this, findViewHolderForAdapterPosition can return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Lets the tap's fragment transaction finish before the caller reads the top fragment.
        ConferenceTestHost.idle();
        return activity;
    }
}
