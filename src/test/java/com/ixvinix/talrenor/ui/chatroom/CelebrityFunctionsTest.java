/*
 * Checks how CelebrityFunctionViewModel turns the queryExtraFunc answer into a function list and a
 * template. setUp supplies the key properties and a global key, then starts a local HTTP server.
 * That server returns reply for queryExtraFunc and an empty body for any other path. query
 * subscribes to both LiveData values, starts the query for account Svc00001 and steps the main
 * looper until the list arrives. The tests check the parsed fields, the stored content time, the
 * link rewrite when openWithUid is Y, and the empty list for a result other than 00.
 */
package com.ixvinix.talrenor.ui.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.model.main.CelebrityFunction;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.preference.EnterprisePreferences;
import com.ixvinix.talrenor.ui.chatroom.vm.CelebrityFunctionViewModel;
import com.sun.net.httpserver.HttpServer;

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
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.chat.MsgDisplayMode;

/**
 * The function panel of a service account's chat room: CelebrityFunctionViewModel asks the app
 * server on this machine (queryExtraFunc) through ChatRoomActionCoroutine and publishes the
 * template and the functions it lists.
 */
@RunWith(RobolectricTestRunner.class)
public class CelebrityFunctionsTest {

    private static final String SHOP = "{\"title\":\"Shop\",\"orderId\":\"1\",\"iconPath\":\"shop.png\","
            + "\"link\":\"http://shop.example/list\",\"viewType\":\"1\",\"funcType\":\"web\",\"message\":\"\","
            + "\"screenshotLock\":\"N\",\"bg_color\":\"#ffffff\",\"text_color\":\"#000000\"}";

    private Context context;
    private HttpServer server;
    private volatile String reply;

    @Before
    public void setUp() throws Exception {
        // The three key properties are set together only when the api key is absent, so values
        // already given to the JVM are kept.
        if (System.getProperty("talrenor.key.api") == null) {
            System.setProperty("talrenor.key.payload", "0123456789abcdef");
            System.setProperty("talrenor.key.iv", "fedcba9876543210");
            System.setProperty("talrenor.key.api", "0123456789abcdef");
        }
        context = RuntimeEnvironment.getApplication();
        AppPreferences2.init(context);
        // The key the server hands out at login, which the account id of the query is sent under.
        ServerUrls.globalKey = "00112233445566778899aabbccddeeff";
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            // Every other path gets an empty body with status 200.
            byte[] body = (exchange.getRequestURI().getPath().endsWith("queryExtraFunc") ? reply : "")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The app reads the server address from this property, which is set after start so that
        // the chosen port is known.
        System.setProperty(ServerUrls.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrls.SERVER_SETTING);
        server.stop(0);
    }

    /** Runs the query as the chat room does and waits for the function list it publishes. */
    private List<CelebrityFunction> query(CelebrityFunctionViewModel viewModel, AtomicReference<String> template) {
        AtomicReference<List<CelebrityFunction>> functions = new AtomicReference<>();
        // observeForever delivers a value the LiveData already holds right away, so each query
        // gets a new view model to keep an earlier list from ending the wait early.
        viewModel.getCelebrityFunctionList().observeForever(functions::set);
        viewModel.getTemplate().observeForever(template::set);
        viewModel.queryCelebrityFunctions(context, "Svc00001", false, "0", MsgDisplayMode.Normal);
        long end = System.currentTimeMillis() + 10000;
        // idleFor moves the main looper's clock in 50 ms steps and runs what was posted; the
        // ten-second wall-clock deadline covers the network round trip on another thread.
        while (functions.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertNotNull("no function list was published", functions.get());
        return functions.get();
    }

    @Test
    public void theListedFunctionsAndTemplateArePublishedAndTheContentTimeKept() {
        reply = "{\"result\":\"00\",\"template\":\"grid\",\"contenttime\":\"20240101\",\"openWithUid\":\"N\","
                + "\"iconHost\":\"http://icons.example/\",\"userid\":\"Svc00001\",\"content\":[" + SHOP + "]}";
        AtomicReference<String> template = new AtomicReference<>();

        List<CelebrityFunction> functions = query(new CelebrityFunctionViewModel(), template);

        assertEquals(1, functions.size());
        CelebrityFunction shop = functions.get(0);
        assertEquals("Shop", shop.title);
        assertEquals("http://shop.example/list", shop.link);
        // iconUrl is iconHost joined directly to iconPath.
        assertEquals("http://icons.example/shop.png", shop.iconUrl);
        assertEquals("grid", template.get());
        // The content time is kept in the enterprise preferences under EXTRA_FUNC_CONTENT_TIME_
        // followed by the account id.
        assertEquals("20240101", EnterprisePreferences.getInstance(context).preferences
                .getString("EXTRA_FUNC_CONTENT_TIME_Svc00001", null));
    }

    @Test
    public void openWithUidAddsTheUserIdsToTheLinkAndAnUnknownResultListsNothing() {
        reply = "{\"result\":\"00\",\"template\":\"list\",\"contenttime\":\"20240102\",\"openWithUid\":\"Y\","
                + "\"iconHost\":\"http://icons.example/\",\"userid\":\"Svc00001\",\"content\":[" + SHOP + "]}";
        List<CelebrityFunction> functions = query(new CelebrityFunctionViewModel(), new AtomicReference<>());
        String link = functions.get(0).link;
        // With openWithUid Y, the link, which had no query, gets auserid as its first parameter
        // and cuserid after it.
        assertTrue(link, link.startsWith("http://shop.example/list?auserid="));
        assertTrue(link, link.contains("&cuserid="));

        reply = "{\"result\":\"03\",\"text\":\"not a service account\"}";
        // Result 03 publishes an empty list rather than nothing, so the wait still ends.
        assertTrue(query(new CelebrityFunctionViewModel(), new AtomicReference<>()).isEmpty());
    }
}
