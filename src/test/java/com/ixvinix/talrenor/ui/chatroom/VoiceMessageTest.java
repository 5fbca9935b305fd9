package com.ixvinix.talrenor.ui.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.chatroom.adapter.MediaMenuAdapter;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;
import com.ixvinix.talrenor.util.device.DeviceManager;
import com.sun.net.httpserver.HttpServer;
import com.talrenor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.account.ChatRoomManager;
import app.account.MemberManager;
import app.audio.AudioPlayer;
import app.chat.image.MessageManager;
import app.support.NotificationChannels;

/**
 * A voice message in the chat with friend Amy: recorded while the recorder's button is held,
 * sent over the chat connection with its sound, shown with its length; and Amy's voice message
 * played. The chat server and the file server run on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceMessageTest {

    /** The frames the chat server got from the app, and the sound streamed after an @audio? frame. */
    private final List<String> frames = new CopyOnWriteArrayList<>();
    private final ByteArrayOutputStream sentSound = new ByteArrayOutputStream();
    private ServerSocket chatServer;
    private HttpServer fileServer;
    private volatile OutputStream toApp;

    @After
    public void tearDown() throws Exception {
        MessageManager.getInstance().disconnect();
        DynamicData.isLoginDs = false;
        System.clearProperty(ServerUrls.SERVER_SETTING);
        ShadowAudioRecord.clearSource();
        AppPreferences2.imei = null;
        if (chatServer != null) chatServer.close();
        if (fileServer != null) fileServer.stop(0);
        MessagePlusMainDaoHelper.getInstance(RuntimeEnvironment.getApplication()).close();
        MessagePlusMainDaoHelper.release();
        ChatRoomManager.getInstance().clearCache();
    }

    @Test
    public void aHeldVoiceMessageIsSentWithItsSoundAndAReceivedOnePlays() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MessagePlusMainDaoHelper.release();
        ChatRoomManager.getInstance().clearCache();
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        shadowOf((Application) context).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The microphone hears a 400 Hz tone; what the speaker plays is kept.
        int[] sampleAt = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = offset; i + 1 < offset + size; i += 2, sampleAt[0]++) {
                    short sample = (short) (12000 * Math.sin(2 * Math.PI * 400 * sampleAt[0] / 8000.0));
                    data[i] = (byte) sample;
                    data[i + 1] = (byte) (sample >> 8);
                }
                return size;
            }
        });
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.writeBytes(data));
        // The file server hands out the sound that the chat server got.
        fileServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        fileServer.createContext("/download/", exchange -> {
            byte[] body = sentSound.toByteArray();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        fileServer.start();
        System.setProperty(ServerUrls.SERVER_SETTING, "http://127.0.0.1:" + fileServer.getAddress().getPort() + "/");
        ChatRoomTestHost.signIn(context);
        // the device id that the registration kept (the download address is encrypted under it)
        DeviceManager.getInstance().register(context);
        // the notification channels, as the main screen makes them once notifications are allowed
        NotificationChannels.INSTANCE.createAllChannels(context);
        startChatServer();

        FragmentActivity activity = ChatRoomTestHost.start();
        MemberManager.getInstance().createMember(context, "10000001", 7, 1, "912345678", false, 3, null,
                "domain", "10.0.0.1", "Amy", 1, "", "20240101120000", "Amy", 2.5f, true);
        ChatRoomFragment fragment = ChatRoomTestHost.openChat(activity, "10000001");

        // The attach menu's voice item opens the recorder over the room.
        fragment.binding.bottomBar.btnAttach.performClick();
        RecyclerView grid = fragment.binding.keyPadLayout.bottomContainer.findViewById(R.id.mediaMenuView);
        MediaMenuAdapter adapter = (MediaMenuAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            MediaMenuAdapter.ViewHolder holder = adapter.onCreateViewHolder(grid, 0);
            adapter.onBindViewHolder(holder, i);
            if (context.getString(R.string.shareAudio).equals(holder.getBinding().functionTextView.getText().toString())) {
                holder.itemView.performClick();
                break;
            }
        }
        View press = fragment.binding.container.findViewById(R.id.chatDialogPressAudio);
        TextView time = fragment.binding.container.findViewById(R.id.audioTimeNow);

        // Held until the recorder shows 0:03 (two whole seconds), then let go.
        long down = SystemClock.uptimeMillis();
        press.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ChatRoomTestHost.waitFor(() -> "0:03".contentEquals(time.getText()));
        press.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));

        // The chat server gets the message to Amy, then its sound: whole 38-byte frames of it.
        ChatRoomTestHost.waitFor(() -> frames.stream().anyMatch(f -> f.startsWith("@audio?")) && sentSound.size() > 0);
        String sent = frames.stream().filter(f -> f.startsWith("@audio?")).findFirst().get();
        int size = sentSound.size();
        assertTrue(sent, sent.contains("&to=10000001") && sent.contains("&attachlength=" + size + "&"));
        assertTrue(String.valueOf(size), size >= 2 * 1900 && size % 38 == 0);
        // The room shows it with its length.
        ChatRoomTestHost.waitFor(() -> fragment.binding.chatHistory.findViewById(R.id.audioMeTxt) != null);
        TextView mine = fragment.binding.chatHistory.findViewById(R.id.audioMeTxt);
        assertEquals(AudioPlayer.formatTime(size), mine.getText().toString());

        // Amy sends the same sound back; tapped, it is fetched and played.
        String id = "1734" + System.currentTimeMillis() + "00001";
        writeFrame(toApp, "@audio?id=" + id + "&from=10000001&to=10000000&filename=" + id
                + "&attachlength=" + size + "&timestamp=1734000000&text=" + size + "&icon=");
        ChatRoomTestHost.waitFor(() -> fragment.binding.chatHistory.findViewById(R.id.audioHimTxt) != null);
        TextView hers = fragment.binding.chatHistory.findViewById(R.id.audioHimTxt);
        assertEquals(AudioPlayer.formatTime(size), hers.getText().toString());
        hers.performClick();

        // Each 38-byte frame plays as 20 ms of 8 kHz 16-bit sound, as loud as the tone was.
        ChatRoomTestHost.waitFor(() -> played.size() == size / 38 * 320);
        byte[] pcm = played.toByteArray();
        int peak = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            peak = Math.max(peak, Math.abs((short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8))));
        }
        assertTrue(String.valueOf(peak), peak > 8000 && peak <= 12000);
    }

    /** The chat server: accepts the login and keeps each frame, and the sound after an @audio? one. */
    private void startChatServer() throws Exception {
        chatServer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        AppPreferences2.setTcpPort(chatServer.getLocalPort());
        AppPreferences2.tcpIp = "127.0.0.1";
        new Thread(() -> {
            try (Socket peer = chatServer.accept()) {
                InputStream in = peer.getInputStream();
                toApp = peer.getOutputStream();
                while (true) {
                    String frame = readFrame(in);
                    if (frame.startsWith("@login?id=")) {
                        writeFrame(toApp, "@accept?id=" + frame.substring(10, frame.indexOf('&')) + "&cnid=s1&");
                    } else if (frame.startsWith("@audio?")) {
                        byte[] sound = in.readNBytes(Integer.parseInt(frame.replaceAll(".*&attachlength=(\\d+)&.*", "$1")));
                        sentSound.writeBytes(sound);
                    }
                    frames.add(frame);
                }
            } catch (Exception ignored) {
                // closed
            }
        }).start();
        MessageManager.startConnection(MessageManager.getInstance(), RuntimeEnvironment.getApplication());
        ChatRoomTestHost.waitFor(() -> DynamicData.isLoginDs);
    }

    /** A frame as the chat server writes it (the inverse of readFrame). */
    private static synchronized void writeFrame(OutputStream out, String text) throws Exception {
        byte[] payload = text.getBytes(StandardCharsets.UTF_8);
        byte[] header = new byte[5];
        for (int i = 4, n = payload.length; i >= 0; i--, n /= 10) header[i] = (byte) ((n % 10) << 3);
        byte[] data = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            int masked = (payload[i] ^ header[i % 5]) & 0xFF;
            data[i] = (byte) (i > 0 ? masked ^ (data[i - 1] & 0xFF) : masked);
        }
        out.write(header);
        out.write(data);
        out.flush();
    }

    /** One frame as TcpWorker writes it, decoded. */
    private static String readFrame(InputStream in) throws Exception {
        byte[] header = in.readNBytes(5);
        if (header.length < 5) throw new java.io.EOFException();
        int length = 0;
        for (byte b : header) length = length * 10 + (((b & 0xFF) >> 3) & 15);
        byte[] data = in.readNBytes(length);
        byte[] out = new byte[length];
        for (int i = length - 1; i >= 0; i--) {
            int raw = (data[i] & 0xFF) ^ (i > 0 ? (data[i - 1] & 0xFF) : 0);
            out[i] = (byte) (raw ^ (header[i % 5] & 0xFF));
        }
        return new String(out, StandardCharsets.UTF_8);
    }
}
