// Part of the stand-in of the app's servers (see StandIn): the telephone exchanges of enterprise
// members, whose accounts data.json gives with the enterprises (a member's "cpbx" account and
// "cpbxPassword", its "freeSwitch" extension and "freeSwitchPassword"; the enterprise's
// settings name the FreeSwitch domain, freeSwitchEaId). Cloud PBX is BroadSoft's XSI REST API
// (/com.broadsoft.xsi-actions/v2.0/user/<account>/...), each call signed in with Basic auth of
// the account and its password (401 otherwise): the profile (the app's login), the portal
// password, the account's services (call forwarding, do not disturb, ...: what was put is read
// back), the device's push token (answered with the device's SIP password) and its voice
// messages. FreeSwitch's API (/api/fspbx/..., /api/push/...) signs in with Basic auth of
// "<extension>>@<<domain>" and the password (code 603 otherwise): the login (getPBXServer,
// answering this machine as the exchange's public address), the extension's settings, each
// switch and forward written back, the password, and the device's push token. A member who
// forgot the password of either account gets a new one by mail (freeswitchPassword, cpbxPassword).
// The call platform: at a call's end (sip/callEnd, from the Linphone stand-in) each party that has
// the app gets its call record ("@voip?").
package server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PbxPart {
    private static final String XSI = "/com.broadsoft.xsi-actions/v2.0/user/";
    /** The services of a Cloud PBX account that the app reads and writes. */
    private static final List<String> SERVICES = List.of("CallForwardingAlways", "CallForwardingNoAnswer", "CallForwardingBusy",
            "CallForwardingNotReachable", "AnonymousCallRejection", "CallWaiting", "CallingLineIDDeliveryBlocking",
            "DoNotDisturb", "VoiceMessaging", "PushNotification");
    /** FreeSwitch's switches: the API page and the setting it writes. */
    private static final Map<String, String> SWITCHES = Map.of("setExtRejectAnnoy.php", "setRejectAnnoy", "setExtDND.php", "setDND",
            "setExtSetAnnoy.php", "setAnnoy", "setExtVoiceMail", "setVoiceMail");

    private final StandIn server;
    /** Cloud PBX accounts by name: password, and each service as last put. */
    private final Map<String, Map<String, Object>> cpbx = new LinkedHashMap<>();
    /** FreeSwitch extensions by "<extension>>@<<domain>": password, settings, push token. */
    private final Map<String, Map<String, Object>> extensions = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    private PbxPart(StandIn server) {
        this.server = server;
        for (Map<String, Object> enterprise : (List<Map<String, Object>>) server.state.data.getOrDefault("enterprises", List.of())) {
            Object domain = ((Map<String, Object>) enterprise.get("settings")).get("freeSwitchEaId");
            for (Map<String, Object> member : (List<Map<String, Object>>) enterprise.get("members")) {
                if (member.containsKey("cpbx")) {
                    cpbx.put((String) member.get("cpbx"), Json.of("password", member.get("cpbxPassword"), "user", member.get("user"), "email", member.get("email")));
                }
                if (member.containsKey("freeSwitch")) {
                    Map<String, Object> forward = Json.of("setCallForward", "N", "callforward_destination", "", "onbusy", "N",
                            "onbusy_destination", "", "noanswer", "N", "noanswer_destination", "", "notregistered", "N",
                            "notregistered_destination", "");
                    extensions.put(member.get("freeSwitch") + ">@<" + domain, Json.of("password", member.get("freeSwitchPassword"),
                            "user", member.get("user"), "email", member.get("email"),
                            "enterpriseId", domain, "extension", member.get("freeSwitch"), "setDND", "N", "setRejectAnnoy", "N",
                            "setAnnoy", "N", "callforward", forward, "voicemail", Json.of("setVoiceMail", "N", "unread", "0")));
                }
            }
        }
    }

    static void register(StandIn server) {
        PbxPart part = new PbxPart(server);
        server.route(XSI, part::xsi);
        server.route("/api/fspbx/", part::freeSwitch);
        server.route("/api/push/", part::freeSwitch);
        // A forgotten password of the member's extension or Cloud PBX account.
        server.route("/freeswitchPassword", request -> part.reset(request, part.extensions.get(Wire.decrypt(request.field("freeswitchAccount"),
                Wire.apiKey()) + ">@<" + Wire.decrypt(request.field("freeswitchEaId"), Wire.apiKey()))));
        server.route("/cpbxPassword", request -> part.reset(request, part.cpbx.get(Wire.decrypt(request.field("cpbxAccount"), Wire.payloadKey()))));
        server.route("/sip/callEnd", part::callEnd);
    }

    /**
     * The call platform (the Linphone stand-in tells it a call's end): each party that has the app
     * gets its record ("@voip?", as VoipTaskThread stores it); the other party is its user, or the
     * enterprise's account for a number of the exchange that no user holds, and a call through an
     * exchange names the number, the exchange and the account.
     */
    private Reply callEnd(Request request) {
        String[] caller = party(request.field("caller")), callee = party(request.field("callee"));
        String[] pbx = caller[2] != null ? caller : callee;
        String kind = pbx[2] == null ? "" : "&" + pbx[2] + "=1&eauserid=" + pbx[3];
        long s = Long.parseLong(request.field("duration"));
        boolean answered = "true".equals(request.field("answered"));
        String time = String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        record(caller[0], caller[0], callee[0] != null ? callee[0] : pbx[3], "send}" + (answered ? time : "Cancel"), callee[1], kind);
        record(callee[0], caller[0] != null ? caller[0] : pbx[3], callee[0], "receive}" + (answered ? time : "Miss"), caller[1], kind);
        return Reply.json("result", "00");
    }

    /** Keeps the record for its owner alone and sends it to the owner's devices. */
    private void record(String owner, String from, String to, String text, String number, String kind) {
        if (server.state.user(owner) == null) return;
        State.Message record = server.state.store(("@voip?id=" + Notice.id(from) + "&from=" + from + "&to=" + to + "&text="
                + Wire.encode("{direction:" + text) + (kind.isEmpty() ? "" : "&address=" + number + kind)).getBytes(StandardCharsets.UTF_8),
                System.currentTimeMillis());
        synchronized (server.state) {
            record.waitingFor.clear();
            record.waitingFor.add(owner);
            record.deletedFor.addAll(List.of(from, to));
            record.deletedFor.remove(owner);
        }
        server.chat.deliver(owner, record);
    }

    /**
     * A party as the SIP side names it ("user@domain"): {its user's id or null, number, exchange
     * ("cpbx", "freeswitch" or null), enterprise}. A Cloud PBX account registers as
     * "<account>-Mplus" and is dialled by its extension; a FreeSwitch extension is in its domain.
     */
    @SuppressWarnings("unchecked")
    private String[] party(String sip) {
        String user = sip.substring(0, sip.indexOf('@')), domain = sip.substring(sip.indexOf('@') + 1);
        if (server.state.user(user) != null) return new String[] {user, user, null, null};
        for (Map<String, Object> enterprise : (List<Map<String, Object>>) server.state.data.getOrDefault("enterprises", List.of())) {
            Object fsDomain = ((Map<String, Object>) enterprise.get("settings")).get("freeSwitchEaId");
            String id = (String) enterprise.get("id");
            for (Map<String, Object> member : (List<Map<String, Object>>) enterprise.get("members")) {
                if (user.equals(member.get("freeSwitch")) && domain.equals(fsDomain)) return new String[] {(String) member.get("user"), user, "freeswitch", id};
                if (user.equals(member.get("cpbx") + "-Mplus") || user.equals(member.get("extension"))) {
                    return new String[] {(String) member.get("user"), (String) member.get("extension"), "cpbx", id};
                }
            }
        }
        return new String[] {null, user, null, null};
    }

    /** A new password for the signed-in member's account, mailed to the member's enterprise e-mail (printed). */
    private synchronized Reply reset(Request request, Map<String, Object> account) {
        State.User user = server.state.bySession(request.field("sessionId"));
        if (account == null || user == null || !user.id.equals(account.get("user"))) return Reply.json("result", "01", "text", "Not your account");
        String password = String.format("Pw%06d", new java.util.Random().nextInt(1_000_000));
        account.put("password", password);
        System.out.println("stand-in: e-mail to " + account.get("email") + ": your new password is " + password);
        return Reply.json("result", "00", "text", "");
    }

    /** The Basic auth of a request as {user, password}, or null. */
    private static String[] auth(Request request) {
        String header = request.header("Authorization");
        if (header == null || !header.startsWith("Basic ")) return null;
        return new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
    }

    @SuppressWarnings("unchecked")
    private synchronized Reply xsi(Request request) {
        String[] path = request.path.substring(XSI.length()).split("/");
        Map<String, Object> account = cpbx.get(path[0]);
        String[] auth = auth(request);
        if (account == null || auth == null || auth.length < 2 || !auth[0].equals(path[0]) || !auth[1].equals(account.get("password"))) {
            return xsiError(401, "Authentication failed");
        }
        String what = String.join("/", List.of(path).subList(1, path.length));
        boolean put = request.method.equals("PUT");
        if (what.equals("profile") && !put) {
            return Reply.json("Profile", Json.of("details", Json.of("userId", Json.of("$", path[0]))));
        }
        if (what.equals("profile/password/portal") && put) {
            Map<String, Object> change = (Map<String, Object>) request.json().get("PortalPasswordChange");
            String next = (String) ((Map<String, Object>) change.get("newPassword")).get("$");
            if (next == null || next.length() < 6) return xsiError(400, "The new password is too short");
            account.put("password", next);
            return Reply.json();
        }
        if (what.equals("VoiceMessagingMessages") && !put) {
            return Reply.json("VoiceMessagingMessages", Json.of("messageInfoList", Json.of()));
        }
        String service = what.startsWith("services/") ? what.substring("services/".length()) : "";
        if (!SERVICES.contains(service)) return null;
        Map<String, Object> stored = (Map<String, Object>) account.computeIfAbsent(service,
                name -> Json.of("active", Json.of("$", "false"), "ringSplash", Json.of("$", "false"), "numberOfRings", Json.of("$", "3")));
        if (put) {
            stored.putAll((Map<String, Object>) request.json().get(service));
            if (service.equals("PushNotification")) {
                String token = String.valueOf(((Map<String, Object>) stored.get("token")).get("$"));
                stored.put("sipPassword", Json.of("$", Integer.toHexString((path[0] + token).hashCode())));
            } else {
                return Reply.json();
            }
        }
        return Reply.json(service, stored);
    }

    private static Reply xsiError(int status, String summary) {
        Reply reply = Reply.json("ErrorInfo", Json.of("summary", Json.of("$", summary)));
        return new Reply(status, reply.type, reply.body);
    }

    @SuppressWarnings("unchecked")
    private synchronized Reply freeSwitch(Request request) {
        String[] auth = auth(request);
        Map<String, Object> extension = auth == null ? null : extensions.get(auth[0]);
        if (extension == null || auth.length < 2 || !auth[1].equals(extension.get("password"))) {
            return Reply.json("code", "603", "message", "The extension or its password is wrong");
        }
        String page = request.path.substring(request.path.lastIndexOf('/') + 1);
        Map<String, Object> json = request.json();
        Map<String, Object> action = (Map<String, Object>) json.getOrDefault("action", Map.of());
        if (page.equals("getPBXServer")) return Reply.json("code", "200", "message", "", "data", Json.of("pbx_public_url", server.host));
        if (page.equals("getExtConfig.php")) {
            Map<String, Object> data = new LinkedHashMap<>(extension);
            data.remove("password");
            data.remove("deviceToken");
            data.remove("user");
            data.remove("email");
            data.put("condition", json.get("condition"));
            return Reply.json("code", "200", "message", "", "data", data);
        }
        if (SWITCHES.containsKey(page)) {
            Object value = action.get(SWITCHES.get(page));
            if (page.equals("setExtVoiceMail")) ((Map<String, Object>) extension.get("voicemail")).put("setVoiceMail", value);
            else extension.put(SWITCHES.get(page), value);
        } else if (page.equals("setExtCallForward.php")) {
            ((Map<String, Object>) extension.get("callforward")).putAll(action);
        } else if (page.equals("setExtPasswd")) {
            String next = (String) json.get("newpasswd");
            if (next == null || next.length() < 6) return Reply.json("code", "400", "message", "The new password is too short");
            extension.put("password", next);
        } else if (page.equals("updPushToken")) {
            extension.put("deviceToken", json.get("deviceToken"));
        } else if (page.equals("delPushToken")) {
            extension.remove("deviceToken");
        } else if (page.equals("getPushToken")) {
            return Reply.json("code", "200", "message", "", "data", Json.of("deviceToken", extension.getOrDefault("deviceToken", "")));
        } else {
            return null;
        }
        return Reply.json("code", "200", "message", "");
    }
}
