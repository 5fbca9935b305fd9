// Part of the stand-in of the app's servers (see StandIn): the one state all its parts share, in
// memory, loaded at the start from the data file (data.json beside this file). Parts lock on the
// State object while they read or change it. The whole file stays readable as `data`, so a part
// can keep its own section there.
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class State {

    static final class User {
        final String id;
        String nickname;
        String password;
        String akey;
        String phone;
        String email;
        String mpid;
        String status = "";
        int headshot;
        /** The device the user last signed in from (its IMEI is the key of key-type-0 fields). */
        String imei;
        final Set<String> friends = new LinkedHashSet<>();
        final Set<String> blocked = new LinkedHashSet<>();
        /** How others do not find the user (AccInfoSearch): "01" by M+ ID, "02" by number, "03" by e-mail. */
        final Set<String> unfound = new LinkedHashSet<>();
        long updated = System.currentTimeMillis();
        /** Whether friends see the user's presence (PresencePermission). */
        boolean presence = true;
        /** The rooms (user or group ids) the user hides (SetPNHidden) and pins (PinChatRoom). */
        final Set<String> hidden = new LinkedHashSet<>();
        final Set<String> pinned = new LinkedHashSet<>();
        /** When those last changed: the user device profile's version (0: as the data file gives it). */
        long profileVersion;

        User(String id) {
            this.id = id;
        }
    }

    static final class Group {
        final String id;
        String name;
        String leader;
        String icon = "";
        /** 1 anyone joins, 2 with the password, 3 the leader approves. */
        String joinType = "1";
        String password;
        boolean searchable = true;
        /** Whether members who join get the earlier messages. */
        boolean history = true;
        final List<String> members = new ArrayList<>();
        /** Users asking to join, waiting for the leader. */
        final List<String> waiting = new ArrayList<>();
        boolean closed;

        Group(String id) {
            this.id = id;
        }
    }

    /** A chat message as the chat socket took it: its frame, who it goes to, who has it. */
    static final class Message {
        final String id;
        final String type;
        final String from;
        final String groupId;
        final List<String> to;
        final byte[] frame;
        final long time;
        final Set<String> waitingFor = new LinkedHashSet<>();
        /** The users that deleted it from their rooms. */
        final Set<String> deletedFor = new LinkedHashSet<>();

        Message(String id, String type, String from, String groupId, List<String> to, byte[] frame, long time) {
            this.id = id;
            this.type = type;
            this.from = from;
            this.groupId = groupId;
            this.to = to;
            this.frame = frame;
            this.time = time;
        }

        String text() {
            return new String(frame, StandardCharsets.UTF_8);
        }

        /**
         * The frame as a recipient gets it: the sender and the recipients as the app reads
         * members ("id[nickname]@innerip{domain}", recipients joined by '+').
         */
        byte[] delivered(State state, String domain) {
            StringBuilder to = new StringBuilder();
            for (String id : this.to) to.append(to.length() > 0 ? "+" : "").append(state.address(id, domain));
            String text = new String(frame, StandardCharsets.ISO_8859_1)
                    .replaceFirst("&from=[^&]*", "&from=" + state.address(from, domain))
                    .replaceFirst("&to=[^&]*", "&to=" + to);
            return text.getBytes(StandardCharsets.ISO_8859_1);
        }
    }

    final Map<String, Object> data;
    /** The key handed out to devices at sign-in (PreChkRegisterInfo's sk); key type 1. */
    final String globalKey;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    final List<Message> messages = new ArrayList<>();
    /** Session ids of the chat logins (the sessionkey header of HTTP calls) by user id. */
    final Map<String, String> sessions = new LinkedHashMap<>();
    /** Uploaded files by their path on this server. */
    final Map<String, byte[]> files = new LinkedHashMap<>();
    /** The one-time passwords handed out (otps/GetOTPv2.do), to their users. */
    final Map<String, String> otps = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    State(Path file) throws IOException {
        data = Json.object(Files.readString(file, StandardCharsets.UTF_8));
        globalKey = (String) data.get("globalKey");
        for (Map<String, Object> u : (List<Map<String, Object>>) data.get("users")) {
            User user = new User((String) u.get("id"));
            user.nickname = (String) u.get("nickname");
            user.password = (String) u.get("password");
            user.akey = (String) u.get("akey");
            user.phone = (String) u.get("phone");
            user.email = (String) u.get("email");
            user.mpid = (String) u.get("mpid");
            user.friends.addAll((List<String>) u.getOrDefault("friends", List.of()));
            users.put(user.id, user);
        }
        for (Map<String, Object> g : (List<Map<String, Object>>) data.getOrDefault("groups", List.of())) {
            Group group = new Group((String) g.get("id"));
            group.name = (String) g.get("name");
            group.leader = (String) g.get("leader");
            group.joinType = (String) g.getOrDefault("joinType", "1");
            group.members.addAll((List<String>) g.get("members"));
            groups.put(group.id, group);
        }
        for (Map<String, Object> m : (List<Map<String, Object>>) data.getOrDefault("messages", List.of())) {
            String groupId = (String) m.get("group");
            String to = groupId != null ? String.join(",", groups.get(groupId).members) : (String) m.get("to");
            String type = groupId != null ? "@gchat?" : "@chat?";
            String frame = type + "id=" + m.get("id") + "&from=" + m.get("from") + "&to=" + to
                    + (groupId != null ? "&groupid=" + groupId : "") + "&text=" + Wire.encode((String) m.get("text"));
            store(frame.getBytes(StandardCharsets.UTF_8), Long.parseLong((String) m.get("time")) * 1000);
        }
    }

    /**
     * Keeps a chat message (its frame, with any bytes appended) for its recipients: the "to"
     * list, or a group's members, less the sender. Returns it.
     */
    synchronized Message store(byte[] sent, long time) {
        Map<String, String> query = query(sent);
        // Bytes as chars one to one: the query is ASCII (its values are URL-encoded).
        String text = new String(sent, StandardCharsets.ISO_8859_1);
        // The time it was taken (in seconds, as the app reads it) goes after the id.
        int cut = text.indexOf('&') + 1;
        byte[] frame = (text.substring(0, cut) + "senttime=" + time / 1000 + "&" + text.substring(cut))
                .getBytes(StandardCharsets.ISO_8859_1);
        Message message = new Message(query.get("id"), text.substring(0, text.indexOf('?') + 1),
                query.get("from"), query.get("groupid"), recipients(query), frame, time);
        message.waitingFor.addAll(message.to);
        message.waitingFor.remove(message.from);
        messages.add(message);
        return message;
    }

    private List<String> recipients(Map<String, String> query) {
        Group group = groups.get(query.getOrDefault("groupid", ""));
        if (group != null) return new ArrayList<>(group.members);
        List<String> to = new ArrayList<>();
        for (String id : query.getOrDefault("to", "").split("[,+]")) {
            if (id.length() >= 8) to.add(id.substring(0, 8));
        }
        return to;
    }

    /** The messages that wait for the user (not yet acknowledged by a device of the user). */
    synchronized List<Message> waitingFor(String userId) {
        List<Message> waiting = new ArrayList<>();
        for (Message message : messages) {
            if (message.waitingFor.contains(userId)) waiting.add(message);
        }
        return waiting;
    }

    /** The messages the user sent or was sent, oldest first. */
    synchronized List<Message> messagesOf(String userId) {
        List<Message> found = new ArrayList<>();
        for (Message message : messages) {
            if (message.from.equals(userId) || message.to.contains(userId)) found.add(message);
        }
        return found;
    }

    /** The fields of a chat message's query (the text after '?'; values as they were sent). */
    static Map<String, String> query(byte[] frame) {
        String text = new String(frame, StandardCharsets.ISO_8859_1);
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : text.substring(text.indexOf('?') + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && !query.containsKey(pair.substring(0, eq))) query.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return query;
    }

    /** A user as the chat messages name members: "id[nickname]@innerip{domain}". */
    synchronized String address(String id, String domain) {
        User user = users.get(id);
        return address(id, user == null ? id : user.nickname, domain);
    }

    /** An account's address on the chat socket: its id, name, the host and the domain ("host:port"). */
    static String address(String id, String name, String domain) {
        return id + "[" + Wire.encode(name).replace("+", "%20") + "]@" + domain.substring(0, domain.indexOf(':')) + "{" + domain + "}";
    }

    User user(String id) {
        return id == null ? null : users.get(id);
    }

    /** The user that signed in with this session id (the sessionkey header), or null. */
    synchronized User bySession(String sessionId) {
        for (Map.Entry<String, String> entry : sessions.entrySet()) {
            if (entry.getValue().equals(sessionId)) return users.get(entry.getKey());
        }
        return null;
    }

    /** The user whose account (M+ ID, e-mail or phone) this is, or null. */
    synchronized User byAccount(String account) {
        for (User user : users.values()) {
            if (account.equals(user.mpid) || account.equalsIgnoreCase(user.email) || account.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }
}
