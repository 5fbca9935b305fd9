/*
 * Checks three rules behind the schedule screens. validAt sets the compose fragment's date fields
 * to a time relative to now and calls its validator, and lastAlert reads back which alert it
 * raised. The grouping test writes rows straight into ScheduleMessageDao and reads them back
 * grouped. The cancel test drives the list's edit mode and delete button against LocalChatPeer,
 * then feeds the server's confirmation through SystemMessageHandler.
 */
package com.ixvinix.talrenor.ui.schedule;

import static com.ixvinix.talrenor.ui.schedule.ScheduleTestSupport.open;
import static com.ixvinix.talrenor.ui.schedule.ScheduleTestSupport.shown;
import static com.ixvinix.talrenor.ui.schedule.ScheduleTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.chat.ScheduleMessage;
import app.chat.image.TcpObject;

import com.ixvinix.talrenor.dao.main.ScheduleMessageDao;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.ui.schedule.adapter.ScheduleListAdapter;
import com.ixvinix.talrenor.ui.schedule.fragment.ScheduleChatFragment;
import com.ixvinix.talrenor.ui.schedule.fragment.ScheduleListFragment;
import com.talrenor.R;

import message.handler.SystemMessageHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.List;

/** The rules the schedule screens rest on: the send time's limits, the list's grouping, cancelling. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleRulesTest {
    private Context context;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        ScheduleTestSupport.signIn(context);
    }

    /** Sets the compose screen's time to now plus the minutes and returns whether it is accepted. */
    private static boolean validAt(ScheduleChatFragment chat, int minutesFromNow) {
        // Each offset is computed from Calendar.getInstance at the moment of the call, so day,
        // month and year rollovers come from Calendar's own arithmetic.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, minutesFromNow);
        chat.setYear(at.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based and is passed unchanged, so the setter receives January as
        // 0.
        chat.setMonth(at.get(Calendar.MONTH));
        chat.setDay(at.get(Calendar.DAY_OF_MONTH));
        chat.setHour(at.get(Calendar.HOUR_OF_DAY));
        chat.setMinute(at.get(Calendar.MINUTE));
        return chat.validateScheduleTimeAndShowDialogIfInvalidation();
    }

    /**
     * Reads the message of the most recent alert, so it must be called right after the validAt
     * that raised it, before any later dialog replaces it.
     */
    private String lastAlert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void aSendTimeMustLieBetweenFiveMinutesAndSixtyDaysAhead() {
        MessagePlus activity = ScheduleTestSupport.start();
        ScheduleChatFragment chat = open(activity, ScheduleChatFragment.class);

        assertFalse(validAt(chat, -10));
        assertEquals(context.getString(R.string.schMsgAfter), lastAlert());
        // 61 * 24 * 60 = 87,840 minutes, one day past the sixty-day limit the test's name gives.
        assertFalse(validAt(chat, 61 * 24 * 60));
        assertEquals(context.getString(R.string.schMsgMax), lastAlert());
        // Three minutes ahead falls under the five-minute minimum, while 30 minutes below passes.
        assertFalse(validAt(chat, 3));
        assertEquals(context.getString(R.string.schMsgMin), lastAlert());
        assertTrue(validAt(chat, 30));
        // the time a new schedule starts with is accepted as it is
        chat.initDateAndTime();
        assertTrue(chat.validateScheduleTimeAndShowDialogIfInvalidation());
    }

    @Test
    public void theListGroupsTheRowsOfOneScheduleAndOrdersSchedulesByTime() {
        ScheduleMessageDao dao = ScheduleMessageDao.getInstance();
        // tx-late is inserted first, yet its timestamp 1900000200 is later than tx-early's
        // 1900000100, so the time ordering must still put tx-early first. The two tx-late rows
        // with different receivers form one schedule of two rows.
        dao.createScheduleMessage(context, "tx-late", "@chat?", "10000001", null, "a", 1, "1900000200", "hi", false, null, 0);
        dao.createScheduleMessage(context, "tx-early", "@chat?", "10000001", null, "a", 1, "1900000100", "(smile)", true, null, 0);
        dao.createScheduleMessage(context, "tx-late", "@chat?", "10000002", null, "b", 1, "1900000200", "hi", false, null, 0);

        List<List<ScheduleMessage>> groups = dao.getScheduleMessages(context);

        assertEquals(2, groups.size());
        assertEquals("tx-early", groups.get(0).get(0).txId);
        // The isSticker flag comes back per row: true as stored for tx-early and false for
        // tx-late.
        assertTrue(groups.get(0).get(0).isSticker);
        assertEquals(2, groups.get(1).size());
        assertFalse(groups.get(1).get(0).isSticker);
    }

    @Test
    public void aCancelledScheduleIsAskedOfTheServerAndLeavesTheListOnItsReply() throws Exception {
        // The peer is opened before the main screen so the chat connection is logged in when the
        // delete request goes out, and try-with-resources closes it even if an assertion fails.
        try (ScheduleTestSupport.LocalChatPeer peer = new ScheduleTestSupport.LocalChatPeer()) {
            ScheduleTestSupport.friend(context, "10000001", "Amy");
            ScheduleMessageDao.getInstance().createScheduleMessage(context, "tx-1", "@chat?", "10000001", null,
                    "10000001[Amy]@10.0.0.1{domain}", 1, "1900000100", "hi", false, null, 0);
            MessagePlus activity = ScheduleTestSupport.start();
            ScheduleListFragment list = open(activity, ScheduleListFragment.class);
            waitUntil(() -> list.adapter != null && list.adapter.getItemCount() == 1);

            RecyclerView rows = list.getBinding().scheduleList;
            // Forces a layout pass so the RecyclerView binds its first row and a view holder
            // exists to click.
            rows.requestLayout();
            waitUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
            // edit mode shows each shown row's delete button
            list.getBinding().btnEdit.performClick();
            waitUntil(() -> {
                ScheduleListAdapter.ViewHolder shown = (ScheduleListAdapter.ViewHolder) rows.findViewHolderForAdapterPosition(0);
                return shown != null && shown.deleteButton.getVisibility() == View.VISIBLE;
            });
            ScheduleListAdapter.ViewHolder row = (ScheduleListAdapter.ViewHolder) rows.findViewHolderForAdapterPosition(0);
            row.deleteButton.performClick();
            // frameWith waits until the app has written a frame mentioning tx-1 and returns the
            // first such frame, which must be the delete request.
            assertTrue(peer.frameWith("tx-1").contains("@deleteschedule?"));

            // the server's reply: action 902 confirms the cancellation
            TcpObject reply = new TcpObject("tx-1");
            reply.chatType = "@deleteschedule?";
            reply.action = "902";
            // The reply is handed straight to the handler rather than written through the peer;
            // the empty view appears only once the row has left the list.
            new SystemMessageHandler(6).handle(context, reply);
            waitUntil(() -> list.getBinding().emptyView.getVisibility() == View.VISIBLE);
            assertTrue(ScheduleMessageDao.getInstance().getScheduleMessages(context).isEmpty());
        }
    }
}
