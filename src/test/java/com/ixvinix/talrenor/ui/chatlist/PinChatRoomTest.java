/*
 * Runs the chat list against a local HTTP server. setUp starts a com.sun.net.httpserver server on
 * a free port, points ServerUrls.SERVER_SETTING at it and marks the network online. The handler
 * records each request's path and body in requests, except head shot downloads, and answers every
 * request with the JSON in reply, which each test sets before acting. pickFromContextMenu imitates
 * the long press and the menu tap by calling onContextItemSelected with a proxy MenuItem. The
 * tests then read the recorded request, the list rows and the stored ChatRoom.
 */
package com.ixvinix.talrenor.ui.chatlist;

import static com.ixvinix.talrenor.ui.chatlist.ChatListTestSupport.friendRoom;
import static com.ixvinix.talrenor.ui.chatlist.ChatListTestSupport.listAdapter;
import static com.ixvinix.talrenor.ui.chatlist.ChatListTestSupport.openChatTab;
import static com.ixvinix.talrenor.ui.chatlist.ChatListTestSupport.row;
import static com.ixvinix.talrenor.ui.chatlist.ChatListTestSupport.shown;
import static com.ixvinix.talrenor.ui.chatlist.ChatListTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ListView;

import app.chat.ChatRoom;

import com.ixvinix.talrenor.dao.main.ChatRoomDao;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment;
import com.sun.net.httpserver.HttpServer;
import com.talrenor.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** Pin from the chat list's context menu: the request goes to the server, the list follows its answer. */
@RunWith(RobolectricTestRunner.class)
public class PinChatRoomTest {

    private Context context;
    private HttpServer server;
    /**
     * Bounded at four entries; the server's thread adds to it while the test thread polls it.
     */
    private final BlockingQueue<String> requests = new ArrayBlockingQueue<>(4);
    /**
     * Volatile because the test thread writes it and the server thread reads it.
     */
    private volatile String reply;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ChatListTestSupport.signIn(context);
        // Port 0 lets the system choose a free port, which is read back when the server address
        // goes into the system property.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // the head shots that the screens fetch on their own are passed over
            if (!exchange.getRequestURI().getPath().contains("/headshot/")) {
                requests.add(exchange.getRequestURI().getPath() + " "
                        + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
            // Every request, head shots included, gets this same body with status 200 and a length
            // equal to its byte count.
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        System.setProperty(ServerUrls.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // The phone is online: pinning asks the connectivity service first.
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The active network is given the internet capability, so the connectivity check that
        // comes before pinning passes.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrls.SERVER_SETTING);
        server.stop(0);
        ChatListTestSupport.reset(context);
    }

    /** Picks the menu item on the room's row, as a long press and a tap on the item would. */
    private void pickFromContextMenu(ChatRoomListFragment fragment, int position, int itemId) {
        ListView list = fragment.getBinding().chatRoomListView;
        // The position counts the list's header views and the id is the adapter position: row 1
        // under one header gives position 2 and id 1.
        AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(
                list, position + list.getHeaderViewsCount(), position);
        // Only getItemId and getMenuInfo are answered; every other call returns null.
        MenuItem item = (MenuItem) Proxy.newProxyInstance(MenuItem.class.getClassLoader(), new Class<?>[]{MenuItem.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getItemId": return itemId;
                        case "getMenuInfo": return info;
                        default: return null;
                    }
                });
        // True means the fragment handled the item.
        assertTrue(fragment.onContextItemSelected(item));
    }

    private ChatRoomListFragment listOfAmyAndBen() {
        friendRoom(context, "10000001", "Amy", 0, "20240101120000");
        // The second room's last message is older, so it sorts below the first and sits at row 1
        // before pinning.
        friendRoom(context, "10000002", "Ben", 0, "20240101110000");
        ChatRoomListFragment fragment = shown(openChatTab(), ChatRoomListFragment.class);
        waitUntil(() -> listAdapter(fragment).getCount() == 2);
        assertEquals("10000002", row(fragment, 1).chatRoomId);
        return fragment;
    }

    @Test
    public void pinningSendsTheRequestAndMovesTheRoomToTheTop() throws Exception {
        reply = "{\"cause\":0}";
        ChatRoomListFragment fragment = listOfAmyAndBen();

        pickFromContextMenu(fragment, 1, R.id.menu_pin);

        // Waits up to ten seconds because the request reaches the server from another thread.
        String request = requests.poll(10, TimeUnit.SECONDS);
        assertNotNull(request);
        assertTrue(request, request.startsWith("/") && request.contains("PinChatRoom "));
        // The JSON body starts after the first space, where the handler joined the path and the
        // body.
        JSONObject body = new JSONObject(request.substring(request.indexOf(' ') + 1));
        assertEquals("10000000", body.getString("userid"));
        assertEquals("10000002", body.getString("roomid"));
        assertEquals("add", body.getString("action"));

        // Cause 0 counts as success: the room moves to row 0 and is stored as pinned.
        waitUntil(() -> "10000002".equals(row(fragment, 0).chatRoomId));
        ChatRoom stored = ChatRoomDao.getInstance().getRoomByRoomPrimaryId(context, "10000002");
        assertTrue(stored.pinned);
    }

    @Test
    public void aRefusalKeepsTheRoomUnpinnedAndShowsTheServersText() throws Exception {
        // A nonzero cause with text is a refusal, and the app shows that text in an alert.
        reply = "{\"cause\":5,\"text\":\"too many pinned rooms\"}";
        ChatRoomListFragment fragment = listOfAmyAndBen();

        pickFromContextMenu(fragment, 1, R.id.menu_pin);

        assertNotNull(requests.poll(10, TimeUnit.SECONDS));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("too many pinned rooms", shadowOf(dialog).getMessage().toString());
        assertFalse(ChatRoomDao.getInstance().getRoomByRoomPrimaryId(context, "10000002").pinned);
        // The room order stays as it was.
        assertEquals("10000001", row(fragment, 0).chatRoomId);
    }
}
