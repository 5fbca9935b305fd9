/*
 * Checks the video player against a local HTTP server whose behaviour each test switches through
 * the status, stalls and chunked fields. Each test stores a video message in the main DAO, starts
 * a host activity and opens the player over an existing fragment with the chat room's bundle keys.
 * It then waits for the player's current media item, a toast or an alert dialog. The server
 * setting points at this server, so ServerUrls.getBaseUrl plus the attachment path is the streamed
 * url. tearDown lets any stalled request go before stopping the server.
 */
package com.ixvinix.talrenor.ui.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;

import com.ixvinix.talrenor.dao.main.MessageDao;
import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.ui.video.fragment.VideoPlayerFragment;
import com.sun.net.httpserver.HttpServer;
import com.talrenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.chat.BinaryField;
import app.chat.CelebrityField;
import app.chat.MessageAttachment;
import app.chat.RoomFlagUpdate;
import app.util.CommonUtils2;
import files.FileUtils;

/**
 * Playing a chat video: the player opens as the chat room opens it (txId, room and title), streams
 * the message's video from the app server, and Save downloads it into the Movies folder. A video
 * whose access time has passed, that the server no longer has, or whose message is gone is not
 * played; the notice's confirm closes the player.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    private static final String ROOM = "room-amy";
    /**
     * Every video request is served these bytes, and saved files are compared with them byte for
     * byte.
     */
    private static final byte[] VIDEO = "mp4 bytes of the clip".getBytes(StandardCharsets.UTF_8);

    private Context context;
    private HttpServer server;
    /**
     * Any status other than 200 is answered with no body. The field is volatile because the
     * handler runs on pool threads while tests change it.
     */
    private volatile int status = 200;
    /** When set, the server answers 200 but sends only half the video and then nothing more. */
    private volatile boolean stalls;
    /** When set, the server answers 200 with the video chunked, without a Content-Length. */
    private volatile boolean chunked;
    /**
     * Holds a stalled response open until tearDown counts it down, or until 60 seconds pass.
     */
    private final CountDownLatch released = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        MediaTestHost.signIn();
        // Released after signIn, so the stored messages go into a freshly opened helper.
        MessagePlusMainDaoHelper.release();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            if (status != 200) {
                // A length of -1 sends no body, so for example status 204 reaches the app as an
                // empty reply.
                exchange.sendResponseHeaders(status, -1);
                exchange.close();
                return;
            }
            if (stalls) {
                // Advertises the full length but writes half the bytes (length / 2, rounded down),
                // so the client keeps waiting for the rest.
                exchange.sendResponseHeaders(200, VIDEO.length);
                OutputStream out = exchange.getResponseBody();
                out.write(VIDEO, 0, VIDEO.length / 2);
                out.flush();
                try {
                    released.await(60, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                exchange.close();
                return;
            }
            // With chunked set, length 0 makes the server use chunked transfer encoding; otherwise
            // the exact length is sent.
            exchange.sendResponseHeaders(200, chunked ? 0 : VIDEO.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(VIDEO);
            }
        });
        // A cached pool lets a stalled request hold one thread while later requests are still
        // answered.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.setProperty(ServerUrls.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrls.SERVER_SETTING);
        // Counting down before stop lets a stalled handler finish at once instead of waiting out
        // its 60 seconds.
        released.countDown();
        server.stop(0);
        MessagePlusMainDaoHelper.getInstance(context).close();
        MessagePlusMainDaoHelper.release();
    }

    private void storeVideoMessage(String txId, String fileName, String expireTime) {
        // Stores a video message in ROOM. Its attachment path is chat/<fileName> and its size is
        // VIDEO.length. A null expireTime lets the video play, while a timestamp long past makes
        // it expired.
        MessageDao.getInstance().createMessage(context, txId, "@video?", "@sent?", "10000001", null,
                "", 1, "10000001", ROOM, null, null, null, null, null, null,
                new BinaryField(true, false, "N", "N", "N", false, "N", false, false),
                new RoomFlagUpdate(null, "1704110700", MediaTestHost.ME, null, null),
                new MessageAttachment(fileName, "video/mp4", "chat/" + fileName, null, expireTime, VIDEO.length),
                new CelebrityField(null, null, null, null));
    }

    /** Opens the player over the chat as ChatRoomFragmentOperationHelper.playVideo does. */
    private VideoPlayerFragment openPlayer(FragmentActivity activity, String txId) {
        // A fragment is committed into the container first, so addFragmentWithHide has one to hide
        // under the player.
        Fragment chat = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fragmentArea, chat).commitNow();
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_txid", txId);
        bundle.putString("bundle_key_chatRoomId", ROOM);
        bundle.putString("bundle_key_title", "Amy");
        VideoPlayerFragment player = new VideoPlayerFragment();
        CommonUtils2.addFragmentWithHide(activity.getSupportFragmentManager(), chat, player, R.id.fragmentArea,
                bundle, Collections.emptyList());
        // Returns once the player's view exists; loading and checks may still be running.
        MediaTestHost.waitFor(() -> player.getView() != null);
        return player;
    }

    private static Uri playing(VideoPlayerFragment fragment) {
        Player player = fragment.getBinding().videoView.getPlayer();
        MediaItem item = player == null ? null : player.getCurrentMediaItem();
        // Returns null when there is no player, no current item or no local configuration; the
        // tests read null as nothing playing.
        return item == null || item.localConfiguration == null ? null : item.localConfiguration.uri;
    }

    @Test
    public void theVideoStreamsFromTheServerAndSaveKeepsItInMovies() throws Exception {
        storeVideoMessage("tx-clip", "clip.mp4", null);
        FragmentActivity activity = MediaTestHost.start();
        VideoPlayerFragment player = openPlayer(activity, "tx-clip");

        // The streamed url is the configured base url plus the attachment path.
        Uri expected = Uri.parse(ServerUrls.getBaseUrl() + "chat/clip.mp4");
        MediaTestHost.waitFor(() -> expected.equals(playing(player)));
        assertEquals("Amy", player.getBinding().title.getText().toString());

        // Save fetches the video again. On success, it shows the video_saved toast and the file is
        // at the Movies path for the same name.
        player.getBinding().btnSave.performClick();
        File saved = new File(FileUtils.getMoviesPath("clip.mp4"));
        MediaTestHost.waitFor(() -> context.getString(R.string.video_saved).equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(VIDEO, Files.readAllBytes(saved.toPath()));
    }

    /** The server sends the video chunked, with no length: Save still keeps the whole video in Movies. */
    @Test
    public void aVideoSentWithoutALengthIsSavedWhole() throws Exception {
        storeVideoMessage("tx-chunked", "chunked.mp4", null);
        FragmentActivity activity = MediaTestHost.start();
        VideoPlayerFragment player = openPlayer(activity, "tx-chunked");
        Uri expected = Uri.parse(ServerUrls.getBaseUrl() + "chat/chunked.mp4");
        MediaTestHost.waitFor(() -> expected.equals(playing(player)));

        // Set only after playback has started, so only the save download is chunked.
        chunked = true;
        player.getBinding().btnSave.performClick();
        File saved = new File(FileUtils.getMoviesPath("chunked.mp4"));
        MediaTestHost.waitFor(() -> context.getString(R.string.video_saved).equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(VIDEO, Files.readAllBytes(saved.toPath()));
    }

    /**
     * The server answers 200 and stops halfway through the video: the download fails on its read
     * timeout, Save says the video cannot be downloaded and leaves no file in Movies.
     */
    @Test
    public void aDownloadThatBreaksOffIsNotReportedAsSaved() throws Exception {
        storeVideoMessage("tx-cut", "cut.mp4", null);
        FragmentActivity activity = MediaTestHost.start();
        VideoPlayerFragment player = openPlayer(activity, "tx-cut");
        Uri expected = Uri.parse(ServerUrls.getBaseUrl() + "chat/cut.mp4");
        MediaTestHost.waitFor(() -> expected.equals(playing(player)));

        // Set after playback starts, so only the save request stalls.
        stalls = true;
        player.getBinding().btnSave.performClick();
        // the app reads with a 15 s timeout
        long end = System.nanoTime() + Duration.ofSeconds(40).toNanos();
        // Waits up to 40 seconds for any toast, more than twice the read timeout, instead of using
        // waitFor's 10-second limit.
        while (ShadowToast.getTextOfLatestToast() == null && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals(context.getString(R.string.photo_can_not_download), ShadowToast.getTextOfLatestToast());
        // The partial download must leave no file behind.
        assertFalse(new File(FileUtils.getMoviesPath("cut.mp4")).exists());
    }

    private static void assertNoticeClosesThePlayer(FragmentActivity activity, String notice) {
        // No player is passed, so the nothing-playing check is skipped.
        assertNoticeClosesThePlayer(activity, notice, null);
    }

    /** The notice shows while nothing plays (when player is given), and its confirm closes the player. */
    private static void assertNoticeClosesThePlayer(FragmentActivity activity, String notice, VideoPlayerFragment player) {
        // Waits until an alert dialog is showing, then checks its message and presses the positive
        // button. The player must then leave the container.
        MediaTestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        if (player != null) {
            assertEquals(null, playing(player));
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(notice, ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MediaTestHost.waitFor(() -> !(MediaTestHost.top(activity) instanceof VideoPlayerFragment));
    }

    @Test
    public void aVideoPastItsAccessTimeIsNotFetched() {
        // The access time has long passed, so the player shows the expired notice instead of
        // fetching the video.
        storeVideoMessage("tx-old", "old.mp4", "20010101000000");
        FragmentActivity activity = MediaTestHost.start();
        VideoPlayerFragment player = openPlayer(activity, "tx-old");
        assertNoticeClosesThePlayer(activity, context.getString(R.string.file_has_expired_access), player);
    }

    @Test
    public void aVideoTheServerNoLongerHasIsNotPlayed() {
        // Every request, the playback fetch included, gets status 204 with no body.
        status = 204;
        storeVideoMessage("tx-gone", "gone.mp4", null);
        FragmentActivity activity = MediaTestHost.start();
        VideoPlayerFragment player = openPlayer(activity, "tx-gone");
        assertNoticeClosesThePlayer(activity, context.getString(R.string.file_has_expired_access), player);
    }

    @Test
    public void aMissingMessageCannotBePlayed() {
        // No message is stored for tx-none, so the player opens with nothing to look up.
        FragmentActivity activity = MediaTestHost.start();
        VideoPlayerFragment player = openPlayer(activity, "tx-none");
        assertNotNull(player);
        assertNoticeClosesThePlayer(activity, context.getString(R.string.file_cannot_play));
    }
}
