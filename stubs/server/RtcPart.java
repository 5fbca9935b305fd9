// Part of the stand-in of the app's servers (see StandIn): the rooms of video calls and meetings
// (the enterprise server's RTC API, RtcRoomApi) and the scheduled meetings (the EIM and webinar
// APIs, MeetApi). createRtcRoom opens a room on the signalling socket (Signalling) and invites:
// the callee of a video call gets "@vccall?" (its screen rings and joins), the invited of a
// conference "@vcinvite?" in the group or one-to-one room it came from; both carry the room (a
// WebRTC one, "webrtc=1", which gives the inviter's own invitation its Cancel) and this server's
// signalling host (serverDoamin, as the app spells it) and are kept for the users not connected.
// joinRtcRoom answers an open room's signalling host (serverDomain), or "45" when it ended;
// cancelRtcRoom ends the owner's room. A booked conference (data.json "rtc": its link's
// entry code, the person's name and password) is entered by its link (bookingRtcManager: the name,
// then the room once the password, sent as "password-time" encrypted with the shared key, is
// right); createRtcRoom of an insurance case answers its booking's link. Meetings are made,
// changed and cancelled by their owner; a change tells the schedule's members whom notifyType
// names ("@meet?": the meeting's name, time, link and message); a meeting is held at its link
// (its page here): the user of the one-time password that the app adds to the link (otp) takes
// part, the first one starts it.
// The owner's list of meeting links and a meeting's history (held, with its participants, for its
// owner and those who took part; none before) come encrypted with the payload key, URL-safe
// Base64, as the app reads them.
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

final class RtcPart {
    private final StandIn server;
    private final State state;
    private final AtomicInteger counter = new AtomicInteger(1000);
    /** The scheduled meetings by their id. */
    private final Map<String, Map<String, Object>> meets = new LinkedHashMap<>();

    private RtcPart(StandIn server) {
        this.server = server;
        state = server.state;
    }

    static void register(StandIn server) {
        RtcPart part = new RtcPart(server);
        server.route("/createRtcRoom", part::create);
        server.route("/joinRtcRoom", part::join);
        server.route("/cancelRtcRoom", request -> {
            Signalling.Room room = server.signalling.room(request.field("roomId"));
            if (room == null || !room.owner.equals(request.field("muserId"))) return Reply.json("result", "45", "text", "No such room of yours");
            server.signalling.close(room);
            return Reply.json("result", "00", "text", "");
        });
        server.route("/bookingRtcManager", part::booking);
        server.route("/MplusEIMAPI/MplusMeetCreate", part::createMeet);
        server.route("/MplusEIMAPI/MplusMeetUpdate", request -> part.changeMeet(request, false));
        server.route("/MplusEIMAPI/MplusMeetCancel", request -> part.changeMeet(request, true));
        server.route("/m/stat/personalMeetingLinkList", part::meetLinks);
        server.route("/m/stat/personalMeetingHisList", part::meetHistory);
        server.route("/m/", part::meetPage);
    }

    /** Opens a room (or invites more to an open one) and invites its members. */
    private Reply create(Request request) {
        State.User user = state.bySession(request.field("sessionId"));
        if (user == null || !user.id.equals(request.field("muserId"))) return Reply.json("result", "619", "text", "Sign in first");
        if (request.field("assuranceId") != null) {
            Map<String, Object> booking = booking("assuranceId", request.field("assuranceId"));
            if (booking == null) return Reply.json("result", "01", "text", "No conference is booked for this case");
            return Reply.json("result", "00", "text", "", "url", "https://" + server.tlsDomain() + "/conf/" + booking.get("entry"));
        }
        String mode = request.field("mode") == null ? "Conference" : request.field("mode");
        Signalling.Room room = server.signalling.room(request.field("roomId"));
        if (room == null) {
            room = server.signalling.open("R" + counter.incrementAndGet(), mode, mode.equals("VideoCall") ? "knock1" : "conf1",
                    request.field("euserId"), user.id);
        }
        String members = request.field("member") == null ? "" : request.field("member");
        String chatRoom = request.field("groupId");
        String from = "&from=" + user.id + "&webrtc=1&roomId=" + room.id + "&serverDoamin=" + server.signalling.domain()
                + "&eauserid=" + room.eaUserId + "&mode=" + room.mode;
        String invites = text(user.nickname + " invites you to a conference");
        if (!room.mode.equals("VideoCall") && chatRoom != null && state.groups.containsKey(chatRoom)) {
            send("@vcinvite?", user.id, from + "&to=" + members.replace('@', ',') + "&groupid=" + chatRoom
                    + "&title=" + text(state.groups.get(chatRoom).name) + "&text=" + invites);
            return roomReply(room);
        }
        for (String peer : members.split("@")) {
            if (peer.isEmpty()) continue;
            if (room.mode.equals("VideoCall")) send("@vccall?", user.id, from + "&to=" + peer + "&text=" + text("Video call"));
            else send("@vcinvite?", user.id, from + "&to=" + peer + "&title=" + text(user.nickname) + "&text=" + invites);
        }
        return roomReply(room);
    }

    private Reply join(Request request) {
        Signalling.Room room = server.signalling.room(request.field("roomId"));
        if (state.bySession(request.field("sessionId")) == null) return Reply.json("result", "619", "text", "Sign in first");
        if (room == null) return Reply.json("result", "45", "text", "The call has ended");
        return roomReply(room);
    }

    private Reply roomReply(Signalling.Room room) {
        return Reply.json("result", "00", "text", "", "roomId", room.id, "serverDomain", server.signalling.domain(),
                "module", room.module, "mode", room.mode, "eauserId", room.eaUserId, "lifetime", 3600);
    }

    /** A booked conference's link: its name, then (with the password) its room. */
    private Reply booking(Request request) {
        Map<String, Object> booking = booking("entry", request.field("urlEntry"));
        if (booking == null) return Reply.json("result", "01", "text", "No conference has this link");
        if ("queryUrl".equals(request.field("cmd"))) return Reply.json("result", "00", "text", "", "name", booking.get("name"));
        if (!"verifyUrlPwd".equals(request.field("cmd"))) return null;
        String sent = Wire.decrypt(request.field("urlPwd"), Wire.apiKey());
        if (sent == null || !sent.substring(0, Math.max(0, sent.lastIndexOf('-'))).equals(booking.get("password"))) {
            return Reply.json("result", "02", "text", "The password is wrong");
        }
        Signalling.Room room = server.signalling.open("B" + booking.get("entry"), "Conference", "conf1",
                (String) booking.get("eaUserId"), (String) booking.get("entry"));
        Map<String, Object> reply = Json.object(new String(roomReply(room).body, StandardCharsets.UTF_8));
        reply.put("userId", "C" + booking.get("entry"));
        reply.put("name", booking.get("name"));
        reply.put("role", "initiator");
        return Reply.json(reply);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> booking(String field, String value) {
        Map<String, Object> rtc = (Map<String, Object>) state.data.getOrDefault("rtc", Map.of());
        for (Map<String, Object> booking : (List<Map<String, Object>>) rtc.getOrDefault("bookings", List.of())) {
            if (value != null && value.equals(booking.get(field))) return booking;
        }
        return null;
    }

    private Reply createMeet(Request request) {
        Map<String, Object> json = request.json();
        if (state.user((String) json.get("userId")) == null) return Reply.json("cause", "01", "text", "No such user");
        String id = "M" + counter.incrementAndGet();
        json.put("meetId", id);
        json.put("created", "" + System.currentTimeMillis() / 1000);
        json.put("code", "" + (1000 + Math.floorMod(id.hashCode(), 9000)));
        synchronized (meets) {
            meets.put(id, json);
        }
        return Reply.json("cause", "00", "text", "", "meetId", id, "meetingName", json.get("meetName"),
                "meetingUrl", url(id), "moderatorAccessCode", json.get("code"));
    }

    /** The owner changes (name, message, time, members) or cancels a meeting. */
    private Reply changeMeet(Request request, boolean cancel) {
        Map<String, Object> json = request.json();
        synchronized (meets) {
            Map<String, Object> meet = meets.get(json.get("meetId"));
            if (meet == null || !meet.get("userId").equals(json.get("userId"))) return Reply.json("cause", "01", "text", "No such meeting of yours");
            if (cancel) {
                meets.remove(json.get("meetId"));
            } else {
                for (String key : new String[] {"meetName", "meetMsg", "scheduleTime", "scheduleMember"}) {
                    if (json.containsKey(key)) meet.put(key, json.get(key));
                }
                // notifyType "2" tells all the schedule's members, "1" those not in origMember, "3" nobody.
                List<String> told = List.of(String.valueOf(json.get("origMember")).split(","));
                String notice = text((state.user((String) meet.get("userId")).nickname + " invites you to the meeting " + meet.get("meetName")
                        + " at " + java.time.Instant.ofEpochSecond(Long.parseLong(String.valueOf(meet.get("scheduleTime")))) + ": "
                        + url((String) meet.get("meetId")) + " " + meet.getOrDefault("meetMsg", "")).trim());
                for (String member : String.valueOf(meet.get("scheduleMember")).split(",")) {
                    if (state.user(member) == null || "3".equals(json.get("notifyType")) || "1".equals(json.get("notifyType")) && told.contains(member)) continue;
                    send("@meet?", (String) meet.get("userId"), "&from=" + meet.get("userId") + "&to=" + member + "&meetid=" + meet.get("meetId")
                            + "&meetdomain=" + text("http://" + server.domain() + "/m") + "&text=" + notice);
                }
            }
        }
        return Reply.json("cause", "00", "text", "");
    }

    private Reply meetLinks(Request request) {
        Map<String, Object> json = Json.object(Wire.decrypt(request.text(), Wire.payloadKey()));
        List<Object> links = new ArrayList<>();
        synchronized (meets) {
            for (Map<String, Object> meet : meets.values()) {
                if (meet.get("userId").equals(json.get("userId"))) {
                    links.add(Json.of("meetId", meet.get("meetId"), "userId", meet.get("userId"), "meetingCreateTime",
                            meet.get("created"), "meetingName", meet.get("meetName"), "meetUrl", url((String) meet.get("meetId")),
                            "eaId", meet.get("eaId"), "scheduleTime", meet.get("scheduleTime"), "meetMsg", meet.get("meetMsg"),
                            "scheduleMember", meet.get("scheduleMember")));
                }
            }
        }
        return sealed(Json.of("cause", "00", "text", "", "meetLinkList", links));
    }

    /** The meeting's page: the user of the link's one-time password takes part (the first starts it). */
    @SuppressWarnings("unchecked")
    private Reply meetPage(Request request) {
        String userId;
        synchronized (state) {
            userId = state.otps.remove(String.valueOf(request.field("otp")));
        }
        String text;
        synchronized (meets) {
            Map<String, Object> meet = meets.get(request.path.substring("/m/".length()));
            if (meet == null) return null;
            if (userId != null) {
                meet.putIfAbsent("started", "" + System.currentTimeMillis() / 1000);
                ((Set<String>) meet.computeIfAbsent("participants", k -> new LinkedHashSet<>())).add(userId);
            }
            text = "<h1>" + meet.get("meetName") + "</h1><p>" + (userId != null ? "You are in the meeting" : "Open the link from the app") + "</p>";
        }
        return new Reply(200, "text/html; charset=UTF-8", ("<html><body>" + text + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** The meeting as held, for its owner and those who took part; none before it is held. */
    @SuppressWarnings("unchecked")
    private Reply meetHistory(Request request) {
        Map<String, Object> json = Json.object(Wire.decrypt(request.text(), Wire.payloadKey()));
        List<Object> held = new ArrayList<>();
        synchronized (meets) {
            Map<String, Object> meet = meets.get(json.get("meetId"));
            Set<String> participants = meet == null ? Set.of() : (Set<String>) meet.getOrDefault("participants", Set.of());
            if (!participants.isEmpty() && (participants.contains(json.get("userId")) || meet.get("userId").equals(json.get("userId")))) {
                List<String> names = new ArrayList<>();
                for (String id : participants) names.add(state.user(id).nickname);
                State.User owner = state.user((String) meet.get("userId"));
                held.add(Json.of("startTimestamp", meet.get("started"), "endTimestamp", "", "participants", "" + participants.size(),
                        "participantName", String.join(",", names), "eaId", meet.get("eaId"), "meetId", meet.get("meetId"),
                        "internalMeetId", meet.get("meetId") + "-" + meet.get("started"), "meetingName", meet.get("meetName"),
                        "userId", owner.id, "userName", owner.nickname, "enableGetHisMember", "0"));
            }
        }
        return sealed(Json.of("cause", "00", "text", "", "totalNum", "" + held.size(), "downloadMemberListPwd", "", "meetingList", held));
    }

    /** A webinar reply: the JSON encrypted with the payload key, URL-safe Base64. */
    private static Reply sealed(Map<String, Object> json) {
        String sealed = Wire.encrypt(Json.write(json), Wire.payloadKey());
        return Reply.text(Base64.getUrlEncoder().encodeToString(Base64.getDecoder().decode(sealed)));
    }

    /** A meeting's link: under this server's address, where the app's meeting links point (talrenor.server). */
    private String url(String meetId) {
        return "http://" + server.domain() + "/m/" + meetId;
    }

    /** Keeps a message of the room's owner for its recipients and sends it to those connected. */
    private void send(String type, String owner, String query) {
        String id = Notice.id(owner);
        State.Message message = state.store((type + "id=" + id + query).getBytes(StandardCharsets.UTF_8), System.currentTimeMillis());
        for (String userId : message.to) {
            if (!userId.equals(message.from)) server.chat.deliver(userId, message);
        }
    }

    private static String text(String text) {
        return Wire.encode(text).replace("+", "%20");
    }
}
