// Part of the stand-in of the app's servers (see StandIn): the service circle, its official
// (celebrity) accounts and their fans, as the app's ServiceCircleApiProcessor, CelebrityListViewModel
// and ChatService call them (JSON bodies encrypted with the shared key; replies JSON with result
// "00"). The accounts, their classes and the users who manage them are the "serviceCircle" section
// of the data file; each account is a user of the app server too (ids with a celebrity prefix,
// 987/988/989), so the friend calls find, show and add it; its managers have it among their friends.
// A fan of an account is a user (not one of its managers) who has it as a friend. The official account list gives the classes and the newest accounts, a class's
// accounts and a search by name, a page at a time. The account's managers (marked in the sign-in's
// own record, adminOfCelebrityInfo) read and change its profile, read its report (fans, and the
// messages it sent and how many were read, over a time span), list its fans with their marks and
// blocks, mark, block and unblock them, keep some as fans friends, choose whose messages alert them
// and the link that gains fans. A manager's message in the account's broadcast room (a text,
// sticker, photo, voice, file or video) goes from the account to its fans, with its file, and takes
// one of its quota (data file: msgQuota), which GetCelebrity gives. A fan's message to the account
// goes on to its managers, marked with the fan and the account (the manager's fans room). A
// manager's questionnaire to the account ("@qnr?") goes to its fans the same way.
// A fan answers a case message (solved, or a real person): a case is answered once.
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class CirclePart {
    private CirclePart() {
    }

    static final class Account {
        final String id;
        final List<Integer> classes = new ArrayList<>();
        final List<String> admins = new ArrayList<>();
        String desc = "";
        String adminNickname = "";
        final Map<String, String> labels = new LinkedHashMap<>();
        final Set<String> blocked = new LinkedHashSet<>();
        final Set<String> fansFriends = new LinkedHashSet<>();
        final Set<String> pushOn = new LinkedHashSet<>();
        /** Each manager's alert and preview switches for the fans' messages, "1" or "0". */
        final Map<String, Map<String, Object>> alerts = new LinkedHashMap<>();
        /** When each fan was first seen, and when a fan left. */
        final Map<String, Long> fanSince = new LinkedHashMap<>();
        final Map<String, Long> leftAt = new LinkedHashMap<>();
        /** The texts the account may still send to its fans (each broadcast takes one). */
        int quota;

        Account(String id) {
            this.id = id;
        }
    }

    /** The accounts by id, newest last, under the State's lock. */
    static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>();
    private static final Map<Integer, String> CLASSES = new LinkedHashMap<>();
    /** The answered case messages: message id to the answer. */
    private static final Map<String, String> CASES = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    static void register(StandIn server) {
        State state = server.state;
        Map<String, Object> section = (Map<String, Object>) state.data.getOrDefault("serviceCircle", Map.of());
        synchronized (state) {
            ACCOUNTS.clear();
            CLASSES.clear();
            CASES.clear();
            for (Map<String, Object> c : (List<Map<String, Object>>) section.getOrDefault("classes", List.of())) {
                CLASSES.put(Integer.parseInt((String) c.get("id")), (String) c.get("name"));
            }
            for (Map<String, Object> a : (List<Map<String, Object>>) section.getOrDefault("accounts", List.of())) {
                State.User user = new State.User((String) a.get("id"));
                user.nickname = (String) a.get("nickname");
                user.phone = (String) a.get("phone");
                user.status = (String) a.getOrDefault("status", "");
                // Nobody signs in as the account itself: its managers act for it.
                user.password = UUID.randomUUID().toString();
                user.akey = UUID.randomUUID().toString();
                state.users.put(user.id, user);
                Account account = new Account(user.id);
                for (Object c : (List<Object>) a.getOrDefault("classes", List.of())) account.classes.add(Integer.parseInt((String) c));
                account.admins.addAll((List<String>) a.getOrDefault("admins", List.of()));
                account.desc = (String) a.getOrDefault("desc", "");
                account.adminNickname = (String) a.getOrDefault("adminNickname", "");
                account.quota = Integer.parseInt((String) a.getOrDefault("msgQuota", "0"));
                ACCOUNTS.put(account.id, account);
                // A manager has the account among the friends, as the account's own page; so has a fan.
                for (String admin : account.admins) state.user(admin).friends.add(account.id);
                for (String fan : (List<String>) a.getOrDefault("fans", List.of())) state.user(fan).friends.add(account.id);
            }
        }
        server.route("/CelebrityList", request -> list(server, request.json()));
        server.route("/CelebrityProfile", request -> profile(state, request.json()));
        server.route("/CelebrityStat", request -> {
            Map<String, Object> json = request.json();
            synchronized (state) {
                Account account = managed(state, json);
                if (account == null) return notManager();
                long from = Long.parseLong((String) json.get("from"));
                long to = Long.parseLong((String) json.get("to"));
                List<String> fans = fans(state, account);
                int added = 0;
                for (String fan : fans) {
                    if (account.fanSince.get(fan) >= from && account.fanSince.get(fan) <= to) added++;
                }
                int left = 0;
                for (long at : account.leftAt.values()) {
                    if (at >= from && at <= to) left++;
                }
                // The messages the account sent in the span, to how many, and how many read them.
                int messages = 0;
                int sentTo = 0;
                int read = 0;
                Set<String> users = new LinkedHashSet<>();
                Set<String> readers = new LinkedHashSet<>();
                for (State.Message m : state.messages) {
                    if (!m.from.equals(account.id) || m.time < from || m.time > to || !m.type.matches("@(chat|image|file|video|audio)\\?")) continue;
                    messages++;
                    for (String user : m.to) {
                        if (user.equals(account.id)) continue;
                        sentTo++;
                        users.add(user);
                        if (!m.waitingFor.contains(user)) {
                            read++;
                            readers.add(user);
                        }
                    }
                }
                String rate = sentTo == 0 ? "0" : String.format("%.1f", 100.0 * read / sentTo);
                return Reply.json("result", "00", "totalFans", fans.size(), "addedFans", added, "deletedFans", left,
                        "msgCnt", messages, "totalUniqueUserCnt", users.size(), "totalUserCnt", sentTo,
                        "totalUniqueReadUserCnt", readers.size(), "totalReadUserCnt", read, "totalReadRate", rate);
            }
        });
        // The manager's alert and preview switches for the account's fans' messages.
        server.route("/CelebrityPush", request -> {
            Map<String, Object> json = request.json();
            synchronized (state) {
                Account account = managed(state, json);
                if (account == null) return notManager();
                Map<String, Object> alert = account.alerts.computeIfAbsent((String) json.get("userId"),
                        id -> new LinkedHashMap<>(Map.of("push", "1", "preview", "1", "blockPushUserid", List.of())));
                if ("edit".equals(json.get("action"))) {
                    for (String key : List.of("push", "preview", "blockPushUserid")) {
                        if (json.containsKey(key)) alert.put(key, json.get(key));
                    }
                }
                return Reply.json("result", "00", "push", alert.get("push"), "preview", alert.get("preview"),
                        "blockPushUserid", alert.get("blockPushUserid"));
            }
        });
        // The fans with their type (1 a fan), marks and blocks; "edit" sets the marks.
        server.route("/Fans", request -> {
            Map<String, Object> json = request.json();
            synchronized (state) {
                Account account = managed(state, json);
                if (account == null) return notManager();
                if ("edit".equals(json.get("action"))) {
                    for (Object fan : (List<Object>) json.getOrDefault("fans", List.of())) {
                        List<Object> label = (List<Object>) ((Map<String, Object>) fan).getOrDefault("label", List.of());
                        account.labels.put(fanId(fan), label.isEmpty() ? "" : (String) label.get(0));
                    }
                    return Reply.json("result", "00");
                }
                List<Object> found = new ArrayList<>();
                for (String fan : fans(state, account)) {
                    String label = account.labels.getOrDefault(fan, "");
                    found.add(Json.of("fansUid", fan, "fansType", 1, "label", label.isEmpty() ? List.of() : List.of(label),
                            "block", account.blocked.contains(fan) ? 1 : 0));
                }
                return Reply.json("result", "00", "fans", found);
            }
        });
        server.route("/FansFriend", request -> fanSet(state, request.json(), account -> account.fansFriends));
        server.route("/FansBlock", request -> fanSet(state, request.json(), account -> account.blocked));
        server.route("/FansPush", request -> fanSet(state, request.json(), account -> account.pushOn));
        // The link that adds the account as a friend (the QR code's address of a user).
        server.route("/CelebrityLink", request -> {
            Map<String, Object> json = request.json();
            synchronized (state) {
                Account account = managed(state, json);
                if (account == null) return notManager();
                return Reply.json("result", "00", "url", "http://" + server.domain() + "/celebrity/" + account.id);
            }
        });
        // A fan answers the account's case message: "F" solved, "P" a real person, once.
        server.route("/CelebrityCaseProcess", request -> {
            Map<String, Object> json = request.json();
            String msgId = (String) json.get("msgId");
            synchronized (state) {
                boolean sent = false;
                for (State.Message m : state.messages) {
                    if (m.id.equals(msgId) && m.from.equals(json.get("celebrityUid")) && m.to.contains(json.get("fansId"))) sent = true;
                }
                if (!sent) return Reply.json("result", "04", "text", "No such case message");
                if (CASES.containsKey(msgId)) return Reply.json("result", "05", "text", "This case is already answered");
                CASES.put(msgId, (String) json.get("action"));
            }
            return Reply.json("result", "00", "text", "");
        });
        // The accounts the user manages (or the one asked for) as member records of kind "C", with
        // their quotas (the texts each may still send), one a record, encrypted as the records.
        server.route("/GetCelebrity", request -> {
            State.User user = request.user();
            if (user == null) return Reply.tags(619, "Sign in first");
            String asked = request.plain("celebrity");
            List<State.User> accounts = new ArrayList<>();
            List<String> quotas = new ArrayList<>();
            synchronized (state) {
                for (Account account : ACCOUNTS.values()) {
                    if (account.admins.contains(user.id) && (asked == null || asked.equals(account.id))) {
                        accounts.add(state.user(account.id));
                        quotas.add(String.valueOf(account.quota));
                    }
                }
            }
            return Reply.tags(0, request.secret(FriendPart.records(server, accounts).replace(",2.5@", ",C@")),
                    "celebrityMsgQuota", request.secret(String.join(",", quotas)));
        });
        // The case messages and their follow-ups that the account's managers send go to the fan.
        StandIn.ChatHandler relay = (session, frame) -> {
            State.Message message = state.store(frame, System.currentTimeMillis());
            session.ack(message);
            for (String userId : message.to) {
                if (!userId.equals(message.from)) server.chat.deliver(userId, message);
            }
        };
        for (String type : List.of("@casefunction?", "@caseassign?", "@casecommit?", "@casemsgchg?")) server.onChat(type, relay);
    }

    /** The kinds a broadcast room sends: texts and stickers, photos, voice, files, videos; and questionnaires. */
    private static final List<String> BROADCAST = List.of("@chat?", "@image?", "@oriimage?", "@audio?", "@file?", "@video?", "@qnr?");

    /**
     * A manager's message to the account (its broadcast room, "Cel" and the account's id) goes from
     * the account to each of its fans, with its file, and takes one of the account's quota. A fan's
     * message to the account goes on to each of its managers, from the fan and marked with the fan
     * and the account (fans=, appadmin=), as the app files it in its fans room ("Fans_<account>_<fan>").
     */
    static void broadcast(StandIn server, State.Message message) {
        State state = server.state;
        Account account;
        boolean toFans;
        List<String> to;
        byte[] file;
        synchronized (state) {
            account = BROADCAST.contains(message.type) && message.to.size() == 1 ? ACCOUNTS.get(message.to.get(0)) : null;
            if (account == null) return;
            toFans = account.admins.contains(message.from);
            if (!toFans && !fans(state, account).contains(message.from)) return;
            if (toFans) account.quota--;
            to = toFans ? fans(state, account) : new ArrayList<>(account.admins);
            file = state.files.get("/files/" + message.id);
        }
        // The sender's frame (bytes as chars one to one) less its id and the time it was taken.
        String frame = new String(message.frame, StandardCharsets.ISO_8859_1).replaceFirst("&senttime=[^&]*", "");
        String rest = frame.substring(frame.indexOf('&'));
        String from = toFans ? account.id : message.from;
        String marks = toFans ? "" : "&fans=" + message.from + "&appadmin=" + account.id;
        for (String user : to) {
            State.Message passed = state.store((message.type + "id=" + Notice.id(from) + marks + rest.replaceFirst("&from=[^&]*", "&from=" + from)
                    .replaceFirst("&to=[^&]*", "&to=" + user)).getBytes(StandardCharsets.ISO_8859_1), System.currentTimeMillis());
            if (file != null) {
                synchronized (state) {
                    state.files.put("/files/" + passed.id, file);
                }
            }
            server.chat.deliver(user, passed);
        }
    }

    /** The accounts the user manages, as the sign-in's own record names them ({"id":"C,Y"}), or "". */
    static String adminOf(State state, String userId) {
        Map<String, Object> of = new LinkedHashMap<>();
        synchronized (state) {
            for (Account account : ACCOUNTS.values()) {
                if (account.admins.contains(userId)) of.put(account.id, "C,Y");
            }
        }
        return of.isEmpty() ? "" : Json.write(of);
    }

    private static Reply notManager() {
        return Reply.json("result", "01", "text", "You do not manage this account");
    }

    /** The account of the request's celebrityUid (or celebrityUserId) when its userId manages it, or null. */
    static Account managed(State state, Map<String, Object> json) {
        Account account = ACCOUNTS.get(String.valueOf(json.getOrDefault("celebrityUid", json.get("celebrityUserId"))));
        return account != null && account.admins.contains(json.get("userId")) ? account : null;
    }

    /** The account's fans (the users who have it as a friend), noting who came and who left. */
    static List<String> fans(State state, Account account) {
        List<String> fans = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (State.User user : state.users.values()) {
            if (user.friends.contains(account.id) && !ACCOUNTS.containsKey(user.id) && !account.admins.contains(user.id)) {
                fans.add(user.id);
                account.fanSince.putIfAbsent(user.id, now);
                account.leftAt.remove(user.id);
            }
        }
        for (String fan : account.fanSince.keySet()) {
            if (!fans.contains(fan)) account.leftAt.putIfAbsent(fan, now);
        }
        account.fanSince.keySet().retainAll(fans);
        return fans;
    }

    /** A fan as the requests name one: the id, a {"fansUid"} object, or a fans key ("Fans_<account>_<id>"). */
    @SuppressWarnings("unchecked")
    private static String fanId(Object fan) {
        String id = fan instanceof Map ? (String) ((Map<String, Object>) fan).get("fansUid") : String.valueOf(fan);
        return id.substring(id.lastIndexOf('_') + 1);
    }

    /** One of an account's sets of fans: "query" lists it, "add" and "del" change it, "clean" empties it. */
    @SuppressWarnings("unchecked")
    private static Reply fanSet(State state, Map<String, Object> json, java.util.function.Function<Account, Set<String>> of) {
        synchronized (state) {
            Account account = managed(state, json);
            if (account == null) return notManager();
            Set<String> set = of.apply(account);
            List<String> fans = fans(state, account);
            List<Object> asked = (List<Object>) json.getOrDefault("fans", List.of());
            switch (String.valueOf(json.get("action"))) {
                case "query":
                    List<Object> found = new ArrayList<>();
                    for (String fan : set) found.add(Json.of("fansUid", fan));
                    return Reply.json("result", "00", "fans", found);
                case "add":
                    for (Object fan : asked) {
                        if (!fans.contains(fanId(fan))) return Reply.json("result", "31", "text", "Not a fan of this account");
                    }
                    for (Object fan : asked) set.add(fanId(fan));
                    return Reply.json("result", "00", "text", "");
                case "del":
                    for (Object fan : asked) set.remove(fanId(fan));
                    return Reply.json("result", "00", "text", "");
                case "clean":
                    set.clear();
                    return Reply.json("result", "00", "text", "");
                default:
                    return null;
            }
        }
    }

    /** The official account list: "default" the classes and the newest accounts, "browse" a class, "search" by name. */
    private static Reply list(StandIn server, Map<String, Object> json) {
        State state = server.state;
        String action = String.valueOf(json.get("action"));
        // The app counts the accounts from 1.
        int start = Integer.parseInt(String.valueOf(json.getOrDefault("start", "1"))) - 1;
        int max = Integer.parseInt(String.valueOf(json.getOrDefault("maxResult", "20")));
        int classId = Integer.parseInt(String.valueOf(json.getOrDefault("classId", "0")));
        String text = String.valueOf(json.getOrDefault("text", "")).toLowerCase();
        List<Object> found = new ArrayList<>();
        synchronized (state) {
            List<Account> accounts = new ArrayList<>(ACCOUNTS.values());
            java.util.Collections.reverse(accounts);
            for (Account account : accounts) {
                State.User user = state.user(account.id);
                boolean shown = switch (action) {
                    case "default" -> true;
                    case "browse" -> classId == 0 || account.classes.contains(classId);
                    case "search" -> user.nickname.toLowerCase().contains(text) || account.id.equals(text);
                    default -> false;
                };
                if (shown) {
                    found.add(Json.of("uid", account.id, "headshotNum", user.headshot,
                            "nickname", Wire.encode(user.nickname).replace("+", "%20"), "domainIp", server.domain()));
                }
            }
            if (!List.of("default", "browse", "search").contains(action)) return null;
            List<Object> page = found.subList(Math.min(start, found.size()), Math.min(found.size(), start + max));
            if (!action.equals("default")) return Reply.json("result", "00", "celebrity", page);
            List<Object> classes = new ArrayList<>();
            CLASSES.forEach((id, name) -> classes.add(Json.of("id", id, "name", Wire.encode(name).replace("+", "%20"))));
            return Reply.json("result", "00", "classes", classes, "celebrity", page);
        }
    }

    /** The account's profile for its managers: "query", "update" of one field, "headshot". */
    @SuppressWarnings("unchecked")
    private static Reply profile(State state, Map<String, Object> json) {
        synchronized (state) {
            Account account = managed(state, json);
            if (account == null) return notManager();
            State.User user = state.user(account.id);
            switch (String.valueOf(json.get("action"))) {
                case "update":
                    if (json.containsKey("name")) user.nickname = (String) json.get("name");
                    if (json.containsKey("status")) user.status = (String) json.get("status");
                    if (json.containsKey("desc")) account.desc = (String) json.get("desc");
                    if (json.containsKey("adminNickname")) account.adminNickname = (String) json.get("adminNickname");
                    user.updated = System.currentTimeMillis();
                    break;
                case "headshot":
                    state.files.put("/files/headshot" + user.id, java.util.Base64.getMimeDecoder().decode((String) json.get("bigHeadshot")));
                    user.headshot++;
                    user.updated = System.currentTimeMillis();
                    break;
                case "query":
                    break;
                default:
                    return null;
            }
            return Reply.json("result", "00", "text", "", "fansCnt", fans(state, account).size(), "name", user.nickname,
                    "status", user.status, "desc", account.desc, "adminNickname", account.adminNickname);
        }
    }
}
