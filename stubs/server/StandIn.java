// Stand-in of the app's servers, which can't be had here: the app server, the API and member
// servers (one HTTP server that every server table points at through the talrenor.server
// setting) and the chat server (the socket whose host:port the Authentication reply gives). It
// keeps its state in memory (State, loaded from data.json beside this file) and computes each
// reply from that state and the request; a request it does not know is printed and answered 404
// (a chat message: printed and refused).
//
// The parts register their handlers here: HTTP ones by path prefix (route), chat messages by
// their type (onChat). A part is a class with a static register(StandIn), listed in PARTS:
// AccountPart, FriendPart, ChatPart, GroupPart, FilePart, StickerPart, RtcPart (with the
// signalling socket, Signalling), EnterprisePart, PbxPart, BulletinPart, CirclePart, CampaignPart,
// GiftPart, PayPart, PushPart, AddressPart, SchedulePart (last: it wraps the chat handlers before
// it). A later part may add to the replies of an earlier one's route (extend).
//
// Where the app allows nothing but TLS (sticker archives, the wss:// signalling) the same routes
// answer on an HTTPS port too, and the signalling socket is TLS; both use the certificate kept
// beside the data file (standin.p12: 127.0.0.1 and localhost, password "standin"), which the
// app's JVM trusts through tls(..) (StartProgram does so when talrenor.server is set).
//
// Start on its own (port settings standin.port, standin.chat.port, standin.tls.port,
// standin.signal.port; standin.data for the file):
//   javac -d target/standin stubs/server/*.java
//   java -cp target/standin -Dtalrenor.key.payload=.. -Dtalrenor.key.api=.. -Dtalrenor.key.iv=.. server.StandIn
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StandIn implements AutoCloseable {

    /** The parts, each adding its handlers. */
    private static final Consumer<StandIn>[] PARTS = parts(AccountPart::register, FriendPart::register,
            ChatPart::register, GroupPart::register, FilePart::register, StickerPart::register, RtcPart::register,
            EnterprisePart::register, PbxPart::register, BulletinPart::register, CirclePart::register,
            CampaignPart::register, GiftPart::register, PayPart::register, PushPart::register, AddressPart::register,
            SchedulePart::register);

    interface Route {
        Reply handle(Request request) throws Exception;
    }

    /** What a later part adds to a route's reply. */
    interface Extension {
        Reply extend(Request request, Reply reply) throws Exception;
    }

    interface ChatHandler {
        void handle(ChatSocket.Session session, byte[] frame) throws IOException;
    }

    final State state;
    final String host;
    private final HttpServer http;
    private final HttpsServer https;
    final ChatSocket chat;
    final Signalling signalling;
    private final TreeMap<String, Route> routes = new TreeMap<>();
    final Map<String, ChatHandler> chatHandlers = new ConcurrentHashMap<>();
    /** More fields of the chat login's accept ("&name=value"), by the parts, for the user. */
    final List<Function<State.User, String>> acceptFields = new CopyOnWriteArrayList<>();

    private StandIn(String host, int port, int chatPort, int tlsPort, int signalPort, Path data) throws IOException {
        this.host = host;
        state = new State(data);
        InetAddress address = InetAddress.getByName(host);
        http = HttpServer.create(new InetSocketAddress(address, port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        SSLContext tls = tls(data.resolveSibling("standin.p12"));
        https = HttpsServer.create(new InetSocketAddress(address, tlsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this::serve);
        https.setExecutor(Executors.newCachedThreadPool());
        chat = new ChatSocket(this, address, chatPort);
        signalling = new Signalling(tls, address, signalPort);
        for (Consumer<StandIn> part : PARTS) part.accept(this);
        http.start();
        https.start();
        chat.start();
        signalling.start();
    }

    /** Starts the stand-in on 127.0.0.1 (port 0: any free one; its HTTPS and signalling ports any free ones). */
    public static StandIn start(int port, int chatPort, Path data) throws IOException {
        return new StandIn("127.0.0.1", port, chatPort, 0, 0, data);
    }

    public static void main(String[] args) throws IOException {
        StandIn server = new StandIn("127.0.0.1", Integer.getInteger("standin.port", 8080),
                Integer.getInteger("standin.chat.port", 8081), Integer.getInteger("standin.tls.port", 8443),
                Integer.getInteger("standin.signal.port", 8444),
                Path.of(System.getProperty("standin.data", "stubs/server/data.json")));
        System.out.println("Stand-in servers: http://127.0.0.1:" + server.port() + "/ (talrenor.server), https://"
                + server.tlsDomain() + "/, chat socket " + server.host + ":" + server.chatPort() + ", signalling wss://"
                + server.signalling.domain());
    }

    /**
     * The certificate kept with the stand-in (a PKCS12 store, password "standin"): the key this
     * server answers TLS with, and the trust a client of it needs (the app's JVM sets it as its
     * default, as the tests do with theirs).
     */
    public static SSLContext tls(Path keystore) throws IOException {
        char[] password = "standin".toCharArray();
        try (InputStream in = Files.newInputStream(keystore)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public int chatPort() {
        return chat.port();
    }

    /** This server's host:port, as the app's members name their server (domain). */
    String domain() {
        return host + ":" + port();
    }

    /** The host:port of this server's HTTPS port. */
    String tlsDomain() {
        return host + ":" + https.getAddress().getPort();
    }

    /** Handles the requests whose path starts with prefix (the longest matching prefix wins). */
    void route(String prefix, Route route) {
        routes.put(prefix, route);
    }

    /** Lets the extension add to the replies of the route of exactly this prefix. */
    void extend(String prefix, Extension extension) {
        Route route = routes.get(prefix);
        routes.put(prefix, request -> extension.extend(request, route.handle(request)));
    }

    /** Handles the chat messages of this type ("@chat?", ...). */
    void onChat(String type, ChatHandler handler) {
        chatHandlers.put(type, handler);
    }

    /** The texts of the messages the user sent or was sent, oldest first (the chat socket's store). */
    public List<String> messagesOf(String userId) {
        List<String> texts = new ArrayList<>();
        for (State.Message message : state.messagesOf(userId)) texts.add(message.text());
        return texts;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request(this, exchange);
        Reply reply = null;
        Map.Entry<String, Route> match = routes.floorEntry(request.path);
        while (match != null && !request.path.startsWith(match.getKey())) match = routes.lowerEntry(match.getKey());
        try {
            if (match != null) reply = match.getValue().handle(request);
        } catch (Exception e) {
            System.out.println("stand-in: " + request.method + " " + request.path + " failed: " + e);
            reply = Reply.status(500, e.toString());
        }
        if (reply == null) {
            System.out.println("stand-in: unknown request " + request.method + " " + request.path + " "
                    + new String(request.body, StandardCharsets.UTF_8));
            reply = Reply.status(404, "");
        }
        reply.headers.forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        boolean empty = reply.body.length == 0 || request.method.equals("HEAD");
        exchange.sendResponseHeaders(reply.status, empty ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!empty) out.write(reply.body);
        }
    }

    @Override
    public void close() {
        http.stop(0);
        https.stop(0);
        chat.close();
        signalling.close();
    }

    @SafeVarargs
    private static Consumer<StandIn>[] parts(Consumer<StandIn>... parts) {
        return parts;
    }
}
