/*
 * Runs the shared-media screen against a loopback HTTP server that records each request body under
 * the last segment of its path and always answers success with an empty message list. setUp resets
 * the shared database helper and room cache, starts that server and points
 * ServerUrls.SERVER_SETTING at it; tearDown undoes each of these. Each test makes a group room,
 * may write messages straight through MessageDao, opens MediaCollectionFragment into the host
 * activity, and then polls the tab fragment shown in the screen's child container until the
 * expected state appears.
 */
package com.ixvinix.talrenor.ui.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.ChatRoomManager;
import app.chat.BinaryField;
import app.chat.CelebrityField;
import app.chat.ChatRoom;
import app.chat.MessageAttachment;
import app.chat.RoomFlagUpdate;
import app.util.CommonUtils2;
import com.ixvinix.talrenor.dao.main.MessageDao;
import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.chatroom.adapter.DocumentMediaListAdapter;
import com.ixvinix.talrenor.ui.chatroom.component.vo.DocumentImageData;
import com.ixvinix.talrenor.ui.chatroom.fragment.DocumentFileFragment;
import com.ixvinix.talrenor.ui.chatroom.fragment.DocumentMediaFragment;
import com.ixvinix.talrenor.ui.chatroom.fragment.MediaCollectionFragment;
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
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The chat room's shared media and files, opened as the settings panel opens them: pictures and
 * videos of the room under a month header, and the files tab asking the history server.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedMediaTest {

    private Context context;
    private HttpServer server;
    /**
     * Written on the server's handler threads and read by the test thread, hence the concurrent
     * map; a second request to the same endpoint overwrites the first body.
     */
    private final Map<String, String> requests = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The preferences are opened as the app's start opens them.
        AppPreferences2.init(context);
        // Dropping the database helper and clearing the room cache first means the test sees only
        // the rooms and messages it creates itself.
        MessagePlusMainDaoHelper.release();
        ChatRoomManager.getInstance().clearCache();
        // Port 0 lets the system pick a free port, which is read back below to build the server
        // address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The key is the text after the last slash, so a request to a path ending in
            // history-single-chatroom is stored under "history-single-chatroom", the key the
            // files-tab test waits for.
            requests.put(path.substring(path.lastIndexOf('/') + 1),
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Every endpoint gets this same reply, so the files tab receives a success code and no
            // messages.
            byte[] reply = "{\"resultCode\":\"00\",\"messageList\":[]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // The address uses the port actually bound and ends with a slash.
        System.setProperty(ServerUrls.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        // The property is cleared before the server stops, and the helper is closed before it is
        // released, so the next test starts with no address and a fresh helper.
        System.clearProperty(ServerUrls.SERVER_SETTING);
        server.stop(0);
        MessagePlusMainDaoHelper.getInstance(context).close();
        MessagePlusMainDaoHelper.release();
        ChatRoomManager.getInstance().clearCache();
    }

    /**
     * A group room named "Team" with the two members "10000001" and "10000002".
     */
    private ChatRoom groupRoom() {
        return ChatRoomManager.getInstance().createChatRoom(context, "Team", "", null, "g1", null,
                Arrays.asList("10000001", "10000002"));
    }

    /**
     * Stores one message sent by "10000001" into the room, with sendTime passed as text and an
     * image/jpeg attachment at "files/" + fileName with its icon at "icons/" + fileName; the test
     * fails here if createMessage returns false.
     */
    private void store(ChatRoom room, String txId, String type, String fileName, long sendTime) {
        assertTrue(MessageDao.getInstance().createMessage(context, txId, type, "@sent?", "10000001", null,
                "", 1, "10000001", room.id, null, null, null, null, null, null,
                new BinaryField(true, false, "N", "N", "N", false, "N", false, false),
                new RoomFlagUpdate(null, String.valueOf(sendTime), "10000000", null, null),
                new MessageAttachment(fileName, "image/jpeg", "files/" + fileName, "icons/" + fileName, null, 10),
                new CelebrityField(null, null, null, null)));
    }

    /** Opens the screen as ChatRoomSettingPanelHelper's FUNCTION_MEDIA_COLLECTION does. */
    private MediaCollectionFragment openSharedMedia(FragmentActivity activity, ChatRoom room) {
        FragmentManager fm = activity.getSupportFragmentManager();
        Bundle bundle = new Bundle();
        // The screen reads the room id from this bundle key.
        bundle.putString("bundle_key_chatroom_id", room.id);
        CommonUtils2.replaceFragmentByClass(fm, MediaCollectionFragment.class, R.id.fragmentArea, bundle);
        // A one-element array lets the polling lambda hand the found fragment back out.
        MediaCollectionFragment[] shown = new MediaCollectionFragment[1];
        ChatRoomTestHost.waitFor(() -> {
            // The fragment is looked up by its class name as the tag and counts as shown only once
            // its view exists.
            shown[0] = (MediaCollectionFragment) fm.findFragmentByTag(MediaCollectionFragment.class.getName());
            return shown[0] != null && shown[0].getView() != null;
        });
        return shown[0];
    }

    /**
     * Returns null while the tab has no view, so a polling condition can retry instead of failing.
     */
    private static DocumentMediaListAdapter mediaAdapter(Fragment mediaTab) {
        if (mediaTab.getView() == null) {
            return null;
        }
        RecyclerView list = mediaTab.getView().findViewById(R.id.mediaList);
        return (DocumentMediaListAdapter) list.getAdapter();
    }

    private static Fragment tab(MediaCollectionFragment screen) {
        // The tab currently placed in the screen's child container; selecting another tab changes
        // what this returns.
        return screen.getChildFragmentManager().findFragmentById(R.id.fragmentContainerView);
    }

    @Test
    public void thePicturesOfTheRoomAreListedUnderTheirMonth() {
        // One picture and one chat text are stored; the media list should hold two items, a month
        // header followed by the picture, with the text left out.
        ChatRoom room = groupRoom();
        store(room, "tx-pic", "@image?", "a.jpg", 1704110700000L);
        store(room, "tx-text", "@chat?", null, 1704110800000L);
        MediaCollectionFragment screen = openSharedMedia(ChatRoomTestHost.start(), room);

        ChatRoomTestHost.waitFor(() -> tab(screen) instanceof DocumentMediaFragment
                && mediaAdapter(tab(screen)) != null && mediaAdapter(tab(screen)).getItemCount() == 2);
        // getCurrentList gives the items the adapter is showing, in display order.
        List<DocumentImageData> items = mediaAdapter(tab(screen)).getCurrentList();
        assertTrue(items.get(0) instanceof DocumentImageData.Header);
        assertEquals("tx-pic", ((DocumentImageData.Child) items.get(1)).getMsgVo().getTxId());
    }

    @Test
    public void theFilesTabAsksTheHistoryServerForTheRoomsFiles() {
        // No messages are stored; only the request made by the files tab is checked.
        ChatRoom room = groupRoom();
        MediaCollectionFragment screen = openSharedMedia(ChatRoomTestHost.start(), room);

        // Tab index 1 is the second tab, which should swap DocumentFileFragment into the
        // container.
        screen.getBinding().tabLayout.getTabAt(1).select();

        // Both conditions are needed: the files tab must be in place and the server must have
        // received the history-single-chatroom request.
        ChatRoomTestHost.waitFor(() -> tab(screen) instanceof DocumentFileFragment
                && requests.containsKey("history-single-chatroom"));
        assertTrue(tab(screen).isVisible());
    }
}
