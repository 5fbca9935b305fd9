package com.ixvinix.talrenor.ui.more.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvinix.talrenor.global.component.DynamicData;
import com.sun.net.httpserver.HttpServer;
import com.talrenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The network test page: its list of the app's servers and the device's public address, which the
 * page asks an outside address for; the talrenor.server setting points that at a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTestPageTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "203.0.113.7\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("talrenor.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        DynamicData.publicIP = null;
        // WorkManager's start-up initializer (androidx.startup), which Robolectric does not run.
        androidx.work.WorkManager.initialize(org.robolectric.RuntimeEnvironment.getApplication(),
                new androidx.work.Configuration.Builder().setExecutor(Runnable::run).build());
    }

    @After
    public void stopServer() {
        System.clearProperty("talrenor.server");
        server.stop(0);
    }

    @Test
    public void showsTheServersAndThePublicAddress() {
        FragmentActivity activity = MoreTestHost.start();
        NetworkTestFragment page = MoreTestHost.open(activity, new NetworkTestFragment());

        // The page's own title (the list's rows have a tvTitle too).
        TextView title = page.getBinding().tvTitle;
        MoreTestHost.waitFor(() -> "Public IP:203.0.113.7".contentEquals(title.getText()));
        RecyclerView list = activity.findViewById(R.id.rv);
        MoreTestHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 16);
        assertEquals(16, list.getAdapter().getItemCount());
    }
}
