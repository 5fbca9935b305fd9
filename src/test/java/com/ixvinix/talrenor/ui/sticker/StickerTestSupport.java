package com.ixvinix.talrenor.ui.sticker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.talrenor.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.sticker.standin.PlayBillingStandIn;
import sticker.StickerContent;
import sticker.StickerInfo;

/**
 * What the sticker tests share: a screen holding R.id.fragmentArea, a local sticker server that the
 * server setting points at (coolsticker/coolapi commands by their "command", other paths by their
 * last part), the store's sets as a resource update stores them, and waiting for background work.
 */
public final class StickerTestSupport {

    public final Context context = RuntimeEnvironment.getApplication();
    /** Each request: its command (or the last part of its path), a space, then its decoded body. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Replies by command or path part. */
    public final Map<String, byte[]> replies = new ConcurrentHashMap<>();
    /**
     * The plain server whose port the server setting names; null until setUp runs.
     */
    private HttpServer server;
    /** The same server over TLS: the app fetches sticker archives only by https (StickerUtil.covertUrl). */
    private HttpsServer secureServer;
    /**
     * The process-wide HTTPS defaults that tls replaces, kept so tearDown can put them back.
     */
    private SSLSocketFactory savedFactory;
    private HostnameVerifier savedVerifier;

    public void setUp() throws IOException {
        MessagePlusLegacyDaoHelper.release();
        PlayBillingStandIn.reset();
        AppPreferences2.messagePrefs = null;
        AppPreferences2.statusPrefs = null;
        // statusPrefs, cleared just above, is written to right after this call, so init has to
        // build it again here.
        AppPreferences2.init(context);
        AppPreferences2.setUserId("10000001");
        AppPreferences2.sessionId = "session-1";
        // The -1 here and the "1" written under transaction_been_checked below are set together on
        // every setUp, so no earlier test's value carries over.
        AppPreferences2.transactionBeenChecked = -1;
        AppPreferences2.statusPrefs.edit().putString("transaction_been_checked", "1")
                .putString("BINDING_ACCOUNT_CHANGE", "false").commit();
        DynamicData.isParsingResourceXML = false;
        DynamicData.isUserDownloadNow = false;
        // Gives the shadow connectivity manager an active network with internet capability, so app
        // code that checks connectivity before a request finds one.
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // Both servers share this handler. It names a request by the last path segment, or by the
        // value of a command= field if the decoded body has one. For example, a body of
        // command=GetStickerCategory&a=1 is named GetStickerCategory, while a GET of /s8a.zip is
        // named s8a.zip.
        HttpHandler handler = exchange -> {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            // The body is decoded as a whole, so tests can match plain text such as setid=s5 in
            // requests.
            String body = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
            for (String part : body.split("&")) {
                // If several parts start with command=, the last one sets the name.
                if (part.startsWith("command=")) {
                    name = part.substring("command=".length());
                }
            }
            requests.add(name + " " + body);
            // A name with no stored reply gets an <Error/> body, still with status 200.
            byte[] out = replies.getOrDefault(name, "<Error/>".getBytes(StandardCharsets.UTF_8));
            // The content length is the exact reply size, so the client reads to the end without
            // chunking.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        };
        server.createContext("/", handler);
        server.start();
        secureServer = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // Serves with the key from tls(), which also switches HttpsURLConnection's defaults so the
        // app's connections accept this server.
        secureServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
        secureServer.createContext("/", handler);
        secureServer.start();
        // Only the plain server goes into the setting. Archives reach the TLS server through the
        // https urls that storeSet writes.
        System.setProperty(ServerUrls.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    public void tearDown() {
        // The setting is cleared first. Both servers then stop with no delay, the saved HTTPS
        // defaults go back, and the DAO is closed before release so the next test opens a fresh
        // helper.
        System.clearProperty(ServerUrls.SERVER_SETTING);
        server.stop(0);
        secureServer.stop(0);
        HttpsURLConnection.setDefaultSSLSocketFactory(savedFactory);
        HttpsURLConnection.setDefaultHostnameVerifier(savedVerifier);
        MessagePlusLegacyDaoHelper.getInstance(context).close();
        MessagePlusLegacyDaoHelper.release();
        PlayBillingStandIn.reset();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    public String secureUrl(String path) {
        return "https://127.0.0.1:" + secureServer.getAddress().getPort() + "/" + path;
    }

    /** The test certificate (the network tests' broker.p12) for the server; the app's connections trust it. */
    private SSLContext tls() {
        try {
            // One keystore serves both sides: its key becomes the server's identity, and the same
            // store becomes the client's trust set, so the client trusts the server's own
            // certificate.
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream("src/test/resources/mqtt/broker.p12")) {
                keys.load(in, "testpass".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "testpass".toCharArray());
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keys);
            SSLContext server = SSLContext.getInstance("TLS");
            // Null trust managers and a null random source take the JSSE defaults.
            server.init(kmf.getKeyManagers(), null, null);
            SSLContext client = SSLContext.getInstance("TLS");
            client.init(null, tmf.getTrustManagers(), null);
            // Saved before they are replaced, because the defaults are process-wide and would
            // otherwise carry into later tests.
            savedFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
            savedVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
            // Certificate names are not checked; the verifier accepts only the host name
            // 127.0.0.1.
            HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> "127.0.0.1".equals(host));
            return server;
        } catch (Exception e) {
            // Any setup failure becomes an AssertionError, so setUp fails without a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    public void reply(String name, String text) {
        // A later call for the same name replaces the earlier reply.
        replies.put(name, text.getBytes(StandardCharsets.UTF_8));
    }

    /** A content's archive as the server keeps it: its pictures, one file per name. */
    public void zip(String name, String... files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String file : files) {
                zip.putNextEntry(new ZipEntry(file));
                // Each entry holds its own name as bytes, so the pictures can be told apart once
                // extracted.
                zip.write(file.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        // The archive is served under the given name, which is the last path part of the https url
        // that storeSet gives its content.
        replies.put(name, bytes.toByteArray());
    }

    /**
     * A sticker set of the store as a resource update stores it: its row and its one content
     * ("<set>a", text "(<set>)", a picture and a preview picture, in the archive <set>a.zip).
     */
    public void storeSet(String set, String name, String price, String expireTime1) throws IOException {
        MessagePlusLegacyDaoHelper dao = MessagePlusLegacyDaoHelper.getInstance(context);
        StickerInfo info = new StickerInfo();
        info.set = set;
        info.type = "sticker";
        info.time = "100";
        info.name = name;
        info.orders = set + "a";
        info.counts = "1";
        info.price = price;
        info.expireTime1 = expireTime1;
        info.expireTime2 = "0";
        info.hide = "N";
        // Icons and previews point at the plain server; with no reply stored for these names, the
        // handler answers <Error/>.
        info.listIcon = url(set + "_list.png");
        info.previewTop = url(set + "_top.png");
        info.previewBottom = url(set + "_bottom.png");
        info.contentText = "(" + set + ")";
        info.androidPid = "pid." + set;
        dao.addResourceXml(info);
        StickerContent content = new StickerContent();
        content.contentId = set + "a";
        content.url = secureUrl(set + "a.zip");
        content.content = set + "a_1.png";
        content.previewFile = set + "a_p.png";
        content.contentCount = "1";
        content.duration = "100";
        content.contentText = "(" + set + ")";
        content.set = set;
        ConcurrentHashMap<String, StickerContent> contents = new ConcurrentHashMap<>();
        contents.put(content.contentId, content);
        dao.insertToStickerItemTable(contents);
        zip(set + "a.zip", set + "a_1.png", set + "a_p.png");
    }

    /** The category list the server gives: one category holding the sets. */
    public void categories(String categoryId, String categoryName, String... sets) {
        // The update times are fixed at 200. Values are inserted without XML escaping, so ids and
        // names must be plain text.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><GetStickerCategory>"
                + "<LastUpdateTime>200</LastUpdateTime><LastAddUpdateTime>200</LastAddUpdateTime><Tab>"
                + "<Category id=\"" + categoryId + "\"><CategoryName>" + categoryName + "</CategoryName><Banners></Banners><Sets>");
        for (String set : sets) {
            // Each set gets a description of its id plus " set"; for example, s8 gives
            // <Set><SetID>s8</SetID><Description>s8 set</Description></Set>.
            xml.append("<Set><SetID>").append(set).append("</SetID><Description>").append(set).append(" set</Description></Set>");
        }
        xml.append("</Sets></Category></Tab></GetStickerCategory>");
        reply("GetStickerCategory", xml.toString());
    }

    /** A host screen holding the fragment area, as the main screen does. */
    public static FragmentActivity startHost() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        FragmentActivity activity = controller.get();
        // The theme is set before create so that inflated views can resolve theme attributes.
        activity.setTheme(R.style.Theme_AppTheme);
        controller.create();
        FrameLayout area = new FrameLayout(activity);
        // The container gets its id after create and before start, so fragments committed to
        // R.id.fragmentArea find it.
        area.setId(R.id.fragmentArea);
        activity.setContentView(area);
        // Drives the activity to resumed and visible, so fragment transactions run and clicks
        // reach views.
        controller.start().resume().visible();
        return activity;
    }

    /** Runs the main looper until the condition holds, while the background work goes on. */
    public static void waitFor(BooleanSupplier condition) {
        // The condition is checked first, so one that already holds returns without idling. The
        // loop gives up after 15 seconds of wall time.
        long end = System.nanoTime() + Duration.ofSeconds(15).toNanos();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Each round advances the main looper by 20 ms, running posted and delayed main-thread
            // tasks. It then sleeps 20 ms of real time so background threads and the servers can
            // make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
