// Part of the stand-in of the app's servers (see StandIn): chats. Over the chat socket a message
// to a friend or a group ("to" list or "groupid") is stored, acknowledged to the sender with the
// time it was taken ("@sent?id=..&senttime=.."), sent at once to the recipients that are
// connected and kept for the others until they connect and acknowledge it (a manager's text to a
// service circle account goes on to its fans, and a fan's to its managers, see CirclePart).
// Receipts ("@read?", "@delivered?") and typing notices go the same way. A photo, voice or gift message carries its
// thumbnail in the frame and its file ("attachlength" bytes) right after it; the file is kept
// under /files/ and given back to a recipient who asks for it by its name (download/downloadaudio,
// downloadimage, downloadgift). Over HTTP: a room's earlier messages, recalling, deleting, reactions (each
// user's one per message; the others in the room get the count of each and their own as
// "@reaction?"; who chose which, history-msg-reaction), pinning and hiding rooms, and a day's
// messages with the read states of the user's own (history).
package server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class ChatPart {
    private ChatPart() {
    }

    /** The message kinds the app sends that go from one user to others (and a service account's questionnaires). */
    private static final String[] RELAYED = {"@chat?", "@gchat?", "@file?", "@video?", "@oriimage?", "@image?",
            "@audio?", "@gift?", "@location?", "@read?", "@delivered?", "@input?", "@reaction?", "@qnr?"};

    @SuppressWarnings("unchecked")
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
            // A group's message (not a receipt or typing notice, which carry another message's id)
            // from one who is not, or no longer, its member, or into a group its leader closed, is
            // refused ("@reject?" with cause 804, which the app marks failed) and not kept.
            boolean refused;
            synchronized (state) {
                State.Group group = state.groups.get(message.groupId == null ? "" : message.groupId);
                refused = group != null && (group.closed || !group.members.contains(message.from))
                        && !List.of("@read?", "@delivered?", "@input?").contains(message.type);
                if (refused) {
                    state.messages.remove(message);
                    state.files.remove("/files/" + message.id);
                }
            }
            if (refused) {
                session.send("@reject?id=" + message.id + "&cause=804&");
                return;
            }
            session.ack(message);
            for (String userId : message.to) {
                if (!userId.equals(message.from)) server.chat.deliver(userId, message);
            }
            CirclePart.broadcast(server, message);
        };
        for (String type : RELAYED) server.onChat(type, relay);
        // Receipts sent together ("@multimsg?id=..&msg=", then each receipt after its length in
        // bytes, five digits): each goes on as if sent alone; the packet is acknowledged by its id.
        server.onChat("@multimsg?", (session, frame) -> {
            String text = new String(frame, StandardCharsets.ISO_8859_1);
            int at = text.indexOf("&msg=") + 5;
            while (at + 5 <= text.length()) {
                int end = at + 5 + Integer.parseInt(text.substring(at, at + 5));
                relay.handle(session, text.substring(at + 5, end).getBytes(StandardCharsets.ISO_8859_1));
                at = end;
            }
            session.send("@sent?id=" + State.query(frame).get("id") + "&senttime=" + System.currentTimeMillis() / 1000 + "&");
        });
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

        // The time before which each user cleared a room's history (history-reset-chatroom-boundary:
        // the user's rooms and a period in days), by user and room; the room's history gives the
        // user nothing older.
        Map<String, Long> cleared = new ConcurrentHashMap<>();
        server.route("/history-reset-chatroom-boundary", request -> {
            Map<String, Object> json = request.json();
            long boundary = System.currentTimeMillis() - Long.parseLong(String.valueOf(json.get("day"))) * 24 * 60 * 60 * 1000;
            for (Object room : (List<?>) json.get("roomIds")) cleared.merge(json.get("userId") + "/" + room, boundary, Math::max);
            return Reply.json("resultCode", "00", "resultMessage", "");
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
                    // a personal room's messages: not those that went through a service account (fans=, its fans room's)
                    boolean inRoom = room.equals(m.groupId) || m.groupId == null && (m.from.equals(room) || m.to.contains(room))
                            && !State.query(m.frame).containsKey("fans");
                    if (inRoom && m.time >= cleared.getOrDefault(userId + "/" + room, 0L) && !m.deletedFor.contains(userId) && !m.type.equals("@read?") && !m.type.equals("@delivered?")) {
                        found.add(Json.of("payload", new String(m.delivered(state, server.domain()), "ISO-8859-1")));
                    }
                }
            }
            return Reply.json("resultCode", "00", "messageList", found.subList(Math.max(0, found.size() - max), found.size()));
        });
        // The user's messages of a day (historyDate, yyyyMMdd; of one group with groupId; no
        // receipts, nor reaction notices to others) as the app's history download reads them (HistoryApi.downloadHistory): each frame after its
        // length in five digits, the whole encrypted under the payload key and the IV that it
        // decrypts with; 204 for none. After each of the user's own messages comes its read state
        // (HistoryMessageParser.parseHistoryRead): how many of those it went to sent a receipt of
        // it, for a group's message also when none did (so it counts its recipients).
        server.route("/history", request -> {
            if (!request.path.equals("/history")) return null;
            Map<String, Object> json = request.json();
            String userId = Wire.decrypt((String) json.get("userId"), Wire.payloadKey());
            Object group = json.get("groupId");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            synchronized (state) {
                for (State.Message m : state.messagesOf(userId)) {
                    String room = m.groupId != null ? m.groupId : m.from.equals(userId) ? String.join(",", m.to) : m.from;
                    if (!new SimpleDateFormat("yyyyMMdd").format(new Date(m.time)).equals(json.get("historyDate"))
                            || group != null && !group.equals(m.groupId) || m.deletedFor.contains(userId)
                            || m.time < cleared.getOrDefault(userId + "/" + room, 0L) || m.type.equals("@read?")
                            || m.type.equals("@delivered?") || m.type.equals("@reaction?") && !m.to.contains(userId)) continue;
                    historyFrame(out, m.delivered(state, server.domain()));
                    Set<String> readers = new LinkedHashSet<>();
                    for (State.Message r : state.messages) {
                        if (r.type.equals("@read?") && r.id.equals(m.id) && m.to.contains(r.from) && !r.from.equals(m.from)) readers.add(r.from);
                    }
                    if (!m.from.equals(userId) || readers.isEmpty() && m.groupId == null) continue;
                    Set<String> to = new LinkedHashSet<>(m.to);
                    to.remove(m.from);
                    historyFrame(out, ("@historyread?id=" + m.id + "&fromid=" + (readers.isEmpty() ? "" : readers.iterator().next())
                            + (m.groupId == null ? "" : "&payloadgroupid=" + m.groupId) + "&readCount=" + readers.size()
                            + "&toCount=" + to.size() + "&").getBytes(StandardCharsets.UTF_8));
                }
            }
            if (out.size() == 0) return Reply.status(204, "");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(Wire.payloadKey().getBytes(StandardCharsets.UTF_8), 16), "AES"),
                    new IvParameterSpec("IV_PLACEHOLDER16".getBytes(StandardCharsets.UTF_8)));
            return new Reply(200, "application/octet-stream", cipher.doFinal(out.toByteArray()));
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
        // A kept file of a message to the asker, by the file's name and its sender ("to"); the
        // fields are encrypted with the asker's device id, which names the asker ("from"; a gift's
        // address has a doubled "?", "downloadgift??from=..", so there its first field is "?from").
        server.route("/download/download", request -> {
            String type = "@" + request.path.substring("/download/download".length()) + "?";
            String from = request.field(type.equals("@gift?") ? "?from" : "from");
            synchronized (state) {
                for (State.User user : state.users.values()) {
                    String key = user.imei == null ? null : user.imei.substring(0, Math.min(32, user.imei.length()));
                    if (key == null || !user.id.equals(Wire.decrypt(from, key))) continue;
                    String sender = Wire.decrypt(request.field("to"), key);
                    String name = Wire.decrypt(request.field("filename"), key);
                    for (State.Message m : state.messagesOf(user.id)) {
                        String file = State.query(m.frame).get("filename");
                        if (m.type.equals(type) && m.from.equals(sender) && file != null && name != null
                                && Wire.decode(file).equals(Wire.decode(name)) && state.files.containsKey("/files/" + m.id)) {
                            return new Reply(200, "application/octet-stream", state.files.get("/files/" + m.id));
                        }
                    }
                }
            }
            return Reply.status(204, "");
        });
        // Each user's reaction by message id.
        Map<String, Map<String, String>> reactions = new ConcurrentHashMap<>();
        server.route("/Reaction", request -> {
            Map<String, Object> json = request.json();
            String from = String.valueOf(json.get("userid"));
            String emoji = Wire.decode(String.valueOf(json.getOrDefault("emoji", "")));
            State.Message message = null;
            for (State.Message m : state.messagesOf(from)) {
                if (m.id.equals(json.get("msgid"))) message = m;
            }
            if (message == null) return Reply.json("cause", "01", "text", "No such message");
            Map<String, String> chosen = reactions.computeIfAbsent(message.id, id -> new LinkedHashMap<>());
            Map<String, Integer> counts = new LinkedHashMap<>();
            synchronized (chosen) {
                if (emoji.isEmpty()) chosen.remove(from);
                else chosen.put(from, emoji);
                for (String each : chosen.values()) counts.merge(each, 1, Integer::sum);
            }
            StringBuilder tally = new StringBuilder();
            counts.forEach((each, count) -> tally.append(tally.length() > 0 ? "," : "").append(each).append(':').append(count));
            Set<String> room = new LinkedHashSet<>(message.to);
            room.add(message.from);
            room.remove(from);
            String group = message.groupId == null ? "" : "&groupid=" + message.groupId;
            for (String userId : room) {
                State.Message notice = state.store(("@reaction?id=" + Notice.id(from) + "&from=" + from + "&to=" + userId + group
                        + "&origMsgId=" + message.id + "&reaction=" + Wire.encode(tally.toString()) + "&self="
                        + Wire.encode(chosen.getOrDefault(userId, ""))).getBytes(StandardCharsets.UTF_8), System.currentTimeMillis());
                synchronized (state) {
                    notice.waitingFor.retainAll(Set.of(userId));
                }
                server.chat.deliver(userId, notice);
            }
            return Reply.json("cause", "00", "text", "");
        });
        // Who chose which reaction of a message (the reply encrypted as the app reads it).
        server.route("/history-msg-reaction", request -> {
            Map<String, String> chosen = reactions.getOrDefault(String.valueOf(request.json().get("msgId")), Map.of());
            Map<String, Object> byEmoji = new LinkedHashMap<>();
            synchronized (chosen) {
                chosen.forEach((user, emoji) -> ((List<Object>) byEmoji.computeIfAbsent(Wire.encode(emoji), e -> new ArrayList<>())).add(Json.of("userId", user)));
            }
            return Reply.text(Wire.encrypt(Json.write(Json.of("resultCode", "00", "reactionUserMap", byEmoji)), Wire.payloadKey()));
        });
        // Pinning a room ("add", "delete", "deleteAll") and hiding one (SetPNHidden, "Y" or "N") are
        // the signed-in user's own: kept for the user device profile (AccountPart), whose version
        // they move.
        server.route("/PinChatRoom", request -> {
            Map<String, Object> json = request.json();
            State.User user = state.bySession(request.header("sessionkey"));
            if (user == null || !user.id.equals(json.get("userid"))) return Reply.json("cause", 619, "text", "Sign in first");
            if (!List.of("add", "delete", "deleteAll").contains(json.get("action"))) return null;
            synchronized (state) {
                if ("add".equals(json.get("action"))) user.pinned.add(String.valueOf(json.get("roomid")));
                else if ("delete".equals(json.get("action"))) user.pinned.remove(String.valueOf(json.get("roomid")));
                else user.pinned.clear();
                user.profileVersion = System.currentTimeMillis();
            }
            return Reply.json("cause", 0, "text", "");
        });
        server.route("/SetPNHidden", request -> {
            State.User user = request.user();
            if (user == null || !user.akey.equals(request.plain("Akey"))) return Reply.tags(619, "Sign in first");
            String room = request.field("FROMID") != null ? request.plain("FROMID") : request.plain("GROUPID");
            synchronized (state) {
                if ("Y".equals(request.plain("STATUS"))) user.hidden.add(room);
                else user.hidden.remove(room);
                user.profileVersion = System.currentTimeMillis();
            }
            return Reply.tags(0, "");
        });
    }

    /** A frame of the history download: its length in five digits, then its bytes. */
    private static void historyFrame(ByteArrayOutputStream out, byte[] frame) {
        out.writeBytes(String.format("%05d", frame.length).getBytes(StandardCharsets.US_ASCII));
        out.writeBytes(frame);
    }
}
