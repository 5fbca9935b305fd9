// Part of the stand-in of the app's servers (see StandIn): the chat server's socket. Framing as
// the app's TcpWorker has it (Wire.readFrame/writeFrame); "@ping" is answered "@ack?". A device
// logs in with "@login?id=..&from=<user>&to=<account key>" and is accepted with
// "@accept?id=..&cnid=<session id>&" (the sessionkey of its HTTP calls; before it the fields
// the parts add, StandIn.acceptFields), or refused with
// "@reject?..&cause=603" when the account key is not the user's (the app then asks Authentication
// again). Once logged in it gets the messages that wait for it; each message it acknowledges
// ("@sent?id=..") is no longer kept for it. Other messages go to the handler of their type
// (StandIn.onChat); one with no handler is printed and refused.
package server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

final class ChatSocket {
    private final StandIn server;
    private final ServerSocket socket;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();

    ChatSocket(StandIn server, InetAddress address, int port) throws IOException {
        this.server = server;
        socket = new ServerSocket(port, 50, address);
    }

    int port() {
        return socket.getLocalPort();
    }

    void start() {
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Session session = new Session(socket.accept());
                    sessions.add(session);
                    session.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "stand-in chat socket");
        accept.setDaemon(true);
        accept.start();
    }

    void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
        for (Session session : sessions) session.close();
    }

    /** Sends the message to every logged-in device of the user; false when none is connected. */
    boolean deliver(String userId, State.Message message) {
        return deliver(userId, message.delivered(server.state, server.domain()));
    }

    /** Sends the frame to every logged-in device of the user (kept for none that is not connected). */
    boolean deliver(String userId, byte[] frame) {
        boolean sent = false;
        for (Session session : sessions) {
            if (userId.equals(session.userId)) {
                sent |= session.send(frame);
            }
        }
        return sent;
    }

    /** One device's connection. */
    final class Session implements Runnable {
        private final Socket peer;
        private final OutputStream out;
        /** What the device sends; a handler reads the bytes that follow a frame from here. */
        final InputStream in;
        volatile String userId;

        Session(Socket peer) throws IOException {
            this.peer = peer;
            out = peer.getOutputStream();
            in = peer.getInputStream();
        }

        void start() {
            Thread thread = new Thread(this, "stand-in chat session");
            thread.setDaemon(true);
            thread.start();
        }

        @Override
        public void run() {
            try {
                while (true) {
                    byte[] frame = Wire.readFrame(in);
                    if (Arrays.equals(frame, Wire.PING)) {
                        sendRaw(Wire.ACK);
                    } else if (!Arrays.equals(frame, Wire.ACK)) {
                        receive(frame);
                    }
                }
            } catch (IOException e) {
                // the device went away
            } finally {
                close();
            }
        }

        private void receive(byte[] frame) throws IOException {
            String text = new String(frame, StandardCharsets.UTF_8);
            String type = text.substring(0, Math.max(text.indexOf('?') + 1, 0));
            Map<String, String> query = State.query(frame);
            if (type.equals("@login?")) {
                login(query);
            } else if (userId == null) {
                send("@reject?id=" + query.get("id") + "&cause=619&");
            } else if (type.equals("@sent?")) {
                synchronized (server.state) {
                    for (State.Message message : server.state.messages) {
                        if (message.id.equals(query.get("id"))) message.waitingFor.remove(userId);
                    }
                }
            } else if (server.chatHandlers.containsKey(type)) {
                server.chatHandlers.get(type).handle(this, frame);
            } else {
                System.out.println("stand-in: unknown chat message from " + userId + ": " + text);
                send("@reject?id=" + query.get("id") + "&cause=404&");
            }
        }

        private void login(Map<String, String> query) {
            State.User user = server.state.user(query.get("from"));
            if (user == null || !user.akey.equals(query.get("to"))) {
                send("@reject?id=" + query.get("id") + "&cause=603&");
                return;
            }
            String sessionId = UUID.randomUUID().toString().replace("-", "");
            synchronized (server.state) {
                server.state.sessions.put(user.id, sessionId);
            }
            userId = user.id;
            System.out.println("stand-in: " + user.id + " (" + user.nickname + ") logged in to the chat socket");
            StringBuilder fields = new StringBuilder();
            for (Function<State.User, String> field : server.acceptFields) fields.append(field.apply(user));
            send("@accept?id=" + query.get("id") + fields + "&cnid=" + sessionId + "&");
            for (State.Message message : server.state.waitingFor(user.id)) {
                send(message.delivered(server.state, server.domain()));
            }
        }

        /** Acknowledges a message of this device, as the app's MessageSendStatusHandler reads it. */
        void ack(State.Message message) {
            send("@sent?id=" + message.id + "&senttime=" + message.time / 1000 + "&");
        }

        boolean send(String text) {
            return send(text.getBytes(StandardCharsets.UTF_8));
        }

        boolean send(byte[] payload) {
            synchronized (out) {
                try {
                    Wire.writeFrame(out, payload);
                    return true;
                } catch (IOException e) {
                    return false;
                }
            }
        }

        private void sendRaw(byte[] bytes) throws IOException {
            synchronized (out) {
                out.write(bytes);
                out.flush();
            }
        }

        void close() {
            sessions.remove(this);
            try {
                peer.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
