/*
 * Runs ShareTargetListActivity on SEND and SEND_MULTIPLE intents and waits through
 * MediaTestHost.waitFor for the pending share or the room list. It then picks the first room,
 * confirms, and opens the MessagePlus intent it started, expecting a ChatRoomFragment for the
 * friend's room. A send is checked at two ends: a LocalChatPeer must receive the frame, and
 * MessageDao's last message in the room must hold the text or type. For pictures, a local
 * HttpServer answers the /media upload with fixed file URLs, and the chat frame must carry the
 * returned fileurl.
 */
package com.ixvinix.talrenor.global.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.ixvinix.talrenor.dao.main.MessageDao;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;
import com.ixvinix.talrenor.ui.schedule.ScheduleTestSupport;
import com.ixvinix.talrenor.ui.chatlist.adapter.ChatRoomChooserAdapter;
import com.ixvinix.talrenor.ui.video.MediaTestHost;
import com.sun.net.httpserver.HttpServer;
import com.talrenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.account.ChatRoomManager;
import app.account.MemberManager;
import app.chat.ChatRoom;

/**
 * Sharing into the app from another app: the share sheet opens ShareTargetListActivity with a
 * SEND intent, the chat rooms are listed, and the chosen room opens on the main screen and gets the
 * shared text or picture, which goes to the chat server. What can't be shared is refused with its reason, and the notice closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareIntoAppTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        MediaTestHost.signIn();
        // the phone is online (the chat connection and the sends check it)
        android.net.ConnectivityManager cm = context.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The INTERNET capability is attached to whatever network Robolectric reports as active.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // A fresh helper and an empty room cache keep rooms from earlier tests out of the list, so
        // the first entry is this test's room.
        MessagePlusMainDaoHelper.release();
        ChatRoomManager.getInstance().clearCache();
        // Granted in advance so the screen can read shared images and videos without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    @After
    public void tearDown() {
        MessagePlusMainDaoHelper.getInstance(context).close();
        MessagePlusMainDaoHelper.release();
        ChatRoomManager.getInstance().clearCache();
    }

    private static ShareTargetListActivity share(Intent intent) {
        return Robolectric.buildActivity(ShareTargetListActivity.class, intent).setup().get();
    }

    /** The friend's room, to share into. */
    private ChatRoom friendsRoom() {
        // Creates Amy as a member and opens her room; being the only room, it is the first entry
        // the chooser lists.
        MemberManager.getInstance().createMember(context, "10000001", 7, 1, "912345678", false, 3, null,
                "domain", "10.0.0.1", "Amy", 1, "", "20240101120000", "Amy", 2.5f, true);
        return ChatRoomManager.getInstance().findOrCreateRoom(context, "10000001", null);
    }

    /**
     * The user picks the first room and confirms; the share screen starts the main screen (with the
     * chat connection open), which opens the room over the chat tab and sends the share there.
     */
    private ChatRoomFragment shareToFirstRoom(ShareTargetListActivity activity) {
        // Room loading finishes after setup returns, so the test waits for the adapter and a
        // visible list before clicking.
        MediaTestHost.waitFor(() -> activity.getAdapter() != null
                && activity.binding.listView.getVisibility() == View.VISIBLE);
        // The chat-room tab must be selected by default.
        assertTrue(activity.binding.btnChatRoom.isChecked());
        ChatRoomChooserAdapter rooms = (ChatRoomChooserAdapter) activity.getAdapter();
        // Clicks group 0, child 0 of the expandable list, which is the first listed room.
        rooms.onChildClick(activity.binding.listView, null, 0, 0, 0);
        activity.binding.btnDone.performClick();
        // Done opens a confirmation dialog; its positive button accepts the share, and idling the
        // looper lets the screen finish.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        Intent next = shadowOf(activity).getNextStartedActivity();
        // menuMode is static on MessagePlus and is reset before the main screen is built from the
        // intent the share screen started.
        MessagePlus.menuMode = 0;
        MessagePlus main = Robolectric.buildActivity(MessagePlus.class, next).setup().get();
        // The room fragment is created asynchronously, so the test waits for it in the fragment
        // area and then expects the bottom bar on the chat item.
        MediaTestHost.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragmentArea) instanceof ChatRoomFragment);
        assertEquals(R.id.chatItem, main.getBottomNavigationView().getSelectedItemId());
        return (ChatRoomFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmentArea);
    }

    @Test
    public void sharedTextGoesToTheChosenChatRoom() throws Exception {
        ChatRoom room = friendsRoom();
        ShareTargetListActivity activity = share(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://example.invalid/page"));
        MediaTestHost.waitFor(() -> activity.getPendingShare() != null);
        // A plain text share is share type 1; in the tests below a maps link is type 2 and a PNG
        // is type 3.
        assertEquals(1, activity.getPendingShare().getShareType());

        // The peer is opened before shareToFirstRoom builds the main screen, whose chat connection
        // is expected to reach it; the block closes it afterwards.
        try (ScheduleTestSupport.LocalChatPeer server = new ScheduleTestSupport.LocalChatPeer()) {
            assertEquals("10000001", shareToFirstRoom(activity).requireArguments().getString("user_id"));
            // The frame carrying the shared host must be a @chat? message, and the same text must
            // be stored as the room's last message.
            assertTrue(server.frameWith("example.invalid").startsWith("@chat?"));
            assertEquals("https://example.invalid/page", MessageDao.getInstance().getLastMessageByChatRoom(context, room.id).text);
        }
    }

    /** A second share handed to the screen while it is still open is the one sent, not the first. */
    @Test
    public void aNewShareToTheOpenScreenIsTheOneSent() throws Exception {
        ChatRoom room = friendsRoom();
        ShareTargetListActivity activity = share(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://example.invalid/first"));
        MediaTestHost.waitFor(() -> activity.getAdapter() != null
                && activity.binding.listView.getVisibility() == View.VISIBLE);
        // The second SEND reaches the open screen through onNewIntent; the wait holds until the
        // pending share's first URI ends with second, showing the first share was replaced.
        activity.onNewIntent(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://example.invalid/second"));
        MediaTestHost.waitFor(() -> activity.getPendingShare().getUris().get(0).toString().endsWith("second"));

        try (ScheduleTestSupport.LocalChatPeer server = new ScheduleTestSupport.LocalChatPeer()) {
            shareToFirstRoom(activity);
            assertEquals("https://example.invalid/second", MessageDao.getInstance().getLastMessageByChatRoom(context, room.id).text);
        }
    }

    @Test
    public void aSharedPictureGoesToTheChosenChatRoom() throws Exception {
        sharePicture("shared.png");
    }

    /** A picture whose name is not ASCII (its upload's part header takes more bytes than characters). */
    @Test
    public void aSharedPictureWithANonAsciiNameGoesToTheChosenChatRoom() throws Exception {
        sharePicture("相片 café.png");
    }

    private void sharePicture(String name) throws Exception {
        ChatRoom room = friendsRoom();
        // A 40 by 30 ARGB PNG written into the app's files directory and shared as a file URI.
        File picture = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShareTargetListActivity activity = share(new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture)));
        MediaTestHost.waitFor(() -> activity.getPendingShare() != null);
        assertEquals(3, activity.getPendingShare().getShareType());

        // the app server takes the picture's upload (asps:media) before the chat server gets its message
        HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        files.createContext("/media", exchange -> {
            // The request body is read in full before the reply, so the client's upload completes.
            exchange.getRequestBody().readAllBytes();
            byte[] reply = "{\"resultCode\":\"00\",\"fileUrl\":\"files/p1.png\",\"iconUrl\":\"files/i1.png\",\"fileSize\":\"99\"}"
                    .getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer to send no body, which is used for HEAD; other
            // requests get the JSON reply with its byte length.
            exchange.sendResponseHeaders(200, "HEAD".equals(exchange.getRequestMethod()) ? -1 : reply.length);
            if (!"HEAD".equals(exchange.getRequestMethod())) exchange.getResponseBody().write(reply);
            exchange.close();
        });
        files.start();
        try (ScheduleTestSupport.LocalChatPeer server = new ScheduleTestSupport.LocalChatPeer()) {
            // The server setting points at the local server before the share is sent, so the
            // upload goes there.
            System.setProperty(ServerUrls.SERVER_SETTING, "http://127.0.0.1:" + files.getAddress().getPort() + "/");
            shareToFirstRoom(activity);
            // The frame is found by the URL-encoded fileurl from the upload reply, files/p1.png
            // with the slash as %2F, and must be an @oriimage? message.
            assertTrue(server.frameWith("fileurl=files%2Fp1.png").startsWith("@oriimage?"));
            assertEquals("@oriimage?", MessageDao.getInstance().getLastMessageByChatRoom(context, room.id).type);
        } finally {
            // stop(0) shuts the server without waiting and runs even when an assertion above
            // failed.
            files.stop(0);
        }
    }

    @Test
    public void aMapsLinkIsSharedAsALocation() {
        ShareTargetListActivity activity = share(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "http://maps.google.com/maps?q=25.03,121.56"));
        MediaTestHost.waitFor(() -> activity.getPendingShare() != null);
        assertEquals(2, activity.getPendingShare().getShareType());
    }

    private void assertRefused(Intent intent, String reason) {
        ShareTargetListActivity activity = share(intent);
        // A refused share shows a dialog whose message is the reason; its positive button closes
        // it, and the screen must then finish.
        MediaTestHost.waitFor(() -> activity.getDialog() != null && activity.getDialog().isShowing());
        assertEquals(reason, shadowOf(activity.getDialog()).getMessage().toString());
        activity.getDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void whatCannotBeSharedIsRefusedWithItsReason() {
        // a video share that carries no video
        assertRefused(new Intent(Intent.ACTION_SEND).setType("video/mp4"), context.getString(R.string.share_target_null));
        // several videos at once
        ArrayList<Uri> videos = new ArrayList<>();
        videos.add(Uri.parse("content://media/external/video/media/1"));
        videos.add(Uri.parse("content://media/external/video/media/2"));
        assertRefused(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("video/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, videos), context.getString(R.string.share_type_error));
        // a share without a type
        assertRefused(new Intent(Intent.ACTION_SEND), context.getString(R.string.share_type_error));
    }
}
