/*
 * Drives the schedule screens end to end against LocalChatPeer, a socket server on this machine
 * that the app's chat connection logs into. Each test creates a friend and the main screen;
 * scheduleText composes a text through the list and compose fragments, waits for the DAO to hold
 * it and returns the stored row. The tests then check the frame the app wrote and feed server
 * replies back through the peer, which drive the success dialog and the row's later removal. The
 * last test opens a stored voice schedule directly to check its duration display.
 */
package com.ixvinix.talrenor.ui.schedule;

import static com.ixvinix.talrenor.ui.schedule.ScheduleTestSupport.open;
import static com.ixvinix.talrenor.ui.schedule.ScheduleTestSupport.shown;
import static com.ixvinix.talrenor.ui.schedule.ScheduleTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import app.chat.Member;
import app.chat.ScheduleMessage;
import app.util.CommonUtils2;
import files.FileUtils;

import com.ixvinix.talrenor.dao.main.ScheduleMessageDao;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable;
import com.ixvinix.talrenor.ui.schedule.fragment.ScheduleAudioRecordFragment;
import com.ixvinix.talrenor.ui.schedule.fragment.ScheduleChatFragment;
import com.ixvinix.talrenor.ui.schedule.fragment.ScheduleListFragment;
import com.talrenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Scheduling a text from the schedule list (the more page's SCHEDULE entry): it is stored, handed to
 * the chat server with its send time, and the server's accept brings the user back to the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleMessageJobTest {
    private Context context;
    /**
     * Created in setUp so the chat connection is logged in before any screen sends, and closed in
     * tearDown, which disconnects the app and clears the server setting.
     */
    private ScheduleTestSupport.LocalChatPeer peer;

    @Before
    public void setUp() throws Exception {
        context = ApplicationProvider.getApplicationContext();
        ScheduleTestSupport.signIn(context);
        peer = new ScheduleTestSupport.LocalChatPeer();
    }

    @After
    public void tearDown() throws Exception {
        peer.close();
    }

    /** Composes a text for the friend in the schedule screens and presses done; returns the stored row. */
    private ScheduleMessage scheduleText(MessagePlus activity, Member friend, String text) {
        ScheduleListFragment list = open(activity, ScheduleListFragment.class);
        list.getMediaMenuListener().onMediaMenuClick(list.requireView(), 5); // the menu's text entry
        ScheduleChatFragment chat = shown(activity, ScheduleChatFragment.class);
        // The target callback takes a list of Parcelables, so the friend is wrapped in a
        // MemberInfoParcelable.
        ArrayList<android.os.Parcelable> targets = new ArrayList<>(List.of(new MemberInfoParcelable(friend)));
        chat.getOnTargetSelectedListener().onSelectedFriends(targets);
        chat.getBinding().inputMessageEdit.setText(text);
        chat.getBinding().titleBar.btnDone.performClick();
        // getScheduleMessages returns schedules as lists of rows, so get(0).get(0) below is the
        // first row of the first schedule once the store has happened.
        waitUntil(() -> !ScheduleMessageDao.getInstance().getScheduleMessages(context).isEmpty());
        ScheduleMessage stored = ScheduleMessageDao.getInstance().getScheduleMessages(context).get(0).get(0);
        // The stored timestamp is the compose screen's chosen send time as a decimal string, the
        // same value the first test later finds after "schedule=" in the sent frame.
        assertEquals(String.valueOf(chat.getCurrentScheduleTime()), stored.timestamp);
        return stored;
    }

    @Test
    public void aTextScheduledForAFriendIsStoredAndHandedToTheServerWithItsTime() {
        Member amy = ScheduleTestSupport.friend(context, "10000001", "Amy");
        ScheduleMessage stored = scheduleText(ScheduleTestSupport.start(), amy, "lunch at noon");

        assertEquals("@chat?", stored.type);
        assertEquals("lunch at noon", stored.content);
        assertEquals(amy.toDisplayKey(), stored.receivers);
        String sent = peer.frameWith(stored.txId);
        assertTrue(sent, sent.contains("schedule=" + stored.timestamp));
        // The text travels percent-encoded in the frame, so each space appears as %20.
        assertTrue(sent, sent.contains("lunch%20at%20noon"));
    }

    @Test
    public void theServersAcceptShowsTheSuccessAndTheListShowsTheSchedule() throws Exception {
        Member amy = ScheduleTestSupport.friend(context, "10000001", "Amy");
        MessagePlus activity = ScheduleTestSupport.start();
        ScheduleMessage stored = scheduleText(activity, amy, "lunch at noon");

        // Waiting for the app's own frame first makes the accept answer a request the app has
        // already sent.
        peer.frameWith(stored.txId);
        peer.send("@accept?id=" + stored.txId + "&");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.schedule_success_alert_title),
                org.robolectric.Shadows.shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ScheduleListFragment list = shown(activity, ScheduleListFragment.class);
        // The wait tolerates a null adapter because the list may be shown before its rows are
        // loaded.
        waitUntil(() -> list.adapter != null && list.adapter.getItemCount() == 1);
        assertEquals(stored.txId, list.adapter.provideMessages(0).get(0).txId);

        // the server sent it at its time: it leaves the list
        peer.send("@schedule?id=" + stored.txId + "&from=10000001&to=" + ScheduleTestSupport.ME + "&");
        // Reaching zero shows the list reacts to the server's schedule frame with no user action.
        waitUntil(() -> list.adapter.getItemCount() == 0);
    }

    @Test
    public void aScheduledVoiceMessageOpenedFromTheListShowsItsRecordingAndDone() throws Exception {
        Member amy = ScheduleTestSupport.friend(context, "10000001", "Amy");
        MessagePlus activity = ScheduleTestSupport.start();
        // a 5-second recording (the screen reckons 1900 bytes a second), stored as a schedule stores it
        try (FileOutputStream out = new FileOutputStream(FileUtils.getFilePath(context, "voice1.amr"))) {
            // 1900 * 5 = 9500 zero bytes; at 1900 bytes a second that is 5 seconds, displayed as
            // 0:05, and the same size is passed as the row's file size below.
            out.write(new byte[1900 * 5]);
        }
        // The send time is in seconds, not milliseconds, and lies one hour (3600 s) ahead of now.
        String time = String.valueOf(System.currentTimeMillis() / 1000 + 3600);
        ScheduleMessageDao.getInstance().createScheduleMessage(context, "txvoice1", "@audio?", amy.userId, null,
                amy.toDisplayKey(), 1, time, "", false, "voice1.amr", 1900 * 5);

        Bundle args = new Bundle();
        args.putString("view_schedule_msg_txid", "txvoice1"); // as the list opens a row (openAudioRecord)
        // The fragment area is replaced directly instead of tapping a row, so no list layout or
        // view holder is needed.
        CommonUtils2.replaceFragmentByClass(activity.getSupportFragmentManager(), ScheduleAudioRecordFragment.class,
                R.id.fragmentArea, args);
        ScheduleAudioRecordFragment audio = shown(activity, ScheduleAudioRecordFragment.class);
        // The duration label is polled because it may be filled in after the fragment first
        // appears.
        waitUntil(() -> "0:05".equals(audio.getBinding().audioMeTxt.getText().toString()));

        assertEquals(View.VISIBLE, audio.getBinding().content.getVisibility());
        assertEquals(View.VISIBLE, audio.getBinding().titleBar.btnDone.getVisibility());
    }
}
