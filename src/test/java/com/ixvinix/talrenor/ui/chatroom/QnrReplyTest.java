/*
 * Drives the questionnaire reply screen under Robolectric against a loopback HTTP server. setUp
 * signs the user in as 10000000, resets the main database helper and the room cache, and points
 * ServerUrls.SERVER_SETTING at a server that answers every request with one fixed JSON body;
 * tearDown undoes each of these steps. The test opens a chat with Amy through ChatRoomTestHost and
 * stores a question and one reply with store. It then opens the reply screen and checks the shown
 * question and history. Last, it types and sends a reply and waits until that reply is stored in
 * the room and the screen is gone.
 */
package com.ixvinix.talrenor.ui.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.account.ChatRoomManager;
import app.account.MemberManager;
import app.chat.BinaryField;
import app.chat.CelebrityField;
import app.chat.ChatRoom;
import app.chat.Message2;
import app.chat.MessageAttachment;
import app.chat.RoomFlagUpdate;
import com.ixvinix.talrenor.dao.main.MessageDao;
import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;
import com.ixvinix.talrenor.ui.chatroom.fragment.QnrReplyFragment;
import com.sun.net.httpserver.HttpServer;
import com.talrenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Replying to a questionnaire message: the reply screen opened from the chat room shows the
 * question and the replies so far, and sends the typed reply into the room.
 */
@RunWith(RobolectricTestRunner.class)
public class QnrReplyTest {

    private Context context;
    /**
     * Started for each test on a port the system picks, and stopped in tearDown.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppPreferences2.init(context);
        AppPreferences2.setUserId("10000000");
        // Dropping the helper and the cached rooms here means no database handle or room from an
        // earlier test is seen by this one.
        MessagePlusMainDaoHelper.release();
        ChatRoomManager.getInstance().clearCache();
        // Port 0 lets the system choose a free port, which is read back from getAddress when the
        // URL is built.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            // The same body goes out for every path, with its exact byte length in the header so
            // the client reads the complete response.
            byte[] reply = "{\"cause\":\"00\",\"text\":\"\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // Set only after start, so the chosen port is known; the trailing slash is part of the
        // value, and tearDown clears the property again.
        System.setProperty(ServerUrls.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrls.SERVER_SETTING);
        server.stop(0);
        // Closes the database, then drops the helper, mirroring setUp so nothing carries into the
        // next test.
        MessagePlusMainDaoHelper.getInstance(context).close();
        MessagePlusMainDaoHelper.release();
        ChatRoomManager.getInstance().clearCache();
    }

    /** Opens the chat with friend Amy as MemberAllInOneFragment's chat button does. */
    private ChatRoomFragment openChatWithAmy(FragmentActivity activity) {
        // Creates Amy, user 10000001, as a member first, then opens her chat by that same id.
        MemberManager.getInstance().createMember(context, "10000001", 7, 1, "912345678", false, 3, null,
                "domain", "10.0.0.1", "Amy", 1, "", "20240101120000", "Amy", 2.5f, true);
        return ChatRoomTestHost.openChat(activity, "10000001");
    }

    /**
     * Writes one message straight through MessageDao into the given room and fails the test if
     * createMessage returns false. qnrMessageId links a reply to the question's txId and is null
     * for the question itself. sendTime goes into RoomFlagUpdate as a decimal string, so tx-r1 at
     * 1704110800000 is 100000 ms after tx-qnr.
     */
    private void store(ChatRoom room, String txId, String fromId, String text, String qnrMessageId, long sendTime) {
        assertTrue(MessageDao.getInstance().createMessage(context, txId, "@chat?", "@sent?", fromId, null,
                text, 1, fromId, room.id, null, null, null, null, qnrMessageId, null,
                new BinaryField(true, false, "N", "N", "N", false, "N", false, false),
                new RoomFlagUpdate(null, String.valueOf(sendTime), "10000001", null, null),
                new MessageAttachment(null, null, null, null, null, 0),
                new CelebrityField(null, null, null, null)));
    }

    /**
     * Returns the text of the TextView with this id under root; a missing id or a view of another
     * type ends in an exception, not in a false result.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theReplyScreenShowsTheQuestionAndPastRepliesAndSendsTheReply() {
        FragmentActivity activity = ChatRoomTestHost.start();
        ChatRoomFragment chat = openChatWithAmy(activity);
        ChatRoom room = chat.getCurrentChatRoom();
        // The question's text holds its prompt before "@qnr?"; the screen is expected to show only
        // the prompt, "Your rating?".
        store(room, "tx-qnr", "10000001", "Your rating?@qnr?q1,,0,0,,1", null, 1704110700000L);
        // Sent by the user, 10000000, as a reply to tx-qnr; it should be the only history entry.
        store(room, "tx-r1", "10000000", "Five", "tx-qnr", 1704110800000L);

        // Opens the screen the way the chat room does, by the question's txId.
        chat.operationHelper.openQnrReply(chat, "tx-qnr");

        FragmentManager fm = activity.getSupportFragmentManager();
        // A one-element array lets the polling lambda hand the fragment out, since a lambda can
        // only capture effectively final locals.
        QnrReplyFragment[] shown = new QnrReplyFragment[1];
        ChatRoomTestHost.waitFor(() -> {
            for (androidx.fragment.app.Fragment f : fm.getFragments()) {
                // A fragment without a view is not created yet or is already destroyed, so only
                // one that has a view is taken.
                if (f instanceof QnrReplyFragment && f.getView() != null) {
                    shown[0] = (QnrReplyFragment) f;
                }
            }
            // Waiting for the prompt text, and not only for the fragment, makes sure the question
            // has been read from the database.
            return shown[0] != null && "Your rating?".equals(text(shown[0].requireView(), R.id.contentTextView));
        });
        View root = shown[0].requireView();
        LinearLayout history = root.findViewById(R.id.historyLayout);
        // History rows can appear after the question, so this is a separate wait: one row for the
        // one stored reply.
        ChatRoomTestHost.waitFor(() -> history.getChildCount() == 1);
        assertEquals("Five", text(history.getChildAt(0), R.id.contentTextView));

        ((EditText) root.findViewById(R.id.replyEditText)).setText("Four");
        ((Button) root.findViewById(R.id.sendButton)).performClick();

        // The reply goes out as a message of the room, and the reply screen closes.
        ChatRoomTestHost.waitFor(() -> {
            // Reads up to 100 of the room's messages from offset 0 and looks for the text that was
            // sent.
            for (Message2 m : MessageDao.getInstance().getChatRoomBackupMessages(context, room.id, 0, 100)) {
                if ("Four".equals(m.text)) return true;
            }
            return false;
        });
        // isAdded turns false once the reply fragment has been removed after sending.
        ChatRoomTestHost.waitFor(() -> !shown[0].isAdded());
    }
}
