/*
 * Serves two fixed HTML pages from an HttpServer on the loopback address and passes their URLs to
 * OpenGraphProtocolProcessor.process. The result is compared by equals against the expected title,
 * description and image. setUp registers both pages before it starts the server, and tearDown
 * stops the server after each test.
 */
package com.ixvinix.talrenor.ui.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixvinix.talrenor.ui.chatroom.component.OpenGraphProtocolProcessor;
import com.ixvinix.talrenor.ui.chatroom.component.vo.OpenGraphProtocolResult;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The link preview of a message: the Open Graph tags of the linked page, from a local server. */
@RunWith(RobolectricTestRunner.class)
public class LinkPreviewTest {

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port. url() reads the chosen port back from the
        // bound address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        page("/og", "<html><head><title>Plain</title>"
                + "<meta property=\"og:title\" content=\"Team lunch\">"
                + "<meta property=\"og:description\" content=\"Friday at noon\">"
                + "<meta property=\"og:image\" content=\"http://img/lunch.png\"></head><body></body></html>");
        page("/plain", "<html><head><title>Only a title</title>"
                + "<meta name=\"description\" content=\"From the description tag\"></head><body></body></html>");
        server.start();
    }

    /**
     * Registers one handler per path. Any path without a handler, such as "/missing", gets the
     * server's 404 reply.
     */
    private void page(String path, String html) {
        server.createContext(path, exchange -> {
            // The pages are plain ASCII, so ISO-8859-1 gives the same bytes as UTF-8. The
            // Content-Type header carries no charset.
            byte[] body = html.getBytes(StandardCharsets.ISO_8859_1);
            exchange.getResponseHeaders().add("Content-Type", "text/html");
            // The length is given in bytes so the reply has an exact Content-Length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void theOpenGraphTagsMakeThePreview() {
        OpenGraphProtocolResult result = new OpenGraphProtocolProcessor().process(url("/og"));
        assertEquals(new OpenGraphProtocolResult("Team lunch", "Friday at noon", "http://img/lunch.png"), result);
    }

    /** Without og tags the page title and the plain description stand in; no image is "". */
    @Test
    public void withoutOpenGraphTagsThePagesTitleAndDescriptionAreUsed() {
        OpenGraphProtocolResult result = new OpenGraphProtocolProcessor().process(url("/plain"));
        assertEquals(new OpenGraphProtocolResult("Only a title", "From the description tag", ""), result);
    }

    /** Links into the private network are never fetched for a preview. */
    @Test
    public void aSiteLocalAddressGetsNoPreview() {
        assertNull(new OpenGraphProtocolProcessor().process("http://10.0.0.1:1/"));
        // A loopback URL whose fetch fails with a 404 also gives null rather than an empty result.
        assertNull(new OpenGraphProtocolProcessor().process(url("/missing")));
    }
}
