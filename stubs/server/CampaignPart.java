// Part of the stand-in of the app's servers (see StandIn): the campaigns of a service circle
// account (see CirclePart), messages that its managers set to go to its fans at a time, as the
// app's CampaignCoroutine and CampaignSubmitCoroutine call them (the club server's
// CeleBrityAPI/AppAdmin/...: lists and deletes as JSON, adds and updates as multipart with the
// messages as content1..n and msgType "T,P,.."; replies JSON with result "00"). A campaign goes to
// all the fans (targetType 0), the fans friends (1) or the listed fans. Until its time it is "to be
// sent" (status "U", it can be changed or deleted); at its time the server sends its messages from
// the account to each target over the chat socket (a text as it is, a photo or sticker as the
// address of its file or its code) and it is "sent" ("S", the history).
package server;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

final class CampaignPart {
    private CampaignPart() {
    }

    static final class Campaign {
        String id;
        String account;
        String creator;
        long sendTime;
        int targetType;
        final List<String> targets = new ArrayList<>();
        /** The messages: type, content (text, or the file's path) and file name. */
        final List<String[]> messages = new ArrayList<>();
        boolean sent;
        ScheduledFuture<?> task;
    }

    private static final Map<String, Campaign> CAMPAIGNS = new LinkedHashMap<>();
    private static int last;

    static void register(StandIn server) {
        State state = server.state;
        synchronized (state) {
            CAMPAIGNS.clear();
            last = 0;
        }
        String base = "/CeleBrityAPI/AppAdmin/";
        server.route(base + "QueryCampaignList", request -> {
            Map<String, Object> json = request.json();
            boolean history = "history".equals(json.get("action"));
            List<Object> found = new ArrayList<>();
            synchronized (state) {
                CirclePart.Account account = CirclePart.managed(state, json);
                if (account == null) return Reply.json("result", "01", "text", "You do not manage this account");
                for (Campaign c : CAMPAIGNS.values()) {
                    if (c.account.equals(account.id) && c.sent == history) found.add(json(state, c));
                }
            }
            return Reply.json("result", "00", "list", found);
        });
        server.route(base + "AddCampaign", request -> save(server, request.multipart(), null));
        server.route(base + "UpdateCampaign", request -> {
            Map<String, String> parts = request.multipart();
            return save(server, parts, Request.text(parts.get("campaignId")));
        });
        server.route(base + "DelCampaign", request -> {
            Map<String, Object> json = request.json();
            synchronized (state) {
                Campaign campaign = CAMPAIGNS.get(String.valueOf(json.get("campaignId")));
                CirclePart.Account account = CirclePart.managed(state, json);
                if (account == null || campaign == null || !campaign.account.equals(account.id)) {
                    return Reply.json("result", "02", "text", "No such campaign");
                }
                if (campaign.sent) return Reply.json("result", "03", "text", "This campaign was sent already");
                campaign.task.cancel(false);
                CAMPAIGNS.remove(campaign.id);
            }
            return Reply.json("result", "00");
        });
    }

    private static Map<String, Object> json(State state, Campaign c) {
        List<Object> targets = new ArrayList<>();
        for (String id : c.targets) {
            State.User user = state.user(id);
            if (user != null) targets.add(Json.of("userId", id, "nickname", user.nickname, "status", user.status, "headshot", "" + user.headshot));
        }
        List<Object> content = new ArrayList<>();
        for (String[] m : c.messages) content.add(Json.of("msgType", m[0], "content", Wire.encode(m[1]).replace("+", "%20"), "fileName", m[2]));
        return Json.of("campaignId", c.id, "campaignStatus", c.sent ? "S" : "U", "createUserId", c.creator, "createFrom", "A",
                "sendTime", "" + c.sendTime, "targetType", "" + c.targetType, "targetInfoList", targets, "content", content);
    }

    /** A new campaign, or a change of one to be sent: its time, targets and messages. */
    private static Reply save(StandIn server, Map<String, String> parts, String id) throws ParseException {
        State state = server.state;
        Map<String, Object> who = Json.of("userId", Request.text(parts.get("userId")), "celebrityUid", Request.text(parts.get("celebrityUid")));
        long at = new SimpleDateFormat("yyyyMMddHHmm").parse(Request.text(parts.get("sendtime"))).getTime();
        synchronized (state) {
            CirclePart.Account account = CirclePart.managed(state, who);
            if (account == null) return Reply.json("result", "01", "text", "You do not manage this account");
            Campaign campaign = id == null ? new Campaign() : CAMPAIGNS.get(id);
            if (campaign == null || id != null && !campaign.account.equals(account.id)) return Reply.json("result", "02", "text", "No such campaign");
            if (campaign.sent) return Reply.json("result", "03", "text", "This campaign was sent already");
            if (at <= System.currentTimeMillis()) return Reply.json("result", "04", "text", "The time to send is past");
            if (id == null) {
                campaign.id = "C" + ++last;
                campaign.account = account.id;
                campaign.creator = (String) who.get("userId");
                CAMPAIGNS.put(campaign.id, campaign);
            } else {
                campaign.task.cancel(false);
            }
            campaign.sendTime = at;
            campaign.targetType = Integer.parseInt(Request.text(parts.get("targetType")));
            campaign.targets.clear();
            String target = Request.text(parts.get("target"));
            if (target != null && !target.isEmpty()) campaign.targets.addAll(List.of(target.split(",")));
            List<String[]> messages = new ArrayList<>();
            String[] types = Request.text(parts.get("msgType")).split(",");
            for (int i = 0; i < types.length; i++) {
                String key = "content" + (i + 1);
                String name = parts.get(key + ".filename");
                if (name != null) {
                    String path = "/files/campaign" + campaign.id + "-" + (i + 1);
                    state.files.put(path, parts.get(key).getBytes(StandardCharsets.ISO_8859_1));
                    messages.add(new String[] {types[i], "http://" + server.domain() + path, name});
                } else {
                    messages.add(new String[] {types[i], Request.text(parts.getOrDefault(key, "")), ""});
                }
            }
            campaign.messages.clear();
            campaign.messages.addAll(messages);
            campaign.task = Notice.TIMER.schedule(() -> send(server, campaign), at - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            return Reply.json("result", "00", "campaignId", campaign.id);
        }
    }

    /** Sends the campaign's messages from the account to its targets. */
    private static void send(StandIn server, Campaign campaign) {
        State state = server.state;
        List<String> to;
        synchronized (state) {
            campaign.sent = true;
            CirclePart.Account account = CirclePart.ACCOUNTS.get(campaign.account);
            to = campaign.targetType == 0 ? CirclePart.fans(state, account)
                    : campaign.targetType == 1 ? new ArrayList<>(account.fansFriends) : new ArrayList<>(campaign.targets);
        }
        for (String user : to) {
            for (String[] m : campaign.messages) {
                Notice.send(server, "@chat?id=" + Notice.id(campaign.account) + "&from=" + campaign.account + "&to=" + user
                        + "&text=" + Wire.encode(m[1]).replace("+", "%20"));
            }
        }
    }
}
