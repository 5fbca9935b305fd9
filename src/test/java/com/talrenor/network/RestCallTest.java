/*
 * Starts a JDK HttpServer on a free loopback port, points the server setting at it, and calls
 * GroupApi.leaveGroup with a callback that records the outcome. The handler thread logs each
 * request as method, path and URL-decoded body into requests, and answers with whatever reply
 * holds. Each test therefore sets reply first, then reads both queues with a timeout.
 */
package com.talrenor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.ixvinix.talrenor.api.GroupApi;
import com.ixvinix.talrenor.api.JsonApiCallback;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** A group call goes through GroupApi, GroupClient, HttpProcessor and HttpRequest to the server the setting names. */
@RunWith(RobolectricTestRunner.class)
public class RestCallTest {

    private HttpServer server;
    /**
     * A capacity of 4 is ample for the one request each test makes; add would throw if the queue
     * ever filled.
     */
    private final BlockingQueue<String> requests = new ArrayBlockingQueue<>(4);
    /**
     * Volatile because the server's handler thread reads it.
     */
    private volatile String reply;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Decoding the form body lets the assertions match plain pairs such as groupId=g42.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + URLDecoder.decode(body, "UTF-8"));
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // Port 0 asked for any free port, so the setting is built from the address actually bound.
        System.setProperty(ServerUrls.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        // Cleared so that later tests in the same JVM do not reach a stopped server.
        System.clearProperty(ServerUrls.SERVER_SETTING);
        server.stop(0);
    }

    private BlockingQueue<String> leaveGroup(String groupId) {
        // A capacity of 1 holds the single callback report, which the tests poll with a timeout
        // because it arrives asynchronously.
        BlockingQueue<String> outcome = new ArrayBlockingQueue<>(1);
        Context context = RuntimeEnvironment.getApplication();
        GroupApi api = new GroupApi(context);
        api.setCallback(new JsonApiCallback() {
            @Override
            public void onSuccess(String method, JSONObject result) {
                outcome.add("success " + method);
            }

            @Override
            public void onError(String message) {
                outcome.add("error " + message);
            }
        });
        api.leaveGroup(groupId);
        return outcome;
    }

    @Test
    public void leavingAGroupPostsToTheLocalServerAndReportsItsAnswer() throws Exception {
        reply = "{\"result\":\"00\"}";
        BlockingQueue<String> outcome = leaveGroup("g42");

        String request = requests.poll(10, TimeUnit.SECONDS);
        // Leaving a group posts to the joinGroup path, and action=leave is what tells it apart
        // from a join.
        assertTrue(request, request.startsWith("POST /joinGroup "));
        assertTrue(request, request.contains("action=leave") && request.contains("groupId=g42"));
        assertEquals("success leaveGroup", outcome.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void aRefusalReachesTheCallerWithTheServersText() throws Exception {
        reply = "{\"result\":\"12\",\"text\":\"not a member\"}";
        // The result "12" ends in onError, with the server's text as the message.
        assertEquals("error not a member", leaveGroup("g7").poll(10, TimeUnit.SECONDS));
    }
}
