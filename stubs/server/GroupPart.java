// Part of the stand-in of the app's servers (see StandIn): groups, as the app's GroupClient and
// UserInfoApiProcessor.queryLightWeightGroupMembers call them. The user is muserId (encrypted
// with talrenor.key.payload). Join types: 1 anyone, 2 with the password, 3 the leader approves.
// Replies are JSON with result "00" on success ("11": waiting for the leader). Each member who
// joins or leaves is told to the group's members' devices, the member's own too
// ("@gchat?..&from=<member>&groupid=..&action=join|leave", as the app's GroupMessageHandler
// reads it); so is the leader's closing of the group (action=close).
package server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class GroupPart {
    private GroupPart() {
    }

    static void register(StandIn server) {
        State state = server.state;
        server.route("/searchGroup", request -> {
            String keyword = request.field("keyword").toLowerCase();
            List<Object> found = new ArrayList<>();
            synchronized (state) {
                for (State.Group g : state.groups.values()) {
                    if (!g.closed && g.searchable && (g.name.toLowerCase().contains(keyword) || g.id.equals(keyword))) {
                        found.add(Json.of("groupId", g.id, "groupName", g.name, "groupIcon", g.icon, "groupType", "1",
                                "joinType", g.joinType, "hostUserId", g.leader, "userNumber", "" + g.members.size(),
                                "hostNickName", state.user(g.leader).nickname));
                    }
                }
            }
            return Reply.json("result", "00", "groups", found);
        });
        server.route("/manageGroup", request -> manage(server, request));
        server.route("/joinGroup", request -> join(server, request));
        server.route("/queryWaitingMember", request -> {
            State.Group group = state.groups.get(request.field("groupId"));
            if (group == null) return Reply.json("result", "01", "text", "No such group");
            List<Object> users = new ArrayList<>();
            synchronized (state) {
                for (String id : group.waiting) users.add(Json.of("userId", id));
            }
            return Reply.json("result", "00", "userList", users);
        });
        // The user's groups (userStatus 1) and those the user waits to join (2).
        server.route("/queryWaitingGroup", request -> {
            String userId = Wire.decrypt(request.field("muserId"), Wire.payloadKey());
            List<Object> found = new ArrayList<>();
            synchronized (state) {
                for (State.Group g : state.groups.values()) {
                    if (!g.closed && (g.members.contains(userId) || g.waiting.contains(userId))) {
                        found.add(Json.of("groupId", g.id, "groupName", g.name, "groupIcon", g.icon, "groupType", "1",
                                "hostUserId", g.leader, "userStatus", g.members.contains(userId) ? "1" : "2",
                                "joinType", g.joinType, "userNumber", "" + g.members.size()));
                    }
                }
            }
            return Reply.json("result", "00", "groupCount", "" + found.size(), "groupList", found);
        });
        server.route("/GetGroupMember", request -> {
            State.Group group = state.groups.get(Wire.decrypt(request.field("groupId"), Wire.apiKey()));
            if (group == null) return Reply.json("cause", "1", "text", "No such group");
            // The members but the asking user (the session of CNID), whom the app adds itself.
            State.User asking = state.bySession(request.field("CNID"));
            List<Object> members = new ArrayList<>();
            synchronized (state) {
                for (String id : group.members) {
                    if (asking != null && asking.id.equals(id)) continue;
                    members.add(Json.of("userId", id, "nickname", state.user(id).nickname, "fromAddr", server.host));
                }
            }
            return Reply.json("cause", "0", "memberList", Wire.encrypt(Json.write(members), Wire.payloadKey()));
        });
    }

    private static Reply manage(StandIn server, Request request) {
        State state = server.state;
        Map<String, String> form = request.form();
        String userId = Wire.decrypt(form.get("muserId"), Wire.payloadKey());
        if (state.user(userId) == null) return Reply.json("result", "01", "text", "Sign in first");
        String action = form.get("action");
        synchronized (state) {
            State.Group group = state.groups.get(form.getOrDefault("groupId", ""));
            if (action.equals("create")) {
                group = new State.Group(String.valueOf(20000001 + state.groups.size()));
                group.leader = userId;
                group.members.add(userId);
                state.groups.put(group.id, group);
            } else if (group == null || group.closed || !group.members.contains(userId)) {
                return Reply.json("result", "99", "text", "Not a member of this group");
            } else if (!action.equals("query") && !userId.equals(group.leader)) {
                return Reply.json("result", "02", "text", "Only the group's leader can do this");
            }
            switch (action) {
                case "create":
                case "update":
                    group.name = form.getOrDefault("groupName", group.name);
                    group.joinType = form.getOrDefault("joinType", group.joinType);
                    group.searchable = !"0".equals(form.get("searchable"));
                    group.history = "Y".equals(form.get("enableGetHisMsg"));
                    group.password = Wire.decrypt(form.get("joinPwd"), Wire.payloadKey());
                    String icon = form.get("groupIcon");
                    if (icon != null && !icon.isEmpty()) {
                        // A new address for each upload: the app fetches a group's icon again only for a new address.
                        String path = "/files/group" + group.id + "-" + UUID.randomUUID() + ".jpg";
                        group.icon = "http://" + server.domain() + path;
                        state.files.put(path, Base64.getMimeDecoder().decode(icon));
                    }
                    return Reply.json("result", "00", "groupId", group.id, "groupIcon", group.icon);
                case "close":
                    tell(server, group, userId, "close");
                    group.closed = true;
                    return Reply.json("result", "00");
                case "changehost":
                    if (!group.members.contains(form.get("newHostId"))) {
                        return Reply.json("result", "03", "text", "The new leader is not a member");
                    }
                    group.leader = form.get("newHostId");
                    return Reply.json("result", "00");
                case "query":
                    List<Object> users = new ArrayList<>();
                    for (String id : group.members) users.add(Json.of("userId", id, "userStatus", "1"));
                    for (String id : group.waiting) users.add(Json.of("userId", id, "userStatus", "2"));
                    return Reply.json("result", "00", "groupId", group.id, "groupName", group.name, "groupType", "1",
                            "joinType", group.joinType, "hostUid", group.leader, "searchable", group.searchable ? "1" : "0",
                            "enableGetHisMsg", group.history ? "Y" : "N", "groupIcon", group.icon, "userIdList", users,
                            "joinPwd", group.password == null ? "" : Wire.encrypt(group.password, Wire.payloadKey()));
                default:
                    return null;
            }
        }
    }

    private static Reply join(StandIn server, Request request) {
        State state = server.state;
        Map<String, String> form = request.form();
        String userId = Wire.decrypt(form.get("muserId"), Wire.payloadKey());
        synchronized (state) {
            State.Group group = state.groups.get(form.getOrDefault("groupId", ""));
            if (state.user(userId) == null || group == null || group.closed) {
                return Reply.json("result", "01", "text", "No such group");
            }
            List<String> targets = List.of(form.getOrDefault("userIdList", "").split(","));
            switch (form.get("action")) {
                case "add":
                    if (group.members.contains(userId)) return Reply.json("result", "00", "text", "Already a member of " + group.name);
                    if (group.joinType.equals("2") && !String.valueOf(group.password)
                            .equals(Wire.decrypt(form.get("addPwd"), Wire.payloadKey()))) {
                        return Reply.json("result", "04", "text", "The group's password is wrong");
                    }
                    if (group.joinType.equals("3")) {
                        if (!group.waiting.contains(userId)) group.waiting.add(userId);
                        return Reply.json("result", "11", "text", "Waiting for the leader of " + group.name);
                    }
                    group.members.add(userId);
                    tell(server, group, userId, "join");
                    return Reply.json("result", "00", "text", "Welcome to " + group.name);
                case "approve":
                case "invite":
                    if (!group.members.contains(userId)) return Reply.json("result", "99", "text", "Not a member of this group");
                    for (String id : targets) {
                        if (state.user(id) != null && !group.members.contains(id)) {
                            group.members.add(id);
                            tell(server, group, id, "join");
                        }
                        group.waiting.remove(id);
                    }
                    return Reply.json("result", "00");
                case "cancel":
                    group.waiting.remove(userId);
                    return Reply.json("result", "00");
                case "leave":
                    if (group.members.contains(userId)) tell(server, group, userId, "leave");
                    group.members.remove(userId);
                    return Reply.json("result", "00");
                case "remove":
                    if (!userId.equals(group.leader)) return Reply.json("result", "02", "text", "Only the group's leader can do this");
                    for (String id : targets) {
                        if (group.members.contains(id)) tell(server, group, id, "leave");
                    }
                    group.members.removeAll(targets);
                    return Reply.json("result", "00");
                default:
                    return null;
            }
        }
    }

    /** Tells the group's members (the member among them) that the member joined or leaves, or the leader closed it. */
    private static void tell(StandIn server, State.Group group, String userId, String action) {
        State.Message message = Notice.send(server, "@gchat?id=" + Notice.id(userId) + "&from=" + userId + "&to=" + userId
                + "&groupid=" + group.id + "&action=" + action);
        message.waitingFor.add(userId);
        server.chat.deliver(userId, message);
    }
}
