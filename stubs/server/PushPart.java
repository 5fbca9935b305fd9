// Part of the stand-in of the app's servers (see StandIn): the push notification settings of a
// user, as the app's PushApiProcessor and ApiProcessor send them: the device's push token, message
// previews, emoji and tag notices, blocking non-friends, the badge when silent, blocked kinds of
// push (forms with the values encrypted with the device's IMEI; replies tagged, cause 0), the
// switches of chat rooms (SetPNSwitch, SetPNInitial: JSON, the user id encrypted with the key
// handed out at sign-in; replies JSON, result "00"), and the release of the MQTT server a device
// used. Each setting is kept per user by name; no push goes out from here (the app's MQTT and FCM
// pushes never reach this machine).
package server;

import java.util.LinkedHashMap;
import java.util.Map;

final class PushPart {
    private PushPart() {
    }

    /** Each user's settings, by name ("SetPNPreview <TYPE>", "SetPNSwitch <chatRType> <room>", ...). */
    static final Map<String, Map<String, String>> SETTINGS = new LinkedHashMap<>();

    static void register(StandIn server) {
        State state = server.state;
        synchronized (state) {
            SETTINGS.clear();
        }
        // The form settings: the user (USERID, or A), the setting's kind (TYPE, or B), its value.
        for (String name : new String[] {"SetPushTokenID", "SetPNPreview", "SetEmojiPush", "SetPushNotify",
                "SetBlockNonFriend", "SetBadgeUpdateOnSilent", "BlockPush"}) {
            server.route("/" + name, request -> {
                State.User user = request.user();
                if (user == null) user = state.user(request.plain("A"));
                if (user == null) return Reply.tags(619, "Sign in first");
                String kind = request.plain(request.field("B") != null ? "B" : "TYPE");
                String value = request.plain(name.equals("SetPushTokenID") ? "TOKEN" : name.equals("BlockPush") ? "BLOCK" : "ENABLE");
                if (value == null) return Reply.tags(1, "No value to set");
                set(state, user.id, name + (kind == null ? "" : " " + kind), value);
                return Reply.tags(0, "");
            });
        }
        // A kind of chat rooms (1 one to one, 2 groups, ...) on or off, and off for the rooms listed.
        server.route("/SetPNSwitch", request -> {
            Map<String, Object> json = request.json();
            State.User user = state.user(Wire.decrypt((String) json.get("userId"), state.globalKey));
            if (user == null) return Reply.json("result", "01", "cause", "Sign in first");
            String kind = "SetPNSwitch " + json.get("chatRType");
            Object target = json.get("target");
            if (target instanceof Map) {
                for (Object room : (Iterable<?>) ((Map<?, ?>) target).get("chatrooms")) {
                    set(state, user.id, kind + " " + ((Map<?, ?>) room).get("chatRId"), String.valueOf(json.get("switchOnOff")));
                }
            }
            set(state, user.id, kind, String.valueOf(json.get("switchOnOff")));
            return Reply.json("result", "00");
        });
        // Back to the first settings: of all rooms (with the hidden ones or not) or of the rooms listed.
        server.route("/SetPNInitial", request -> {
            Map<String, Object> json = request.json();
            State.User user = state.user(Wire.decrypt((String) json.get("userId"), state.globalKey));
            if (user == null) return Reply.json("result", "01", "cause", "Sign in first");
            Map<?, ?> target = (Map<?, ?>) json.get("target");
            synchronized (state) {
                Map<String, String> settings = SETTINGS.computeIfAbsent(user.id, id -> new LinkedHashMap<>());
                if ("Y".equals(target.get("toAll"))) {
                    settings.keySet().removeIf(key -> key.startsWith("SetPNSwitch "));
                } else {
                    for (Object room : (Iterable<?>) target.get("chatrooms")) {
                        settings.keySet().removeIf(key -> key.startsWith("SetPNSwitch ") && key.endsWith(" " + ((Map<?, ?>) room).get("chatRId")));
                    }
                }
            }
            return Reply.json("result", "00");
        });
        server.route("/releaseMqttServer", request -> {
            State.User user = state.user(request.field("uid"));
            return user == null ? Reply.json("result", "99") : Reply.json("result", "00");
        });
    }

    private static void set(State state, String userId, String name, String value) {
        synchronized (state) {
            SETTINGS.computeIfAbsent(userId, id -> new LinkedHashMap<>()).put(name, value);
        }
    }
}
