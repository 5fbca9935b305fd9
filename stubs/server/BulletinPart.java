// Part of the stand-in of the app's servers (see StandIn): the bulletins of groups, as the app's
// BulletinApi and BulletinListFragmentViewModel call them (forms; muserId and groupId encrypted
// with talrenor.key.payload; replies JSON with result "00", "21" when the user is not in the
// group, "33" when the bulletin is gone). A member lists (20 a page, newest first), searches and
// reads a group's bulletins; posts one with its attachments (multipart: the fields, the
// "attachment" JSON naming the files and the attachments to drop, then one part per file), edits
// and deletes the ones the member posted (the group's leader deletes any). Each change is told to
// the group's members over the chat socket ("@gbulletin?..&bulletinid=..&action=add|edit|del").
// An attachment is kept under /files/ and fetched from there (204 once gone). The bulletins read
// by nobody yet are counted per group (BulletinCount). An enterprise's bulletins are listed,
// searched and read the same way (queryEABulletinList, ...ByKey, queryEABulletinDetail; the data
// file keeps them under the enterprise's id). Stored bulletins: "bulletins" in the data file.
package server;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class BulletinPart {
    private BulletinPart() {
    }

    static final class Attachment {
        int id;
        String time;
        String filename;
        String contentType;
        String type;
        String path;
    }

    static final class Bulletin {
        int id;
        String group;
        String poster;
        String title;
        String content;
        long posted;
        long updated;
        final List<Attachment> attachments = new ArrayList<>();
        final Set<String> readBy = new LinkedHashSet<>();
    }

    /** The bulletins by id, under the State's lock. */
    private static final Map<Integer, Bulletin> BULLETINS = new LinkedHashMap<>();
    private static int lastAttachment;

    @SuppressWarnings("unchecked")
    static void register(StandIn server) {
        State state = server.state;
        synchronized (state) {
            BULLETINS.clear();
            lastAttachment = 0;
            for (Map<String, Object> b : (List<Map<String, Object>>) state.data.getOrDefault("bulletins", List.of())) {
                Bulletin bulletin = new Bulletin();
                bulletin.id = Integer.parseInt((String) b.get("id"));
                bulletin.group = (String) b.get("group");
                bulletin.poster = (String) b.get("poster");
                bulletin.title = (String) b.get("title");
                bulletin.content = (String) b.get("content");
                bulletin.posted = bulletin.updated = Long.parseLong((String) b.get("time")) * 1000;
                bulletin.readBy.add(bulletin.poster);
                BULLETINS.put(bulletin.id, bulletin);
            }
        }
        server.route("/queryBulletinList", request -> list(server, request, null));
        server.route("/queryBulletinListByKey", request -> list(server, request, request.field("keyword")));
        server.route("/queryEABulletinList", request -> list(server, request, null));
        server.route("/queryEABulletinListByKey", request -> list(server, request, request.field("keyword")));
        StandIn.Route detail = request -> {
            String userId = Wire.decrypt(request.field("muserId"), Wire.payloadKey());
            boolean enterprise = request.field("euserId") != null;
            synchronized (state) {
                Bulletin bulletin = BULLETINS.get(Integer.parseInt(request.field("bulletinId")));
                String group = Wire.decrypt(request.field(enterprise ? "euserId" : "groupId"), Wire.payloadKey());
                if (enterprise ? !String.valueOf(request.field("sessionId")).equals(state.sessions.get(userId)) : !member(state, group, userId)) {
                    return notInGroup();
                }
                if (bulletin == null || !bulletin.group.equals(group)) return Reply.json("result", "33", "text", "This bulletin was deleted");
                bulletin.readBy.add(userId);
                Map<String, Object> json = json(bulletin);
                json.put("result", "00");
                json.put("groupId", group);
                List<Object> files = new ArrayList<>();
                for (Attachment a : bulletin.attachments) {
                    String url = "http://" + server.domain() + a.path;
                    files.add(Json.of("attachId", a.id, "timestamp", a.time, "filename", a.filename,
                            "contentType", a.contentType, "attachType", a.type, "previewUrl", url, "attachUrl", url));
                }
                json.put("attachData", files);
                return Reply.json(json);
            }
        };
        server.route("/queryBulletinDetail", detail);
        server.route("/queryEABulletinDetail", detail);
        server.route("/postBulletin", request -> post(server, request, false));
        server.route("/editBulletin", request -> post(server, request, true));
        server.route("/deleteBulletin", request -> {
            String userId = Wire.decrypt(request.field("muserId"), Wire.payloadKey());
            String group = Wire.decrypt(request.field("groupId"), Wire.payloadKey());
            Bulletin bulletin;
            synchronized (state) {
                if (!member(state, group, userId)) return notInGroup();
                bulletin = BULLETINS.get(Integer.parseInt(request.field("bulletinId")));
                if (bulletin == null || !bulletin.group.equals(group)) return Reply.json("result", "33", "text", "This bulletin was deleted");
                if (!userId.equals(bulletin.poster) && !userId.equals(state.groups.get(group).leader)) {
                    return Reply.json("result", "02", "text", "Only its poster or the group's leader can delete it");
                }
                BULLETINS.remove(bulletin.id);
                for (Attachment a : bulletin.attachments) state.files.remove(a.path);
            }
            tell(server, bulletin, userId, "del");
            return Reply.json("result", "00");
        });
        // How many of the group's bulletins the user has not read (a one-to-one target has none).
        server.route("/BulletinCount", request -> {
            Map<String, Object> json = request.json();
            int count = 0;
            synchronized (state) {
                for (Bulletin b : BULLETINS.values()) {
                    if (b.group.equals(json.get("groupid")) && !b.readBy.contains(json.get("userid"))) count++;
                }
            }
            return Reply.json("cause", "00", "count", count);
        });
    }

    private static Reply notInGroup() {
        return Reply.json("result", "21", "text", "You are no longer in this group");
    }

    private static boolean member(State state, String groupId, String userId) {
        State.Group group = state.groups.get(groupId == null ? "" : groupId);
        return group != null && !group.closed && group.members.contains(userId);
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(millis));
    }

    private static Map<String, Object> json(Bulletin b) {
        return Json.of("bulletinId", b.id, "muserId", b.poster, "postTime", time(b.posted),
                "updateTime", b.updated == b.posted ? "" : time(b.updated), "bulletinTitle", b.title,
                "textContent", b.content, "attachCount", b.attachments.size());
    }

    /**
     * A page (page from 1, pageRec a page) of the group's bulletins, or an enterprise's (euserId,
     * for a signed-in session), newest first, those holding the keyword if one is given.
     */
    private static Reply list(StandIn server, Request request, String keyword) {
        State state = server.state;
        String userId = Wire.decrypt(request.field("muserId"), Wire.payloadKey());
        boolean enterprise = request.field("euserId") != null;
        String group = Wire.decrypt(request.field(enterprise ? "euserId" : "groupId"), Wire.payloadKey());
        int page = Integer.parseInt(request.field("page"));
        int size = Integer.parseInt(request.field("pageRec"));
        List<Object> found = new ArrayList<>();
        synchronized (state) {
            if (enterprise ? !String.valueOf(request.field("sessionId")).equals(state.sessions.get(userId)) : !member(state, group, userId)) {
                return notInGroup();
            }
            List<Bulletin> all = new ArrayList<>(BULLETINS.values());
            all.sort((a, b) -> Long.compare(b.posted, a.posted));
            for (Bulletin b : all) {
                if (!b.group.equals(group)) continue;
                Map<String, Object> json = json(b);
                if (keyword != null && !keyword.isEmpty()) {
                    // Where the word is: 1 the title, 2 an attachment's name, 4 the text.
                    String word = keyword.toLowerCase();
                    int match = b.title.toLowerCase().contains(word) ? 1 : 0;
                    for (Attachment a : b.attachments) {
                        if (a.filename.toLowerCase().contains(word)) match |= 2;
                    }
                    if (b.content.toLowerCase().contains(word)) match |= 4;
                    if (match == 0) continue;
                    json.put("matchType", "" + match);
                }
                found.add(json);
            }
        }
        int from = Math.min(found.size(), Math.max(0, page - 1) * size);
        List<Object> shown = found.subList(from, Math.min(found.size(), from + size));
        return Reply.json("result", "00", "groupId", group, "totalRec", found.size(), "matchRec", found.size(), "bulletins", shown);
    }

    /** A new bulletin, or the poster's edit of one: the fields, the attachments added and those dropped. */
    @SuppressWarnings("unchecked")
    private static Reply post(StandIn server, Request request, boolean edit) {
        State state = server.state;
        Map<String, String> parts = request.multipart();
        String userId = Wire.decrypt(Request.text(parts.get("muserId")), Wire.payloadKey());
        String group = Wire.decrypt(Request.text(parts.get("groupId")), Wire.payloadKey());
        Map<String, Object> attachment = parts.containsKey("attachment")
                ? Json.object(Request.text(parts.get("attachment"))) : Map.of();
        Bulletin bulletin;
        synchronized (state) {
            if (!member(state, group, userId)) return notInGroup();
            if (edit) {
                bulletin = BULLETINS.get(Integer.parseInt(Request.text(parts.get("bulletinId"))));
                if (bulletin == null || !bulletin.group.equals(group)) return Reply.json("result", "33", "text", "This bulletin was deleted");
                if (!bulletin.poster.equals(userId)) return Reply.json("result", "02", "text", "Only its poster can edit it");
                bulletin.updated = System.currentTimeMillis();
            } else {
                bulletin = new Bulletin();
                bulletin.id = BULLETINS.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
                bulletin.group = group;
                bulletin.poster = userId;
                bulletin.posted = bulletin.updated = System.currentTimeMillis();
                BULLETINS.put(bulletin.id, bulletin);
            }
            bulletin.title = Request.text(parts.get("bulletinTitle"));
            bulletin.content = Request.text(parts.get("textContent"));
            bulletin.readBy.clear();
            bulletin.readBy.add(userId);
            for (Object id : (List<Object>) attachment.getOrDefault("deleteAttachId", List.of())) {
                bulletin.attachments.removeIf(a -> a.id == Integer.parseInt(String.valueOf(id)));
            }
            for (Map<String, Object> a : (List<Map<String, Object>>) attachment.getOrDefault("attachData", List.of())) {
                String file = parts.get((String) a.get("filename"));
                if (file == null) return Reply.json("result", "03", "text", "The file " + a.get("filename") + " did not come");
                Attachment kept = new Attachment();
                kept.id = ++lastAttachment;
                kept.time = String.valueOf(a.get("timestamp"));
                kept.filename = (String) a.get("filename");
                kept.contentType = (String) a.get("contentType");
                kept.type = (String) a.get("attachType");
                kept.path = "/files/bulletin" + bulletin.id + "-" + kept.id;
                state.files.put(kept.path, file.getBytes(StandardCharsets.ISO_8859_1));
                bulletin.attachments.add(kept);
            }
        }
        tell(server, bulletin, userId, edit ? "edit" : "add");
        return Reply.json("result", "00", "bulletinId", bulletin.id);
    }

    /** Tells the group's members (the poster among them, as her other phones) of a new, changed or deleted bulletin. */
    private static void tell(StandIn server, Bulletin bulletin, String userId, String action) {
        State.Message message = Notice.send(server, "@gbulletin?id=" + Notice.id(userId) + "&from=" + userId + "&to=" + userId
                + "&groupid=" + bulletin.group + "&bulletinid=" + bulletin.id + "&action=" + action
                + "&updatetime=" + time(bulletin.updated) + "&title=" + Wire.encode(bulletin.title == null ? "" : bulletin.title));
        message.waitingFor.add(userId);
        server.chat.deliver(userId, message);
    }
}
