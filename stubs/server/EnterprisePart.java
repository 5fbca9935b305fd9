// Part of the stand-in of the app's servers (see StandIn): enterprise accounts (the EA API). The
// enterprises come from data.json ("enterprises": id, name, description, the e-mail domain of its
// staff, the settings the app reads for each account, and its members with their name, department,
// extension, e-mail and Cloud PBX and FreeSwitch accounts). A member's own enterprises come with
// the group sync (queryWaitingGroup: eaCount, eaList, each with the account's settings and the
// member's PBX accounts) and each member's place in them with the member queries
// (GetUserInformation: eimInfo2, URL-encoded JSON); the group sync lists the enterprises that
// invited the user too, as invitations (userStatus other than "1"); the address book pages the
// members that match a keyword; a called extension's member is named (queryPbxCalleeByExt); a
// user joins by an e-mail of the enterprise's domain or leaves (joinEnterprise "del"), and an
// invited user accepts (joinEnterprise "add"); a user who joined gets "@ejoin?" from the
// enterprise's account on the chat socket (the app then lists it). A member's entry may wait for
// its user (a phone number and an employee number, no user): a new install of that number is told
// so at CheckRegistration and registers as that member by the entry's e-mail or employee number
// (CheckEaMember). A member without an extension has an empty one in the address book.
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

final class EnterprisePart {
    private final StandIn server;
    private final List<Map<String, Object>> enterprises;

    @SuppressWarnings("unchecked")
    private EnterprisePart(StandIn server) {
        this.server = server;
        enterprises = (List<Map<String, Object>>) server.state.data.getOrDefault("enterprises", List.of());
    }

    static void register(StandIn server) {
        EnterprisePart part = new EnterprisePart(server);
        StandIn.Extension withEnterprises = (request, reply) -> {
            String text = new String(reply.body, StandardCharsets.UTF_8);
            State.User user = request.user();
            if (user == null || !text.startsWith(Wire.tag("cause", 0))) return reply;
            return Reply.text(text + Wire.tag("eimInfo2", Wire.encode(Json.write(part.staff(user.id)))));
        };
        server.extend("/GetUserInformation-query", withEnterprises);
        server.extend("/GetUserInformation-queryGroup", withEnterprises);
        server.extend("/queryWaitingGroup", (request, reply) -> {
            Map<String, Object> json = Json.object(new String(reply.body, StandardCharsets.UTF_8));
            if (!"00".equals(json.get("result"))) return reply;
            List<Object> accounts = part.accounts(Wire.decrypt(request.field("muserId"), Wire.payloadKey()));
            json.put("eaCount", "" + accounts.size());
            json.put("eaList", accounts);
            return Reply.json(json);
        });
        server.route("/queryAddressBook", part::addressBook);
        // A number with no account that a member's entry waits for (the entry's phone, no user yet):
        // CheckRegistration names the entry's e-mail and employee number, and CheckEaMember, given
        // either as the entry has it, creates the user as MemberLogin does and makes the entry its.
        Map<String, Map<String, Object>> waiting = new ConcurrentHashMap<>();
        server.extend("/CheckRegistration", (request, reply) -> {
            Map<String, Object> json = Json.object(new String(reply.body, StandardCharsets.UTF_8));
            String number = AccountPart.number(request.field("countryCode"), Wire.decrypt(request.field("msisdn"), server.state.globalKey));
            Map<String, Object> entry = "622".equals(json.get("result")) ? part.entry(number) : null;
            if (entry == null) return reply;
            waiting.put(number, entry);
            json.putAll(Json.of("isEaMember", "Y", "email", entry.get("email"), "empNumber", entry.get("empNo")));
            return Reply.json(json);
        });
        server.route("/CheckEaMember", request -> {
            String number = AccountPart.number(request.field("countryCode"), Wire.decrypt(request.field("msisdn"), server.state.globalKey));
            Map<String, Object> entry = number == null ? null : waiting.get(number);
            if (entry == null) return Reply.json("result", "1", "text", "Verify the number first");
            String email = Objects.toString(request.field("email"), ""), empNo = Objects.toString(request.field("empNo"), "");
            if (!email.isEmpty() && !email.equalsIgnoreCase((String) entry.get("email")) || !empNo.isEmpty() && !empNo.equals(entry.get("empNo"))) {
                return Reply.json("result", "1", "text", "The enterprise has another e-mail or employee number for this number");
            }
            waiting.remove(number);
            State.User user;
            synchronized (part) {
                synchronized (server.state) {
                    user = AccountPart.newUser(server.state);
                    user.phone = number;
                    user.imei = Wire.decrypt(request.field("imei"), server.state.globalKey);
                    // The app asks no nickname on this way (Authentication gives it): the member's name.
                    user.nickname = (String) entry.get("name");
                }
                entry.put("user", user.id);
            }
            return Reply.json("result", "0", "userId", user.id, "account", "");
        });
        // The name of the enterprise's member whose extension (Cloud PBX or FreeSwitch) is called.
        server.route("/queryPbxCalleeByExt", request -> {
            Map<String, Object> enterprise = part.enterprise(request.field("euserId"));
            String extension = request.field("calleeExt");
            if (enterprise == null || server.state.bySession(request.field("sessionId")) == null) return Reply.json("result", "619", "text", "Sign in first");
            synchronized (part) {
                for (Map<String, Object> member : part.members(enterprise)) {
                    if (extension.equals(member.get("extension")) || extension.equals(member.get("freeSwitch"))) {
                        return Reply.json("result", "00", "text", "", "user", Json.of("empName", member.get("name")));
                    }
                }
            }
            return Reply.json("result", "01", "text", "No member has this extension");
        });
        server.route("/joinEAByEmail", request -> {
            State.User user = server.state.user(Wire.decrypt(request.field("muserId"), Wire.payloadKey()));
            String email = request.field("email");
            if (user == null) return Reply.json("result", "619", "text", "Sign in first");
            for (Map<String, Object> enterprise : part.enterprises) {
                if (email.toLowerCase().endsWith("@" + enterprise.get("emailDomain"))) {
                    synchronized (part) {
                        if (part.member(enterprise, user.id) != null) return Reply.json("result", "02", "text", "You are in this enterprise already");
                        part.members(enterprise).add(Json.of("user", user.id, "name", user.nickname, "department", "", "extension", "", "email", email));
                    }
                    part.joined(enterprise, user.id);
                    return Reply.json("result", "00", "text", "");
                }
            }
            return Reply.json("result", "01", "text", "No enterprise has this e-mail domain");
        });
        server.route("/joinEnterprise", request -> {
            String userId = Wire.decrypt(request.field("muserId"), Wire.payloadKey());
            Map<String, Object> enterprise = part.enterprise(Wire.decrypt(request.field("euserId"), Wire.payloadKey()));
            State.User user = server.state.user(userId);
            if (user == null || enterprise == null) return Reply.json("result", "01", "text", "No such enterprise");
            synchronized (part) {
                Map<String, Object> member = part.member(enterprise, userId);
                List<?> invited = (List<?>) enterprise.getOrDefault("invited", new ArrayList<>());
                if ("del".equals(request.field("action")) && member != null) {
                    part.members(enterprise).remove(member);
                } else if ("add".equals(request.field("action")) && member == null && invited.remove(userId)) {
                    part.members(enterprise).add(Json.of("user", userId, "name", user.nickname, "department", "", "extension", "", "email", user.email));
                } else {
                    return Reply.json("result", "02", "text", member == null ? "You are not invited" : "You are in this enterprise already");
                }
            }
            if ("add".equals(request.field("action"))) part.joined(enterprise, userId);
            return Reply.json("result", "00", "text", "");
        });
    }

    /** Tells the user's connected devices of the join: "@ejoin?" from the enterprise's account. */
    private void joined(Map<String, Object> enterprise, String userId) {
        String account = State.address((String) enterprise.get("id"), (String) enterprise.get("name"), server.domain());
        server.chat.deliver(userId, ("@ejoin?id=" + System.currentTimeMillis() / 1000 + enterprise.get("id") + userId.substring(2)
                + "&from=" + account + "&to=" + server.state.address(userId, server.domain())).getBytes(StandardCharsets.UTF_8));
    }

    /** The user's enterprise accounts and invitations (userStatus "0"), as the group sync lists them. */
    private synchronized List<Object> accounts(String userId) {
        List<Object> accounts = new ArrayList<>();
        for (Map<String, Object> enterprise : enterprises) {
            Map<String, Object> member = member(enterprise, userId);
            boolean invited = ((List<?>) enterprise.getOrDefault("invited", List.of())).contains(userId);
            if (member == null && !invited) continue;
            Map<String, Object> account = Json.of("eaUserId", enterprise.get("id"), "eaName", enterprise.get("name"),
                    "domainIp", server.domain(), "dsIp", server.host, "descInfo", enterprise.get("description"),
                    "statusMemo", "", "headShot", "0", "userStatus", member != null ? "1" : "0");
            @SuppressWarnings("unchecked")
            Map<String, Object> settings = (Map<String, Object>) enterprise.get("settings");
            account.putAll(settings);
            account.put("cpbxAccount", member == null ? "" : member.getOrDefault("cpbx", ""));
            account.put("freeSwitchAccount", member == null ? "" : member.getOrDefault("freeSwitch", ""));
            accounts.add(account);
        }
        return accounts;
    }

    /** The members of the user's enterprises, each with its places in them (eimInfo2). */
    private synchronized List<Object> staff(String userId) {
        Map<String, List<Object>> places = new LinkedHashMap<>();
        for (Map<String, Object> enterprise : enterprises) {
            if (member(enterprise, userId) == null) continue;
            for (Map<String, Object> member : members(enterprise)) {
                if (member.get("user") == null) continue;
                places.computeIfAbsent((String) member.get("user"), id -> new ArrayList<>()).add(Json.of(
                        "eaUserId", enterprise.get("id"), "empName", member.get("name"), "department", member.get("department"),
                        "empMsisdn", phone(member).substring(4), "extension", member.get("extension"), "email", member.get("email"),
                        "showExtension", "Y", "showEmail", "Y", "showMsisdn", "1"));
            }
        }
        List<Object> staff = new ArrayList<>();
        places.forEach((id, companies) -> staff.add(Json.of("userId", id, "companys", companies)));
        return staff;
    }

    /** One page of the enterprise's members whose name, department, extension or e-mail holds the keyword; none past the last. */
    private synchronized Reply addressBook(Request request) {
        String userId = Wire.decrypt(request.field("muserId"), Wire.payloadKey());
        Map<String, Object> enterprise = enterprise(Wire.decrypt(request.field("euserId"), Wire.payloadKey()));
        if (enterprise == null || member(enterprise, userId) == null) return Reply.json("result", "01", "text", "You are not in this enterprise");
        String keyword = request.field("keyword") == null ? "" : request.field("keyword").toLowerCase();
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> member : members(enterprise)) {
            String words = (member.get("name") + " " + member.get("department") + " " + member.get("extension") + " " + member.get("email")).toLowerCase();
            if (!words.contains(keyword) || member.get("user") == null) continue;
            String phone = phone(member);
            found.add(Json.of("name", member.get("name"), "muserId", member.get("user"), "department", member.get("department"),
                    "showMsisdn", "1", "countryCode", phone.substring(0, 4), "msisdn", phone.substring(4), "extension", member.getOrDefault("extension", ""),
                    "showExtension", "Y", "email", member.get("email"), "status", "1"));
        }
        int size = request.field("pageRec") == null ? 20 : Integer.parseInt(request.field("pageRec"));
        int from = Math.min(found.size(), (Integer.parseInt(request.field("page")) - 1) * size);
        Map<String, Object> reply = Json.of("result", "00", "text", "", "totalRecs", found.size(), "msisdnOn", "1", "showTagById", "N");
        // A page past the last has no contacts (the app's paging ends there).
        if (from < found.size()) reply.put("contacts", found.subList(from, Math.min(found.size(), from + size)));
        return Reply.json(reply);
    }

    private String phone(Map<String, Object> member) {
        State.User user = server.state.user((String) member.get("user"));
        return user == null ? "" : user.phone;
    }

    private Map<String, Object> enterprise(String id) {
        for (Map<String, Object> enterprise : enterprises) {
            if (enterprise.get("id").equals(id)) return enterprise;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> members(Map<String, Object> enterprise) {
        return (List<Map<String, Object>>) enterprise.get("members");
    }

    private Map<String, Object> member(Map<String, Object> enterprise, String userId) {
        for (Map<String, Object> member : members(enterprise)) {
            if (userId.equals(member.get("user"))) return member;
        }
        return null;
    }

    /** The member entry that waits for the user of this number (no user yet), or null. */
    private synchronized Map<String, Object> entry(String number) {
        for (Map<String, Object> enterprise : enterprises) {
            for (Map<String, Object> member : members(enterprise)) {
                if (member.get("user") == null && Objects.equals(number, member.get("phone"))) return member;
            }
        }
        return null;
    }
}
