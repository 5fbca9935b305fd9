// Part of the stand-in of the app's servers (see StandIn): users and friends, as the app's
// UserInfoApiProcessor and ApiProcessor ask for them. Members go as the app's MemberParser reads
// them: "<cause>0</cause><text>" + the records encrypted with the device's IMEI + "</text>", a
// record being "msisdn,userid,presence,domain,innerip,nickname,headshot,updated,status,contact,
// agreement" and records ending in '@'. A user names a friend (FriendNickname: kept by the app),
// blocks and unblocks a user (a blocked user can't add the blocker), and is found by the ID search
// only in the ways the user allows (AccInfoSearch).
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class FriendPart {
    private FriendPart() {
    }

    static void register(StandIn server) {
        State state = server.state;
        // The users asked for (USER: ids joined by '@'), or without USER the user's friends.
        StandIn.Route query = request -> {
            State.User user = request.user();
            if (user == null) return Reply.tags(619, "Sign in first");
            String asked = request.plain("USER");
            List<State.User> users = new ArrayList<>();
            List<String> friends = new ArrayList<>();
            synchronized (state) {
                for (String id : asked == null ? user.friends : List.of(asked.split("@"))) {
                    State.User found = state.user(id.split(",")[0]);
                    if (found != null) users.add(found);
                    if (found != null && user.friends.contains(found.id)) friends.add(found.id);
                }
            }
            // The user's own record (querySelf) names the service circle accounts the user manages.
            return Reply.tags(0, request.secret(records(server, users)), "myFriend", request.secret(String.join("@", friends)),
                    "lastUpdateTime", System.currentTimeMillis(),
                    "adminOfCelebrityInfo", user.id.equals(asked) ? CirclePart.adminOf(state, user.id) : "");
        };
        server.route("/GetUserInformation-query", query);
        server.route("/GetUserInformation-queryGroup", query);
        // Adds the user (USER "id,1") or the users of the phone numbers (USER "number,contact@..").
        server.route("/GetUserInformation-add", request -> {
            State.User user = request.user();
            if (user == null) return Reply.tags(619, "Sign in first");
            List<State.User> added = new ArrayList<>();
            synchronized (state) {
                for (String entry : request.plain("USER").split("@")) {
                    String key = entry.split(",")[0];
                    for (State.User other : state.users.values()) {
                        boolean match = "phone".equals(request.field("userType"))
                                ? other.phone.endsWith(key.replaceFirst("^0", "")) : other.id.equals(key);
                        if (match && other != user && !other.blocked.contains(user.id)) {
                            user.friends.add(other.id);
                            added.add(other);
                        }
                    }
                }
            }
            if (added.isEmpty()) return Reply.tags(5, "No such user to add");
            return Reply.tags(0, request.secret(records(server, added)));
        });
        server.route("/GetUserInformation-remove", request -> {
            State.User user = request.user();
            if (user == null) return Reply.tags(619, "Sign in first");
            synchronized (state) {
                for (String id : request.plain("USER").split("@")) user.friends.remove(id.split(",")[0]);
            }
            return Reply.tags(0, "");
        });
        // The friend search by ID (M+ ID, or a user id, e-mail or phone number).
        server.route("/SearchMPID", request -> {
            String asked = request.plain("MPID");
            State.User found = asked == null ? null : state.byAccount(asked);
            if (found == null) found = state.user(asked);
            // A number as its owner writes it ("0912000001"): as the registration keeps it, with the
            // searcher's country code.
            State.User me = request.user();
            if (found == null && asked != null && asked.startsWith("0") && me != null && me.phone != null) {
                asked = AccountPart.number(me.phone.substring(0, 4), asked);
                found = state.byAccount(asked);
            }
            String kind = found == null ? "" : asked.equals(found.mpid) ? "01" : asked.equals(found.phone) ? "02" : asked.equalsIgnoreCase(found.email) ? "03" : "";
            if (found == null || found.unfound.contains(kind)) return Reply.tags(2, "No user has this ID");
            return Reply.tags(0, request.secret(records(server, List.of(found))));
        });
        server.route("/FriendNickname", request -> {
            Map<String, Object> json = request.json();
            State.User user = state.bySession((String) json.get("CNID"));
            if (user == null || !user.id.equals(json.get("usera"))) return Reply.json("cause", "619", "text", "Sign in first");
            if (!user.friends.contains(json.get("userb"))) return Reply.json("cause", "2", "text", "Not a friend");
            return Reply.json("cause", "0", "text", "");
        });
        // The user (A) blocks or unblocks another (B).
        StandIn.Route block = request -> {
            State.User user = state.user(request.plain("A"));
            State.User other = state.user(request.plain("B"));
            if (user == null || !user.akey.equals(request.plain("Akey"))) return Reply.tags(619, "Sign in first");
            if (other == null) return Reply.tags(2, "No such user");
            synchronized (state) {
                if (request.path.equals("/Block")) user.blocked.add(other.id);
                else user.blocked.remove(other.id);
            }
            return Reply.tags(0, "");
        };
        server.route("/Block", block);
        server.route("/UnBlock", block);
    }

    /** The users as member records. */
    static String records(StandIn server, Collection<State.User> users) {
        StringBuilder out = new StringBuilder();
        String host = server.host;
        for (State.User u : users) {
            String updated = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(u.updated));
            out.append(u.phone == null ? "" : u.phone.substring(u.phone.length() - 9)).append(',').append(u.id).append(",1,")
                    .append(server.domain()).append(',').append(host).append(',').append(Wire.encode(u.nickname))
                    .append(',').append(u.headshot).append(',').append(updated).append(',').append(Wire.encode(u.status))
                    .append(",-1,2.5@");
        }
        return out.toString();
    }
}
