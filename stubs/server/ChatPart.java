// Part of the stand-in of the app's servers (see StandIn): chats. Over the chat socket a message
// to a friend or a group ("to" list or "groupid") is stored, acknowledged to the sender with the
// time it was taken ("@sent?id=..&senttime=.."), sent at once to the recipients that are
// connected and kept for the others until they connect and acknowledge it. Receipts ("@read?",
// "@delivered?") and typing notices go the same way. A photo, voice or gift message carries its
// thumbnail in the frame and its file ("attachlength" bytes) right after it; the file is kept
// under /files/. Over HTTP: a room's earlier messages, recalling, deleting and pinning.
package server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ChatPart {
    private ChatPart() {
    }

    /** The message kinds the app sends that go from one user to others. */
    private static final String[] RELAYED = {"@chat?", "@gchat?", "@file?", "@video?", "@oriimage?", "@image?",
            "@audio?", "@gift?", "@location?", "@read?", "@delivered?", "@input?", "@reaction?"};

    static void register(StandIn server) {
        State state = server.state;
        StandIn.ChatHandler relay = (session, frame) -> {
            String length = State.query(frame).get("attachlength");
            State.Message message = state.store(frame, System.currentTimeMillis());
            if (length != null && !length.isEmpty() && !message.type.equals("@location?")) {
                byte[] file = session.in.readNBytes(Integer.parseInt(length));
                synchronized (state) {
                    state.files.put("/files/" + message.id, file);
                }
            }
            session.ack(message);
            for (String userId : message.to) {
                if (!userId.equals(message.from)) server.chat.deliver(userId, message);
            }
        };
        for (String type : RELAYED) server.onChat(type, relay);
        // The user deletes a message of a room: it is no longer kept for the user.
        server.onChat("@delmsg?", (session, frame) -> {
            Map<String, String> query = State.query(frame);
            synchronized (state) {
                for (State.Message message : state.messages) {
                    if (message.id.equals(query.get("msgid"))) {
                        message.waitingFor.remove(session.userId);
                        message.deletedFor.add(session.userId);
                    }
                }
            }
            session.send("@sent?id=" + query.get("id") + "&msgid=" + query.get("msgid") + "&");
        });

        // A room's messages before the boundary message (or its time), newest last, at most max.
        server.route("/history-single-chatroom", request -> {
            Map<String, Object> json = request.json();
            String userId = (String) json.get("userId");
            String room = (String) json.get("roomId");
            int max = Integer.parseInt(String.valueOf(json.getOrDefault("max", "50")));
            List<Object> found = new ArrayList<>();
            synchronized (state) {
                for (State.Message m : state.messagesOf(userId)) {
                    if (m.id.equals(json.get("boundary"))) break;
                    boolean inRoom = room.equals(m.groupId) || m.groupId == null && (m.from.equals(room) || m.to.contains(room));
                    if (inRoom && !m.deletedFor.contains(userId) && !m.type.equals("@read?") && !m.type.equals("@delivered?")) {
                        found.add(Json.of("payload", new String(m.delivered(state, server.domain()), "ISO-8859-1")));
                    }
                }
            }
            return Reply.json("resultCode", "00", "messageList", found.subList(Math.max(0, found.size() - max), found.size()));
        });
        // The sender takes a message back: its recipients and the sender's own devices are told
        // ("@recall?"; only then does the app turn its copy into the notice) and it is kept no more.
        server.route("/RecallMessage", request -> {
            Map<String, Object> json = request.json();
            State.Message recalled = null;
            synchronized (state) {
                for (State.Message m : state.messages) {
                    if (m.id.equals(json.get("msgid")) && m.from.equals(json.get("userid"))) recalled = m;
                }
                if (recalled == null) return Reply.json("cause", "01", "text", "No such message of yours");
                state.messages.remove(recalled);
            }
            String group = recalled.groupId == null ? "" : "&groupid=" + recalled.groupId;
            State.Message notice = state.store(("@recall?id=" + recalled.id + "&from=" + recalled.from + "&to="
                    + String.join("+", recalled.to) + group).getBytes("ISO-8859-1"), System.currentTimeMillis());
            for (String userId : notice.to) {
                if (!userId.equals(notice.from)) server.chat.deliver(userId, notice);
            }
            server.chat.deliver(notice.from, notice);
            return Reply.json("cause", "00", "text", "");
        });
        server.route("/DeleteHisMsg", request -> {
            Map<String, Object> json = request.json();
            Set<Object> ids = new HashSet<>();
            for (Object item : (List<?>) json.get("deleteList")) ids.add(((Map<?, ?>) item).get("msgId"));
            synchronized (state) {
                for (State.Message m : state.messages) {
                    if (ids.contains(m.id)) m.deletedFor.add((String) json.get("userid"));
                }
            }
            return Reply.json("cause", "00", "text", "");
        });
    }
}
