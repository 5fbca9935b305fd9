/*
 * Checks emoji reactions end to end without the network: each test runs ChatRoomActionCoroutine
 * directly against an HttpServer on the loopback address, then reads the result from the view
 * model's emojiReaction value and the reactions from the message's tagHolder. The server records
 * every request body under the last segment of its path and answers every request with whatever
 * the reply field holds at that moment. setUp fills in the key properties if they are missing,
 * starts the server, points ServerUrls.SERVER_SETTING at its port and builds a fresh view model.
 * tearDown clears that property and stops the server.
 */
package com.ixvinix.talrenor.ui.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.chatroom.vm.ChatRoomFragmentViewModel;
import com.ixvinix.talrenor.ui.servicecircle.component.ApiResult;
import com.ixvinix.talrenor.util.CryptoUtil;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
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
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.account.ChatRoomManager;
import app.account.GroupManager;
import app.account.MessageManager;
import app.chat.BinaryField;
import app.chat.CelebrityField;
import app.chat.ChatRoom;
import app.chat.Message2;
import app.chat.MessageAttachment;
import app.chat.RoomFlagUpdate;
import app.chatroom.ChatRoomActionCoroutine;

/**
 * Emoji reactions on a chat message (ChatRoomFragmentViewModel.emojiReaction runs
 * ChatRoomActionCoroutine): the "Reaction" request goes to the app server on this machine, and only
 * a reply with a cause changes the message's reactions.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiReactionTest {

    private Context context;
    private HttpServer server;
    /**
     * Volatile because the server's handler thread reads it while a test can overwrite it first. A
     * reply with cause "00" counts as success in the first test, and one with no cause at all
     * comes back as cause "99" in the third.
     */
    private volatile String reply = "{\"cause\":\"00\",\"text\":\"\"}";
    /**
     * Keyed by the last path segment, so "/x/Reaction" is stored as "Reaction", and a second
     * request to the same name replaces the first. The map is concurrent because the handler
     * thread writes it and the test thread reads it.
     */
    private final Map<String, String> requests = new ConcurrentHashMap<>();
    private ChatRoomFragmentViewModel viewModel;

    @Before
    public void setUp() throws Exception {
        // The keys are set only when talrenor.key.api is absent, so values already present are
        // kept. The three keys are written together, but only this one is checked.
        if (System.getProperty("talrenor.key.api") == null) {
            System.setProperty("talrenor.key.payload", "0123456789abcdef");
            System.setProperty("talrenor.key.iv", "fedcba9876543210");
            System.setProperty("talrenor.key.api", "0123456789abcdef");
        }
        context = RuntimeEnvironment.getApplication();
        AppPreferences2.init(context);
        // Port 0 lets the system choose a free port on the loopback address. A backlog of 0 means
        // the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // lastIndexOf('/') + 1 keeps only the text after the last slash. A request to "/" is
            // therefore stored under "".
            requests.put(path.substring(path.lastIndexOf('/') + 1),
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            // The length is the byte count of the UTF-8 body, not its character count. Headers
            // have to be sent before the body stream is written.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The port is read from the bound address, and the URL ends in "/". The tests rely on the
        // app's requests arriving at this server.
        System.setProperty(ServerUrls.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        viewModel = new ChatRoomFragmentViewModel(ChatRoomManager.getInstance(), MessageManager.getInstance(),
                GroupManager.getInstance());
    }

    @After
    public void tearDown() {
        // Cleared so that later tests do not keep using the URL of a server that is about to stop.
        System.clearProperty(ServerUrls.SERVER_SETTING);
        server.stop(0);
    }

    /**
     * A room with user 10000001. Its userId is what the first test expects to see as "to" in the
     * request.
     */
    private static ChatRoom roomWithAmy() {
        ChatRoom room = new ChatRoom("p2p-10000001", "1704110700");
        room.userId = "10000001";
        return room;
    }

    /**
     * Builds a message from 10000001 in the given room, with the caller's txId and no reactions
     * yet. The third test's empty-map check relies on the message starting without any.
     */
    private static Message2 message(String txId, ChatRoom room) {
        return new Message2(txId, "@chat?", "@sent?", "10000001", null, "hello", room.id, null, 1, false,
                null, null, null, null, null, null,
                new BinaryField(false, false, "Y", "N", "N", false, "N", false, false),
                new RoomFlagUpdate(null, "1704110700", "10000001", null, null),
                new MessageAttachment(null, null, null, null, null, 0),
                new CelebrityField(null, null, null, null));
    }

    private ApiResult react(ChatRoom room, Message2 msg, String emoji) {
        // invokeSuspend is called directly on the test thread instead of through a coroutine
        // scope. Idling the main looper then runs whatever main-thread work the call queued before
        // the value is read.
        new ChatRoomActionCoroutine(room, msg, false, context, emoji, viewModel).invokeSuspend();
        shadowOf(Looper.getMainLooper()).idle();
        // The view model is new for each test, so a null here would mean the call set no result.
        return viewModel.getEmojiReaction().getValue();
    }

    @Test
    public void anAcceptedReactionIsSentAndShownOnTheMessage() throws Exception {
        ChatRoom room = roomWithAmy();
        Message2 msg = message("tx-react-1", room);

        ApiResult result = react(room, msg, "smile");

        assertNotNull(result);
        assertTrue(result.isSuccess());
        String body = requests.get("Reaction");
        assertNotNull("the server got no Reaction request", body);
        // The request body is encrypted, so it is decrypted with ServerUrls.apiKey and cipherIv
        // before its JSON fields msgid, to and emoji are checked.
        JSONObject sent = new JSONObject(CryptoUtil.decryptBytes(body, ServerUrls.apiKey, ServerUrls.cipherIv));
        assertEquals("tx-react-1", sent.getString("msgid"));
        assertEquals("10000001", sent.getString("to"));
        assertEquals("smile", sent.getString("emoji"));
        // A new reaction is stored as the string count "1", and selfEmoji records the user's own
        // choice.
        assertEquals("1", msg.tagHolder.map.get("smile"));
        assertEquals("smile", msg.tagHolder.selfEmoji);
    }

    @Test
    public void changingTheReactionDropsOnlyTheUsersOwnSingleCount() {
        ChatRoom room = roomWithAmy();
        Message2 msg = message("tx-react-2", room);
        LinkedHashMap<String, String> tags = new LinkedHashMap<>();
        tags.put("smile", "1");
        tags.put("heart", "3");
        msg.replaceTags(tags);
        // selfEmoji is set after replaceTags so that "smile" counts as the user's own. Changing to
        // "heart" then has to remove "smile", whose only count was the user's.
        msg.tagHolder.selfEmoji = "smile";

        react(room, msg, "heart");

        assertFalse(msg.tagHolder.map.containsKey("smile"));
        // A tag others chose keeps its count rather than being reset to 1.
        assertEquals("3", msg.tagHolder.map.get("heart"));
        assertEquals("heart", msg.tagHolder.selfEmoji);
    }

    @Test
    public void aReplyWithoutCauseLeavesTheReactionsAsTheyWere() {
        // Every request from this test gets a reply with text but no cause.
        reply = "{\"text\":\"busy\"}";
        ChatRoom room = roomWithAmy();
        Message2 msg = message("tx-react-3", room);

        ApiResult result = react(room, msg, "smile");

        assertNotNull(result);
        assertEquals("99", result.getCause());
        assertFalse(result.isSuccess());
        // After a reply without cause, the tags stay empty and selfEmoji stays null.
        assertTrue(msg.tagHolder.map.isEmpty());
        assertEquals(null, msg.tagHolder.selfEmoji);
    }
}
