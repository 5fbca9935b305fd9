/*
 * Runs the app's chat connection against ChatPeer, a loopback socket server defined at the end of
 * the file, and checks what the app does with the frames it receives. setUp resets the database
 * helper and the room and member caches, signs in through ChatRoomTestHost, gives the shadow
 * active network internet capability and creates friend Amy under FRIEND. Each test sends a frame
 * such as @chat? or @file? through the peer. It then polls the database, the chat list, the open
 * chat's rows or the frames the app wrote back. Download tests also start an HttpServer held in
 * files, and tearDown closes the peer and that server only when a test created them.
 */
package com.ixvinix.talrenor.ui.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.ixvinix.talrenor.dao.main.MessageDao;
import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.chatroom.component.ChatBadgeCountUtils;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;
import com.ixvinix.talrenor.ui.chatroom.photoviewer.fragment.ChatRoomPhotoViewerPagerFragment;
import com.sun.net.httpserver.HttpServer;
import com.talrenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.account.ChatRoomManager;
import app.account.MemberManager;
import app.chat.ChatRoom;
import app.chat.Message2;
import app.chat.image.MessageManager;
import files.FileUtils;

/**
 * What the chat server hands the user over the chat connection, once logged in: a friend's
 * message goes to its room and the chat list, a blocked member's is deleted unseen, a received
 * file is downloaded and opened with a tap, a received photo downloaded and then shown, messages
 * shown in the open room are read and their sender gets a receipt, and a letter is stored as one.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceivedMessagesTest {

    /**
     * User id of Amy, the sender in every frame sent here; each frame is addressed to=10000000.
     */
    private static final String FRIEND = "20000001";
    private Context context;
    /**
     * Created by the tests that need the chat connection; null in the others.
     */
    private ChatPeer peer;
    /**
     * Loopback HTTP server for downloads, created only by the file and photo tests.
     */
    private HttpServer files;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        MessagePlusMainDaoHelper.release();
        ChatRoomManager.getInstance().clearCache();
        // Clearing the member cache keeps member state, such as Amy being blocked, from leaking
        // between tests.
        MemberManager.getInstance().memberCache.clear();
        ChatRoomTestHost.signIn(context);
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // Adds the internet capability to the shadow of the active network, so code that asks
        // ConnectivityManager for its capabilities sees a connection.
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        MemberManager.getInstance().createMember(context, FRIEND, 7, 1, "912345678", false, 3, null,
                "domain", "10.0.0.1", "Amy", 1, "", "20240101120000", "Amy", 2.5f, true);
    }

    @After
    public void tearDown() throws Exception {
        // peer and files stay null in tests that never create them, hence the checks.
        if (peer != null) {
            peer.close();
        }
        if (files != null) {
            files.stop(0);
        }
        System.clearProperty(ServerUrls.SERVER_SETTING);
        MessagePlusMainDaoHelper.getInstance(context).close();
        MessagePlusMainDaoHelper.release();
        ChatRoomManager.getInstance().clearCache();
        MemberManager.getInstance().memberCache.clear();
        MemberManager.getInstance().clearFriendList();
    }

    @Test
    public void aFriendsMessageGoesToItsRoomAndTheChatList() throws Exception {
        peer = new ChatPeer(context);
        // No room for FRIEND exists beforehand; the incoming message is expected to create it.
        peer.send("@chat?id=17340000200000010000001&from=" + FRIEND + "&to=10000000&text=hi there");

        // The room is looked up again after the wait, because the lambda cannot hand it out.
        ChatRoomTestHost.waitFor(() -> ChatRoomManager.getInstance().getRoomByUserId(context, FRIEND) != null);
        ChatRoom room = ChatRoomManager.getInstance().getRoomByUserId(context, FRIEND);
        ChatRoomTestHost.waitFor(() -> MessageDao.getInstance().getLastMessageByChatRoom(context, room.id) != null);
        assertEquals("hi there", MessageDao.getInstance().getLastMessageByChatRoom(context, room.id).text);
        // The new room has to appear in getChatRoomList, matched by id.
        assertTrue(ChatRoomManager.getInstance().getChatRoomList(context, null, false).stream()
                .anyMatch(listed -> room.id.equals(listed.id)));
        // Checks only the frames written so far: a delete request here would mean the friend's
        // message was treated like a blocked member's.
        assertTrue(peer.frames.stream().noneMatch(frame -> frame.startsWith("@delmsg?")));
    }

    @Test
    public void aBlockedMembersMessageIsDeletedUnseen() throws Exception {
        // Blocking is set before the connection opens, so the message comes from a member who is
        // already blocked.
        MemberManager.getInstance().setBlocked(context, FRIEND, true);
        peer = new ChatPeer(context);
        peer.send("@chat?id=17340000200000010000002&from=" + FRIEND + "&to=10000000&text=let me in");

        // frameStartingWith waits for the app to write the delete frame, which has to name the
        // received id.
        String delete = peer.frameStartingWith("@delmsg?");
        assertTrue(delete, delete.contains("17340000200000010000002"));
        ChatRoom room = ChatRoomManager.getInstance().getRoomByUserId(context, FRIEND);
        // Either no room was made or it holds no message, so nothing was shown.
        assertTrue(room == null || MessageDao.getInstance().getLastMessageByChatRoom(context, room.id) == null);
    }

    @Test
    public void aReceivedFileIsDownloadedAndOpenedWithATap() throws Exception {
        byte[] report = "the quarterly report".getBytes(StandardCharsets.UTF_8);
        files = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        files.createContext("/", exchange -> {
            // The request body is read through before replying, whatever the client sends.
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, report.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(report);
            }
        });
        files.start();
        // The full activity is needed because the file row is tapped and the started activity is
        // read from its shadow.
        MessagePlus activity = Robolectric.buildActivity(MessagePlus.class).setup().get();
        peer = new ChatPeer(context);
        ChatRoomFragment chat = ChatRoomTestHost.openChat(activity, FRIEND);

        String txId = "17340000200000010000003";
        // filesize is report.length, 20 bytes of UTF-8 text; fileurl points at this test's server,
        // which sends the same bytes for any path.
        peer.send("@file?id=" + txId + "&from=" + FRIEND + "&to=10000000&filename=report.txt&fileurl=http://127.0.0.1:"
                + files.getAddress().getPort() + "/file/report.txt&filesize=" + report.length + "&contenttype=text/plain");
        ListView list = chat.binding.chatHistory;
        View[] file = new View[1];
        ChatRoomTestHost.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Rows of received files carry the message txId as the tag of fileHimLayout; only
                // the rows currently shown are children of the ListView.
                View row = list.getChildAt(i).findViewById(R.id.fileHimLayout);
                if (row != null && txId.equals(row.getTag())) {
                    file[0] = row;
                }
            }
            return file[0] != null;
        });
        file[0].performClick();

        Intent[] started = new Intent[1];
        // getNextStartedActivity returns null until an activity has been started, so it is polled
        // and the result kept in the array.
        ChatRoomTestHost.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // The started intent carries an ACTION_VIEW intent in EXTRA_INTENT, as a chooser does, and
        // that inner intent has to point at report.txt.
        Intent view = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(started[0].toString(), view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString(), view.getData().toString().endsWith("report.txt"));
        // The downloaded bytes have to be at the path FileUtils derives from the txId and file
        // name, and the message has to be marked isDownloadOK "Y".
        File saved = new File(FileUtils.getFilePath(context, txId, "report.txt"));
        assertEquals("the quarterly report", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        Message2 message = MessageDao.getInstance().getMessageByTxIdAndRoomId(context, txId, chat.getCurrentChatRoom().id);
        assertEquals("Y", message.binaryField.isDownloadOK);
    }

    @Test
    public void aReceivedPhotoIsDownloadedWithATapAndThenOpensInTheViewer() throws Exception {
        byte[] photo = "a photo's bytes".getBytes(StandardCharsets.UTF_8);
        files = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // Only paths under /files/ are served; any other path gets the HttpServer's not-found
        // reply, so the download has to ask for files/p4.png under this context.
        files.createContext("/files/", exchange -> {
            exchange.sendResponseHeaders(200, photo.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(photo);
            }
        });
        files.start();
        // The photo's fileurl, files%2Fp4.png, carries no host, so this property points the app at
        // this server for the download.
        System.setProperty(ServerUrls.SERVER_SETTING, "http://127.0.0.1:" + files.getAddress().getPort() + "/");
        MessagePlus activity = Robolectric.buildActivity(MessagePlus.class).setup().get();
        peer = new ChatPeer(context);
        ChatRoomFragment chat = ChatRoomTestHost.openChat(activity, FRIEND);

        String txId = "17340000200000010000004";
        peer.send("@oriimage?id=" + txId + "&from=" + FRIEND + "&to=10000000&fileurl=files%2Fp4.png&filesize="
                + photo.length + "&contenttype=image%2Fpng");
        // photoRow returns null until the row for this txId is shown.
        ChatRoomTestHost.waitFor(() -> photoRow(chat, txId) != null);
        // The first tap, on a photo not yet downloaded, is expected to start its download.
        photoRow(chat, txId).findViewById(R.id.imageHimIcon).performClick();

        // Once downloaded the row is bound again: no progress, and a tap opens the app's viewer.
        ChatRoomTestHost.waitFor(() -> "Y".equals(MessageDao.getInstance()
                .getMessageByTxIdAndRoomId(context, txId, chat.getCurrentChatRoom().id).binaryField.isDownloadOK)
                && photoRow(chat, txId).findViewById(R.id.downloadArea).getVisibility() == View.GONE);
        // Once the photo is downloaded, the second tap should open the viewer inside the app.
        photoRow(chat, txId).findViewById(R.id.imageHimIcon).performClick();
        ChatRoomTestHost.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragmentArea)
                instanceof ChatRoomPhotoViewerPagerFragment);
        // Idling for a second lets any delayed start run before the test asserts that none
        // happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No outside "open with" chooser: that is for received files.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theViewerOpenedWithoutARoomStopsLoadingAndShowsNoPhoto() {
        MessagePlus activity = Robolectric.buildActivity(MessagePlus.class).setup().get();
        // as a chat whose room is not known yet opens it: a message id, no room id
        ChatRoomPhotoViewerPagerFragment viewer = new ChatRoomPhotoViewerPagerFragment();
        Bundle args = new Bundle();
        args.putString("txId", "17340000200000010000004");
        viewer.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentArea, viewer).commitNow();

        // The pager becoming visible marks the end of loading; by then the progress container has
        // to be gone and the adapter has to hold 0 items.
        ChatRoomTestHost.waitFor(() -> viewer.viewPager.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, viewer.requireView().findViewById(R.id.progress_container).getVisibility());
        assertEquals(0, viewer.viewPager.getAdapter().getItemCount());
    }

    @Test
    public void messagesShownInTheRoomAreReadAndTheSenderGetsAReceipt() throws Exception {
        MessagePlus activity = Robolectric.buildActivity(MessagePlus.class).setup().get();
        peer = new ChatPeer(context);
        peer.send("@chat?id=17340000200000010000006&from=" + FRIEND + "&to=10000000&text=seen it?");
        ChatRoomTestHost.waitFor(() -> ChatRoomManager.getInstance().getRoomByUserId(context, FRIEND) != null);
        String roomId = ChatRoomManager.getInstance().getRoomByUserId(context, FRIEND).id;
        // the chat list counts it
        ChatRoomTestHost.waitFor(() -> ChatBadgeCountUtils.getBadgeCount(roomId) == 1);

        // Opening the chat shows the message, which should mark it read and send a receipt to the
        // sender through the peer.
        ChatRoomTestHost.openChat(activity, FRIEND);
        // The trailing & in the prefix keeps a longer id with the same start from matching.
        String receipt = peer.frameStartingWith("@read?id=17340000200000010000006&");
        assertTrue(receipt, receipt.contains("&reset=1"));
        assertEquals("Y", MessageDao.getInstance().getMessageByTxIdAndRoomId(context, "17340000200000010000006",
                roomId).binaryField.isRead);
        // Polled, since the badge may drop to 0 only after the receipt.
        ChatRoomTestHost.waitFor(() -> ChatBadgeCountUtils.getBadgeCount(roomId) == 0);
    }

    @Test
    public void aFriendsLetterIsStoredAsALetter() throws Exception {
        peer = new ChatPeer(context);
        // a picture on the letter paper L1
        peer.send("@image?id=17340000200000010000005&from=" + FRIEND + "&to=10000000&letter=L1&filename=letter.jpg");

        ChatRoomTestHost.waitFor(() -> ChatRoomManager.getInstance().getRoomByUserId(context, FRIEND) != null);
        ChatRoom room = ChatRoomManager.getInstance().getRoomByUserId(context, FRIEND);
        ChatRoomTestHost.waitFor(() -> MessageDao.getInstance().getLastMessageByChatRoom(context, room.id) != null);
        // The letter value from the frame, L1, is expected to be stored in binaryField.isLetter.
        assertEquals("L1", MessageDao.getInstance().getLastMessageByChatRoom(context, room.id).binaryField.isLetter);
    }

    /** The shown row of the received photo, or null. */
    private static View photoRow(ChatRoomFragment chat, String txId) {
        // Only rows currently laid out are children of the ListView, so a row scrolled out of view
        // is not found.
        ListView list = chat.binding.chatHistory;
        for (int i = 0; i < list.getChildCount(); i++) {
            View icon = list.getChildAt(i).findViewById(R.id.imageHimIcon);
            // A row matches when the tag of its imageHimIcon holds the message txId.
            if (icon != null && txId.equals(icon.getTag())) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * A chat server on this machine: the app's chat connection logs in to it, it keeps every frame
     * the app writes and hands the app frames as the server does (the codec of the network part's
     * ChatSocketTest).
     */
    private static final class ChatPeer implements AutoCloseable {
        /**
         * Every decoded frame the app wrote, in order of arrival; a CopyOnWriteArrayList because
         * the reader thread adds frames while the test thread streams over them.
         */
        final List<String> frames = new CopyOnWriteArrayList<>();
        private final ServerSocket server;
        private final Thread reader;
        /**
         * volatile because the reader thread sets it on accept while the test thread uses it in
         * send.
         */
        private volatile Socket socket;

        ChatPeer(Context context) throws Exception {
            // Ephemeral loopback port with a backlog of 1; the reader accepts a single connection,
            // the app's chat connection.
            server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
            // The app's TCP address is set before startConnection, so the connection is made to
            // this server.
            AppPreferences2.setTcpPort(server.getLocalPort());
            AppPreferences2.tcpIp = "127.0.0.1";
            reader = new Thread(() -> {
                // Only the first connection is accepted. The loop ends when readFrame throws, on
                // close or end of stream, and the catch lets the thread finish.
                try (Socket accepted = server.accept()) {
                    socket = accepted;
                    InputStream in = accepted.getInputStream();
                    while (true) {
                        String frame = readFrame(in);
                        frames.add(frame);
                        if (frame.startsWith("@login?id=")) {
                            // Answers a login with @accept and the same id: substring from 10
                            // skips "@login?id=" and stops at the first &, so "@login?id=abc&x=1"
                            // gives "@accept?id=abc&cnid=s1&".
                            send("@accept?id=" + frame.substring(10, frame.indexOf('&')) + "&cnid=s1&");
                        }
                    }
                } catch (Exception ignored) {
                    // closed
                }
            });
            reader.start();
            MessageManager.startConnection(MessageManager.getInstance(), context);
            // Waits until the app reports that it is logged in, which needs the accept above; by
            // then socket is set, so tests can call send.
            ChatRoomTestHost.waitFor(() -> DynamicData.isLoginDs);
        }

        /**
         * synchronized so the reader thread's accept reply and a test's send never interleave on
         * the socket. A frame is a five-byte header giving the payload length in decimal, one
         * digit per byte shifted left by 3. It is followed by the payload, each byte XORed with
         * the header bytes in turn and then with the previous encoded byte.
         */
        synchronized void send(String text) throws Exception {
            byte[] payload = text.getBytes(StandardCharsets.UTF_8);
            byte[] header = new byte[5];
            // Fills digits from the last header byte backwards: a length of 123 gives digits
            // 0,0,1,2,3, so bytes 0,0,8,16,24; only the five lowest digits of the length are kept.
            for (int i = 4, n = payload.length; i >= 0; i--, n /= 10) header[i] = (byte) ((n % 10) << 3);
            byte[] data = new byte[payload.length];
            for (int i = 0; i < payload.length; i++) {
                int masked = (payload[i] ^ header[i % 5]) & 0xFF;
                // Chaining on the previous encoded byte makes each byte after the first depend on
                // the one before it; readFrame undoes both steps.
                data[i] = (byte) (i > 0 ? masked ^ (data[i - 1] & 0xFF) : masked);
            }
            OutputStream out = socket.getOutputStream();
            out.write(header);
            out.write(data);
            out.flush();
        }

        /**
         * Reads one frame: the header's length digits, then exactly that many bytes, undoing both
         * XOR steps. It throws EOFException when fewer than five header bytes arrive, and that
         * ends the reader thread.
         */
        private static String readFrame(InputStream in) throws Exception {
            byte[] header = in.readNBytes(5);
            if (header.length < 5) throw new java.io.EOFException();
            int length = 0;
            // Each header byte holds one digit in bits 3 to 6, so the bytes 0,0,8,16,24 give a
            // length of 123.
            for (byte b : header) length = length * 10 + (((b & 0xFF) >> 3) & 15);
            byte[] data = in.readNBytes(length);
            byte[] out = new byte[length];
            for (int i = length - 1; i >= 0; i--) {
                // XORs with the still encoded previous byte from data, matching send, then with
                // the header byte at the same position modulo 5.
                int raw = (data[i] & 0xFF) ^ (i > 0 ? (data[i - 1] & 0xFF) : 0);
                out[i] = (byte) (raw ^ (header[i % 5] & 0xFF));
            }
            return new String(out, StandardCharsets.UTF_8);
        }

        String frameStartingWith(String start) {
            // Polls until a frame with the prefix has arrived, then returns the first such frame.
            ChatRoomTestHost.waitFor(() -> frames.stream().anyMatch(f -> f.startsWith(start)));
            return frames.stream().filter(f -> f.startsWith(start)).findFirst().get();
        }

        @Override
        public void close() throws Exception {
            // Disconnects the app first, then resets isLoginDs so the next peer's wait for login
            // cannot pass on the old flag. Closing the server and the socket makes the reader's
            // accept or read throw, and join gives the thread up to 2000 ms to end.
            MessageManager.getInstance().disconnect();
            DynamicData.isLoginDs = false;
            server.close();
            if (socket != null) {
                socket.close();
            }
            reader.join(2000);
        }
    }
}
