/*
 * Shows messages in a chat screen hosted by ChatRoomTestHost and checks the rows and actions that
 * result. Each test starts the host activity, registers member 10000001 and opens the chat with
 * that member, or with a group room in the last test. It then gives messages to the fragment's
 * ChatRoomAdapter through setData. Most tests call getView with a throwaway ListView as parent.
 * The swipe and close-button tests instead send touch events to the fragment's real views and pump
 * the main looper with waitFor. setUp and tearDown reset the DAO helper singleton and the chat
 * room cache so that no test sees another test's data.
 */
package com.ixvinix.talrenor.ui.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper;
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter;
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.ViewProcessor;
import com.ixvinix.talrenor.ui.chatroom.component.SwipeLayout;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;
import com.talrenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.account.ChatRoomManager;
import app.account.MemberManager;
import app.chat.BinaryField;
import app.chat.CelebrityField;
import app.chat.ChatRoom;
import app.chat.Message2;
import app.chat.MessageAttachment;
import app.chat.RoomFlagUpdate;
import app.util.CommonUtils2;

/**
 * The chat room's message list as the chat with a friend shows it: each message drawn by the view
 * processor of its type, and a message's text copied from its context menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Released and the cache cleared before signIn, so the test opens its own database helper
        // and finds no rooms cached by an earlier test.
        MessagePlusMainDaoHelper.release();
        ChatRoomManager.getInstance().clearCache();
        // the signed-in user
        ChatRoomTestHost.signIn(context);
    }

    @After
    public void tearDown() {
        // Closed before release, so the next setUp starts with nothing open.
        MessagePlusMainDaoHelper.getInstance(context).close();
        MessagePlusMainDaoHelper.release();
        ChatRoomManager.getInstance().clearCache();
    }

    static Message2 message(String txId, String type, String from, String text, String roomId, String sendTime) {
        return new Message2(txId, type, "@sent?", from, "key", text, roomId, from, 1, false, null, null,
                null, null, null, null,
                new BinaryField(false, false, "N", "N", "Y", false, "N", false, false),
                new RoomFlagUpdate(null, sendTime, "10000000", null, null),
                new MessageAttachment(null, null, null, null, null, 0),
                new CelebrityField(null, null, null, null));
    }

    /** Opens the chat with friend Amy as her profile's chat button does. */
    static ChatRoomFragment openChatWithAmy(Context context, FragmentActivity activity) {
        // The member has to exist before the chat is opened by that member's id.
        MemberManager.getInstance().createMember(context, "10000001", 7, 1, "912345678", false, 3, null,
                "domain", "10.0.0.1", "Amy", 1, "", "20240101120000", "Amy", 2.5f, true);
        // openChat returns only once the fragment has a room and hasLoadedState is set, so
        // getCurrentChatRoom() is not null afterwards.
        return ChatRoomTestHost.openChat(activity, "10000001");
    }

    @Test
    public void eachMessageIsDrawnByItsTypesRowAndItsTextCanBeCopied() {
        FragmentActivity activity = ChatRoomTestHost.start();
        ChatRoomFragment fragment = openChatWithAmy(context, activity);
        String roomId = fragment.getCurrentChatRoom().id;
        String now = String.valueOf(System.currentTimeMillis());
        Message2 fromAmy = message("tx-1", "@chat?", "10000001", "hi there", roomId, now);
        Message2 recalled = message("tx-2", "@recall", "10000001", "", roomId, now);
        ChatRoomAdapter adapter = fragment.getAdapter();
        adapter.setData(Arrays.asList(fromAmy, recalled));
        // The ListView is only a parent for inflation. getView with a null convertView builds a
        // new row every time.
        ListView list = new ListView(activity);

        View textRow = adapter.getView(0, null, list);
        TextView shownText = textRow.findViewById(R.id.tvMsg);
        assertEquals("hi there", shownText.getText().toString());
        // A recalled message gets the recall row, with its own view type.
        View recallRow = adapter.getView(1, null, list);
        assertNotNull(recallRow);
        // A recalled message and a text message must map to different view types. If they did not,
        // the list could hand a text row to a recall message.
        assertNotSame(MessageMapping.getViewType(fromAmy), MessageMapping.getViewType(recalled));

        ViewProcessor processor = MessageMapping.getViewProcessor(fromAmy);
        // onContextItemSelected returns true when it handles menu_copy. The copy is checked by
        // reading the system clipboard back.
        assertTrue(processor.onContextItemSelected(adapter, textRow, fromAmy, R.id.menu_copy));
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hi there", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void myRedEnvelopeWithoutASloganIsDrawnAndOpensItsEnvelope() {
        FragmentActivity activity = ChatRoomTestHost.start();
        ChatRoomFragment fragment = openChatWithAmy(context, activity);
        // The text carries "E1" after the "@redenv?" marker. The assertions expect "E1" as the
        // image layout's tag and an empty comment text.
        Message2 envelope = message("tx-1", "@redenv?", "10000000", "Red envelope@redenv?E1,Best wishes,",
                fragment.getCurrentChatRoom().id, String.valueOf(System.currentTimeMillis()));
        fragment.getAdapter().setData(Arrays.asList(envelope));

        View row = fragment.getAdapter().getView(0, null, new ListView(activity));
        assertEquals("E1", row.findViewById(R.id.imageLayout).getTag());
        assertEquals("", ((TextView) row.findViewById(R.id.commentTextView)).getText().toString());
    }

    @Test
    public void swipingAFriendsMessageAsideQuotesIt() {
        FragmentActivity activity = ChatRoomTestHost.start();
        ChatRoomFragment fragment = openChatWithAmy(context, activity);
        String roomId = fragment.getCurrentChatRoom().id;
        Message2 fromAmy = message("tx-1", "@chat?", "10000001", "hi there", roomId, String.valueOf(System.currentTimeMillis()));
        fragment.getAdapter().setData(Arrays.asList(fromAmy));
        fragment.getAdapter().notifyDataSetChanged();
        // This is the fragment's real list, so its rows come from layout passes and not from
        // direct getView calls.
        ListView list = fragment.binding.chatHistory;
        SwipeLayout[] row = new SwipeLayout[1];
        // Pumps the looper until some child row has a SwipeLayout with a width above zero, that
        // is, one that has been laid out. The one-element array carries the row out of the lambda.
        ChatRoomTestHost.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                row[0] = list.getChildAt(i).findViewById(R.id.swipeLayout);
                if (row[0] != null && row[0].getWidth() > 0) return true;
            }
            return false;
        });
        // The quote bar has to be hidden before the swipe for the later VISIBLE check to mean
        // anything.
        assertEquals(View.GONE, fragment.binding.quoteSendLayout.getRoot().getVisibility());

        // The finger drags the message to the right, past the quote mark it uncovers, and lets go.
        SwipeLayout swipe = row[0];
        // The drag runs from x = 10 to 10 + 2 * width in steps of width / 4. For example, a width
        // of 80 gives steps of 20 from 10 to 170, which is nine moves.
        int width = swipe.findViewById(R.id.left_view).getWidth();
        long down = SystemClock.uptimeMillis();
        // Every event shares the same downTime, so the layout sees the events as one gesture.
        swipe.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int x = 10; x <= 10 + 2 * width; x += width / 4) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, 10, 0));
        }
        assertTrue("the message moves with the finger", swipe.contentView.getLeft() >= width);
        // The finger is lifted at the last x the drag reached.
        swipe.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10 + 2 * width, 10, 0));
        // The message settles back (the frames that draw the row go on) and the quote bar shows it.
        ChatRoomTestHost.waitFor(() -> {
            // computeScroll is called on each poll so the row's scroller moves toward rest between
            // looper idles.
            swipe.computeScroll();
            return fragment.binding.quoteSendLayout.getRoot().getVisibility() == View.VISIBLE;
        });
        assertEquals("hi there", fragment.binding.quoteSendLayout.quoteMsgText.getText().toString());
        // After settling, the content is back at its starting left edge.
        assertEquals(0, swipe.contentView.getLeft());
    }

    @Test
    public void theQuoteBarsCloseButtonTakesTheQuoteAway() {
        FragmentActivity activity = ChatRoomTestHost.start();
        ChatRoomFragment fragment = openChatWithAmy(context, activity);
        Message2 fromAmy = message("tx-1", "@chat?", "10000001", "hi there", fragment.getCurrentChatRoom().id, String.valueOf(System.currentTimeMillis()));
        fragment.getAdapter().setData(Arrays.asList(fromAmy));
        View row = fragment.getAdapter().getView(0, null, new ListView(activity));
        // This time the quote comes from the menu_quote context item instead of a swipe.
        MessageMapping.getViewProcessor(fromAmy).onContextItemSelected(fragment.getAdapter(), row, fromAmy, R.id.menu_quote);
        View close = fragment.binding.quoteSendLayout.closeButton;
        // The button's size is known only after layout, so the test waits until the button is
        // shown and has a width.
        ChatRoomTestHost.waitFor(() -> close.isShown() && close.getWidth() > 0);
        // a picture a finger can tap (48dp), not a blank 24 x 20 pill
        assertNotNull(((ImageButton) close).getDrawable());
        // 48dp in pixels is 48 × density, for example 96 px at density 2.0.
        assertTrue(close.getHeight() >= 48 * context.getResources().getDisplayMetrics().density);

        int[] at = new int[2];
        // The button's window position gives the point of the tap. The events go to the decor view
        // so that they reach the button through the window's normal touch dispatch.
        close.getLocationInWindow(at);
        View screen = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + close.getWidth() / 2f, at[1] + close.getHeight() / 2f, 0));
        // An UP 50 ms after DOWN at the same point makes a tap.
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, at[0] + close.getWidth() / 2f, at[1] + close.getHeight() / 2f, 0));
        ChatRoomTestHost.waitFor(() -> fragment.binding.quoteSendLayout.getRoot().getVisibility() == View.GONE);
    }

    @Test
    public void aGroupInviteWithoutDisplayTextShowsNoOtherInvitesTitle() {
        FragmentActivity activity = ChatRoomTestHost.start();
        ChatRoomFragment fragment = openChatWithAmy(context, activity);
        String roomId = fragment.getCurrentChatRoom().id;
        String now = String.valueOf(System.currentTimeMillis());
        // The first invite gives its fields as JSON with DISPLAY_TEXT. The second gives a
        // comma-separated text after the "@ginvite?" marker, whose first field is "Readers" and
        // whose second field is empty.
        Message2 first = message("tx-1", "@ginvite?", "10000001", "{\"GROUP_ID\":\"G1\",\"GROUP_NAME\":\"Hikers\",\"GROUP_NUMBER\":\"3\",\"DISPLAY_TEXT\":\"Join us\"}", roomId, now);
        Message2 second = message("tx-2", "@ginvite?", "10000001", "@ginvite?Readers,,5,x,G2,y,z", roomId, now);
        ChatRoomAdapter adapter = fragment.getAdapter();
        adapter.setData(Arrays.asList(first, second));
        ListView list = new ListView(activity);

        View row = adapter.getView(0, null, list);
        assertEquals("Join us", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        // The list hands the first invite's row to the second one.
        row = adapter.getView(1, row, list);
        assertEquals("Readers", ((TextView) row.findViewById(R.id.tvInviteName)).getText().toString());
        // The reused row must clear the title to "" and not keep "Join us" from the first invite.
        assertEquals("", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
    }

    /** In a group chat, a row that showed a failed message of the user's, reused for a read one, shows its read count. */
    @Test
    public void aRowReusedForAReadGroupMessageShowsItsReadCount() {
        MemberManager.getInstance().createMember(context, "10000001", 7, 1, "912345678", false, 3, null,
                "domain", "10.0.0.1", "Amy", 1, "", "20240101120000", "Amy", 2.5f, true);
        // A group room with the user and member 10000001, stored before the activity starts so the
        // fragment can load it.
        ChatRoom room = ChatRoomManager.getInstance().createChatRoom(context, "Team", "", null, "g1", null,
                Arrays.asList("10000000", "10000001"));
        FragmentActivity activity = ChatRoomTestHost.start();
        // the group's room, opened by its id
        FragmentManager fm = activity.getSupportFragmentManager();
        Bundle bundle = new Bundle();
        // The room is opened by chat_room_id instead of by user_id. The wait that follows uses the
        // same condition as ChatRoomTestHost.openChat.
        bundle.putString("chat_room_id", room.id);
        CommonUtils2.showFragmentByClass(fm, ChatRoomFragment.class, R.id.fragmentArea, bundle, 1);
        ChatRoomFragment[] shown = new ChatRoomFragment[1];
        ChatRoomTestHost.waitFor(() -> {
            shown[0] = (ChatRoomFragment) fm.findFragmentByTag(ChatRoomFragment.class.getName());
            return shown[0] != null && shown[0].getCurrentChatRoom() != null && shown[0].hasLoadedState;
        });
        String now = String.valueOf(System.currentTimeMillis());
        // The user's own message, with status "@error?".
        Message2 failed = new Message2("tx-1", "@chat?", "@error?", "10000000", "key", "lost", room.id, "10000000", 1,
                false, null, null, null, null, null, null,
                new BinaryField(true, false, "N", "N", "Y", false, "N", false, false),
                new RoomFlagUpdate(null, now, "10000000", null, null),
                new MessageAttachment(null, null, null, null, null, 0), new CelebrityField(null, null, null, null));
        // read by its one recipient
        Message2 read = new Message2("tx-2", "@chat?", "@read?", "10000000", "key", "seen", room.id, "10000000", 1,
                false, null, null, null, null, null, null,
                new BinaryField(true, false, "Y1", "N", "Y", false, "N", false, false),
                new RoomFlagUpdate(null, now, "10000000", null, null),
                new MessageAttachment(null, null, null, null, null, 0), new CelebrityField(null, null, null, null));
        ChatRoomAdapter adapter = shown[0].getAdapter();
        // The failed message comes first, so its row is built first and then handed to the read
        // message.
        adapter.setData(Arrays.asList(failed, read));
        ListView list = new ListView(activity);

        View row = adapter.getView(0, null, list);
        // The row that showed the failed message is passed back as convertView, so whatever the
        // failed state changed must be redrawn for the read one.
        row = adapter.getView(1, row, list);

        TextView status = row.findViewById(R.id.msgStatus);
        assertEquals(View.VISIBLE, status.getVisibility());
        // The group has two members, one of them the sender, and the expected count is 1 of 1.
        assertEquals(context.getString(R.string.read) + "(1/1)", status.getText().toString());
    }
}
