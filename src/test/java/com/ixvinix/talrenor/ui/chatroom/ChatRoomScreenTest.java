/*
 * Drives a chat room fragment under Robolectric through its user actions and checks the widgets,
 * the stored messages and the requests that reach a local HTTP server. Each test starts a host
 * activity, creates a member and opens the room with that member's id. setUp resets the message
 * database helper and the room cache, starts the server on a free loopback port and points the
 * server setting property at it. tearDown undoes each of these, so no test sees another's rooms,
 * messages, server or key. The server records each request body under the last segment of its
 * path, which is how tests check what the app sent.
 */
package com.ixvinix.talrenor.ui.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvinix.talrenor.dao.main.MessageDao;
import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.chatroom.adapter.MediaMenuAdapter;
import com.ixvinix.talrenor.ui.chatroom.component.ChatEditText;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomQueryFragment;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomSettingPanelHelper;
import com.sun.net.httpserver.HttpServer;
import com.talrenor.R;
import com.talrenor.network.LocalChatServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.account.ChatRoomManager;
import app.account.MemberManager;
import app.chat.BinaryField;
import app.chat.CelebrityField;
import app.chat.ChatRoom;
import app.chat.Message2;
import app.chat.MessageAttachment;
import app.chat.RoomFlagUpdate;
import app.chat.image.MessageManager;

/**
 * The chat screen opened as a friend's profile opens it, and the jobs done in it: sending a text,
 * recalling and deleting a message (the last two against a local HTTP server), searching its
 * messages, backing up its history (against a local chat server, which takes the texts sent).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomScreenTest {

    private Context context;
    /**
     * Started in setUp and stopped in tearDown; its port is picked by the system, so it is read
     * back from getAddress and never fixed.
     */
    private HttpServer server;
    /** The body of each request the local server got, by the last part of its path. */
    private final Map<String, String> requests = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Released here and again in tearDown, after closing its instance, so each test starts
        // from a new helper rather than one holding an earlier test's messages.
        MessagePlusMainDaoHelper.release();
        ChatRoomManager.getInstance().clearCache();
        // Port 0 lets the system choose a free port, and backlog 0 takes the default; binding to
        // loopback keeps the server on this machine.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // One handler on the root path serves every request, whatever its endpoint.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The key is the text after the last slash, so a request to a path ending in
            // RecallMessage is stored under RecallMessage; a second request to the same endpoint
            // replaces the first body.
            requests.put(path.substring(path.lastIndexOf('/') + 1),
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // The same JSON reply goes back to every endpoint, whatever was asked.
            byte[] reply = "{\"cause\":\"00\",\"text\":\"\"}".getBytes(StandardCharsets.UTF_8);
            // The length is sent in advance, so the reply has a fixed-length body; closing the
            // stream in the try block ends the exchange.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // The port comes from getAddress because 0 was asked for at creation.
        System.setProperty(ServerUrls.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // The key the server handed out at login, which the chat's requests are encrypted with.
        ServerUrls.globalKey = "GlobalKeyForTest";
        // The phone is online: the server requests ask the connectivity service first.
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        // Only the internet capability is added, and the capabilities are attached to whatever
        // network getActiveNetwork returns.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @After
    public void tearDown() {
        // Cleared so a later test class can't reach this server's port or use this key.
        System.clearProperty(ServerUrls.SERVER_SETTING);
        ServerUrls.globalKey = null;
        server.stop(0);
        // The helper is fetched and closed before release, so its database is not left open when
        // the instance is dropped.
        MessagePlusMainDaoHelper.getInstance(context).close();
        MessagePlusMainDaoHelper.release();
        ChatRoomManager.getInstance().clearCache();
    }

    /** Opens the chat with friend Amy as MemberAllInOneFragment's chat button does. */
    private ChatRoomFragment openChatWithAmy(FragmentActivity activity) {
        // The member id is the one the room is then opened with; the other arguments are fixed
        // sample values.
        MemberManager.getInstance().createMember(context, "10000001", 7, 1, "912345678", false, 3, null,
                "domain", "10.0.0.1", "Amy", 1, "", "20240101120000", "Amy", 2.5f, true);
        return ChatRoomTestHost.openChat(activity, "10000001");
    }

    /** A message of the user's own that the server has already taken (it has a send time). */
    private void storeSentMessage(ChatRoom room, String txId) {
        // The insert's boolean result is asserted, so a failed insert stops the test here rather
        // than later in the recall or delete flow; room.id ties the row to the opened room.
        assertTrue(MessageDao.getInstance().createMessage(context, txId, "@chat?", "@sent?", "10000000", null,
                "to recall", 1, "10000001", room.id, null, null, null, null, null, null,
                new BinaryField(true, false, "N", "N", "N", false, "N", false, false),
                new RoomFlagUpdate(null, "1704110700", "10000001", null, null),
                new MessageAttachment(null, null, null, null, null, 0),
                new CelebrityField(null, null, null, null)));
    }

    /**
     * Used by every test whose action asks for confirmation: it fails if no dialog was shown,
     * otherwise presses the positive button as the user would.
     */
    private static void confirmLatestDialog() {
        // Robolectric keeps the most recently shown AlertDialog, so only the last dialog opened
        // can be confirmed this way.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theChatOpensWithTheFriendsNameAndSendsATypedText() {
        FragmentActivity activity = ChatRoomTestHost.start();
        ChatRoomFragment fragment = openChatWithAmy(activity);
        // The member names come with the room's status, which loads beside the messages.
        ChatRoomTestHost.waitFor(() -> "Amy".contentEquals(fragment.binding.titleBar.title.getText()));

        // setText followed by the click mirrors typing and pressing send.
        fragment.binding.bottomBar.edit.setText("hello Amy");
        fragment.binding.bottomBar.btnSend.performClick();

        String roomId = fragment.getCurrentChatRoom().id;
        // The send completes asynchronously, so the room's in-memory messages are scanned until
        // the text appears before anything else is checked.
        ChatRoomTestHost.waitFor(() -> {
            for (Message2 m : fragment.getCurrentChatRoom().getMsgs()) {
                if ("hello Amy".equals(m.text)) return true;
            }
            return false;
        });
        // The input is cleared, the message is stored and it is shown in the list.
        assertEquals("", fragment.binding.bottomBar.edit.getText().toString());
        // The room's last stored message must be the one just sent, proving it reached the
        // database and not only the screen.
        assertEquals("hello Amy", MessageDao.getInstance().getLastMessageByChatRoom(context, roomId).text);
        // The list adapter is awaited on its own, apart from the room's message list.
        ChatRoomTestHost.waitFor(() -> fragment.getAdapter().getCount() >= 1);
    }

    @Test
    public void aCelebrityPeersOnlineStateShowsUnderTheTitle() {
        // 989 is one of the built-in celebrity prefixes, read once into a static.
        AppPreferences2.reservedStringN = null;
        FragmentActivity activity = ChatRoomTestHost.start();
        // The id starts with 989, the prefix the existing comment names, so this member is treated
        // as a celebrity peer.
        MemberManager.getInstance().createMember(context, "98900001", 7, 1, "912345679", false, 3, null,
                "domain", "10.0.0.1", "Star", 0, "", "20240101120000", "Star", 2.5f, true);
        ChatRoomFragment fragment = ChatRoomTestHost.openChat(activity, "98900001");
        ChatRoomTestHost.waitFor(() -> context.getString(R.string.onLine)
                .contentEquals(fragment.binding.titleBar.status.getText()));
        // Visibility is checked as well, since text set on a hidden view would pass the wait
        // above.
        assertEquals(View.VISIBLE, fragment.binding.titleBar.status.getVisibility());
    }

    @Test
    public void recallingAMessageAsksFirstAndThenTellsTheServer() {
        FragmentActivity activity = ChatRoomTestHost.start();
        ChatRoomFragment fragment = openChatWithAmy(activity);
        storeSentMessage(fragment.getCurrentChatRoom(), "tx-recall");

        // reCall only opens a confirmation dialog; the assertion right after shows that nothing is
        // sent before the user agrees.
        fragment.reCall("tx-recall");
        assertFalse(requests.containsKey("RecallMessage"));
        confirmLatestDialog();

        // The request goes out after the confirm, asynchronously, so it is awaited rather than
        // asserted at once.
        ChatRoomTestHost.waitFor(() -> requests.containsKey("RecallMessage"));
    }

    @Test
    public void deletingAMessageRemovesItOnTheServerAndHere() {
        FragmentActivity activity = ChatRoomTestHost.start();
        ChatRoomFragment fragment = openChatWithAmy(activity);
        ChatRoom room = fragment.getCurrentChatRoom();
        storeSentMessage(room, "tx-delete");
        // Read back from the DAO so the delete is given the stored message itself.
        Message2 message = MessageDao.getInstance().getMessageByTxIdAndRoomId(context, "tx-delete", room.id);

        // The ArrayList copy is a mutable list, whereas the singleton list on its own is
        // immutable.
        fragment.requestDeleteMessage(new ArrayList<>(Collections.singletonList(message)));
        confirmLatestDialog();

        // The row vanishing from the database marks the end of the flow; only then is the recorded
        // request body checked.
        ChatRoomTestHost.waitFor(() -> MessageDao.getInstance().getMessageByTxIdAndRoomId(context, "tx-delete", room.id) == null);
        // The body recorded under DeleteHisMsg must carry a msgId field equal to the deleted
        // message's transaction id.
        assertTrue(requests.get("DeleteHisMsg").contains("\"msgId\":\"tx-delete\""));
        assertNull(MessageDao.getInstance().getMessageByTxIdAndRoomId(context, "tx-delete", room.id));
    }

    @Test
    public void theAttachButtonOfAFriendsChatOffersTheOneToOneMenu() {
        FragmentActivity activity = ChatRoomTestHost.start();
        ChatRoomFragment fragment = openChatWithAmy(activity);

        fragment.binding.bottomBar.btnAttach.performClick();

        // The media menu is a RecyclerView placed into the keypad's bottom container by the attach
        // button.
        RecyclerView grid = fragment.binding.keyPadLayout.bottomContainer.findViewById(R.id.mediaMenuView);
        MediaMenuAdapter adapter = (MediaMenuAdapter) grid.getAdapter();
        List<String> titles = new ArrayList<>();
        // Each position is bound into a new view holder by hand, so every title is read whether or
        // not the grid has laid out its rows.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            MediaMenuAdapter.ViewHolder holder = adapter.onCreateViewHolder(grid, 0);
            adapter.onBindViewHolder(holder, i);
            titles.add(holder.getBinding().functionTextView.getText().toString());
        }
        // A gift goes to one friend (the group menu has none); a conference is for groups.
        assertTrue(titles.toString(), titles.contains(context.getString(R.string.sendGift)));
        assertFalse(titles.contains(context.getString(R.string.conference)));
    }

    @Test
    public void aSecondTapOfTheAttachButtonClosesTheMediaMenu() {
        FragmentActivity activity = ChatRoomTestHost.start();
        ChatRoomFragment fragment = openChatWithAmy(activity);
        fragment.binding.bottomBar.btnAttach.performClick();
        assertNotNull(fragment.binding.keyPadLayout.bottomContainer.findViewById(R.id.mediaMenuView));

        fragment.binding.bottomBar.btnAttach.performClick();
        // findViewById returning null shows the second click removes the menu view from the
        // container rather than only hiding it.
        assertNull(fragment.binding.keyPadLayout.bottomContainer.findViewById(R.id.mediaMenuView));
    }

    @Test
    public void clearingTheHistoryFromTheSettingsEmptiesTheChat() {
        FragmentActivity activity = ChatRoomTestHost.start();
        ChatRoomFragment fragment = openChatWithAmy(activity);
        String roomId = fragment.getCurrentChatRoom().id;
        fragment.binding.bottomBar.edit.setText("hello Amy");
        fragment.binding.bottomBar.btnSend.performClick();
        ChatRoomTestHost.waitFor(() -> fragment.getAdapter().getCount() >= 1);

        // The settings function is invoked directly instead of through the panel grid, then its
        // dialog is confirmed.
        fragment.settingPanelHelper.doFunction(ChatRoomSettingPanelHelper.FUNCTION_CLEAR_HISTORY);
        confirmLatestDialog();

        // Both the list and the database must be empty afterwards.
        ChatRoomTestHost.waitFor(() -> fragment.getAdapter().getCount() == 0);
        assertNull(MessageDao.getInstance().getLastMessageByChatRoom(context, roomId));
    }

    @Test
    public void backingUpTheHistoryFromTheSettingsOffersAFileWithTheSentMessages() throws Exception {
        // The chat server is closed when the block ends, whatever the test's outcome.
        try (LocalChatServer chat = new LocalChatServer()) {
            FragmentActivity activity = ChatRoomTestHost.start();
            // The connection is started and its login awaited before the room opens, so the first
            // two texts can go through the server.
            MessageManager.startConnection(MessageManager.getInstance(), context);
            chat.awaitLogin();
            ChatRoomFragment fragment = openChatWithAmy(activity);
            for (String text : new String[] {"See you on Sunday", "bring the map"}) {
                fragment.binding.bottomBar.edit.setText(text);
                fragment.binding.bottomBar.btnSend.performClick();
            }
            // the backup writes the messages the server has taken (they have a send time)
            ChatRoomTestHost.waitFor(() -> fragment.getCurrentChatRoom().getMsgs().stream()
                    .filter(m -> "@sent?".equals(m.status)).count() == 2);
            // one more with the chat connection gone: the app marks it failed, with no send time
            chat.close();
            fragment.binding.bottomBar.edit.setText("not sent");
            fragment.binding.bottomBar.btnSend.performClick();
            ChatRoomTestHost.waitFor(() -> fragment.getCurrentChatRoom().getMsgs().stream()
                    .anyMatch(m -> "@error?".equals(m.status)));

            fragment.settingPanelHelper.doFunction(ChatRoomSettingPanelHelper.FUNCTION_BACKUP_HISTORY);

            // A one-element array lets the lambda keep the intent it found, since a lambda can't
            // assign a local variable.
            Intent[] chooser = new Intent[1];
            // Each call to getNextStartedActivity takes an intent off Robolectric's queue, so the
            // one found is kept for the checks below.
            ChatRoomTestHost.waitFor(() -> (chooser[0] = shadowOf(activity).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
            // The chooser wraps the share intent, whose stream extra is the URI of the backup
            // file.
            Uri file = chooser[0].<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
            // The file is read whole through the content resolver and decoded as UTF-8.
            String backup = new String(context.getContentResolver().openInputStream(file).readAllBytes(), StandardCharsets.UTF_8);
            // The backup text is the failure message; the third text's absence shows that only
            // messages the server took are written.
            assertTrue(backup, backup.contains("See you on Sunday") && backup.contains("bring the map")
                    && !backup.contains("not sent"));
        }
    }

    @Test
    public void theRoomsSearchFindsTheMessagesWithTheWordOrShowsTheEmptyText() {
        FragmentActivity activity = ChatRoomTestHost.start();
        ChatRoomFragment fragment = openChatWithAmy(activity);
        // Two of the three texts contain the word, capitalised, while the query below is
        // lowercase.
        for (String text : new String[] {"See you on Sunday", "ok", "Sunday lunch then"}) {
            fragment.binding.bottomBar.edit.setText(text);
            fragment.binding.bottomBar.btnSend.performClick();
        }
        ChatRoomTestHost.waitFor(() -> fragment.getAdapter().getCount() >= 3);

        fragment.binding.titleBar.btnQuery.performClick();
        // The query fragment's binding exists only once its view has been created, so it is
        // awaited before any use.
        ChatRoomTestHost.waitFor(() -> fragment.chatRoomQueryFragment.getBinding$talrenor() != null);
        ChatRoomQueryFragment search = fragment.chatRoomQueryFragment;
        // The lowercase query must still find both capitalised texts, so a count of 2 shows the
        // search ignores case.
        search.getBinding$talrenor().etQuery.setText("sunday");
        // The expected count text is built from the same format string with 2, so the check does
        // not depend on the string's wording.
        String count = String.format(context.getString(R.string.count_msges), 2);
        ChatRoomTestHost.waitFor(() -> search.getMessageAdapter$talrenor().getItemCount() == 2
                && count.contentEquals(search.getBinding$talrenor().tvCount.getText()));

        // A word in none of the messages: the adapter empties and the empty text shows.
        search.getBinding$talrenor().etQuery.setText("banana");
        ChatRoomTestHost.waitFor(() -> search.getBinding$talrenor().tvEmpty.getVisibility() == View.VISIBLE);
        assertEquals(0, search.getMessageAdapter$talrenor().getItemCount());
        assertEquals(context.getString(R.string.no_match_data), search.getBinding$talrenor().tvEmpty.getText().toString());
    }

    @Test
    public void theEmoticonButtonOpensAndClosesTheEmojiPad() {
        FragmentActivity activity = ChatRoomTestHost.start();
        ChatRoomFragment fragment = openChatWithAmy(activity);
        // isShown needs the view and each of its ancestors visible, so it tells whether the pad is
        // actually on screen.
        assertFalse(fragment.binding.keyPadLayout.emojiView.isShown());

        fragment.binding.bottomBar.btnEmoticon.performClick();
        assertTrue(fragment.binding.keyPadLayout.emojiView.isShown());

        fragment.binding.bottomBar.btnEmoticon.performClick();
        assertFalse(fragment.binding.keyPadLayout.emojiView.isShown());
    }

    @Test
    public void typingBringsUpSendAndClearingTheTextBringsBackTheCallButton() {
        FragmentActivity activity = ChatRoomTestHost.start();
        ChatRoomFragment fragment = openChatWithAmy(activity);
        assertEquals(View.VISIBLE, fragment.binding.bottomBar.btnCall.getVisibility());
        assertEquals(View.GONE, fragment.binding.bottomBar.btnSend.getVisibility());

        // The button swap is checked at once, with no wait, so it must happen synchronously on the
        // text change.
        fragment.binding.bottomBar.edit.setText("hi");
        assertEquals(View.VISIBLE, fragment.binding.bottomBar.btnSend.getVisibility());
        assertEquals(View.GONE, fragment.binding.bottomBar.btnCall.getVisibility());

        fragment.binding.bottomBar.edit.setText("");
        assertEquals(View.VISIBLE, fragment.binding.bottomBar.btnCall.getVisibility());
        assertEquals(View.GONE, fragment.binding.bottomBar.btnSend.getVisibility());
    }

    @Test
    public void theFirstTapOfTheSettingsButtonOpensTheSettingsPanel() {
        FragmentActivity activity = ChatRoomTestHost.start();
        ChatRoomFragment fragment = openChatWithAmy(activity);
        // The settings grid starts hidden, so the visible state afterwards comes from the click
        // alone.
        assertEquals(View.GONE, fragment.binding.settingFunctionGridview.getVisibility());

        fragment.binding.titleBar.btnSetting.performClick();
        assertEquals(View.VISIBLE, fragment.binding.settingFunctionGridview.getVisibility());
    }

    @Test
    public void aLinkInATextOpensWhenTapped() {
        FragmentActivity activity = ChatRoomTestHost.start();
        ChatRoomFragment fragment = openChatWithAmy(activity);
        // The text holds one link, which the shown row is expected to make clickable.
        fragment.binding.bottomBar.edit.setText("The map: https://example.com/trail");
        fragment.binding.bottomBar.btnSend.performClick();
        ChatRoomTestHost.waitFor(() -> fragment.getAdapter().getCount() >= 1);

        // the row as the room shows it; its link is the one tapped
        int last = fragment.getAdapter().getCount() - 1;
        // getView with no recycled view builds the row as the list would; its message text view
        // holds the spans.
        TextView text = fragment.getAdapter().getView(last, null, fragment.binding.chatHistory).findViewById(R.id.tvMsg);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.getText().length(), ClickableSpan.class);
        // Exactly one clickable span means the link was found once and the rest of the text is
        // plain.
        assertEquals(1, links.length);
        links[0].onClick(text);
        // The tap starts a view intent whose data string is the link's address.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/trail", opened.getDataString());
    }

    /** A picture from the keyboard of a type the chat does not send leaves the typed text as it was. */
    @Test
    public void keyboardContentOfATypeNotSentKeepsTheTypedText() {
        FragmentActivity activity = ChatRoomTestHost.start();
        ChatRoomFragment fragment = openChatWithAmy(activity);
        ChatEditText edit = fragment.binding.bottomBar.edit;
        edit.setText("see you at nine");
        // The cursor goes to the end, so any inserted content would land after the typed text.
        edit.setSelection(edit.length());

        // as a keyboard commits a picture: its URI and type, no text
        ClipData clip = new ClipData("picture", new String[] {"image/heic"},
                new ClipData.Item(null, null, Uri.parse("content://keyboard/picture.heic")));
        // performReceiveContent routes the clip through the edit text's content handling with the
        // input-method source, as a keyboard's commit would.
        ViewCompat.performReceiveContent(edit,
                new ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD).build());

        // The unchanged text shows that neither the URI nor any other text was inserted.
        assertEquals("see you at nine", edit.getText().toString());
    }
}
