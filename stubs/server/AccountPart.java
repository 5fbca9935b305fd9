// Part of the stand-in of the app's servers (see StandIn): sign-in and account, as the app's
// RegisterApiProcessor and ApiProcessor call them. PreChkRegisterInfo tells whether an account
// exists and hands out the key of key-type-1 fields (sk, encrypted with the device's IMEI);
// MultiDevLogin checks the account's password; Authentication gives the chat server's host:port
// and the account keys, encrypted with the IMEI. After the login: InitConfig, SendHelperMessage.
// A signed-in user changes the nickname, the status message, the head shot (over the chat socket)
// and (with the old one) the password.
// A phone number is verified by a code that MsisdnVerification makes for each request and prints
// (the text message the user reads); CheckRegistration takes the right code only: the number's
// user signs in, or MemberLogin registers a new user with it (or binds it to an account by its
// password). A signed-in user changes the number the same way (MsisdnModification: the code
// gives a token, the token the change) and binds an e-mail by a code EmailVerification prints
// (the mail the user reads; SetBindingAccount); a new user registers by an e-mail and its code
// (EmailCheckRegistration). ResetAccountPassword gives the account a new password, printed as
// the text message or mail it goes out as; MultiDevLogout ends the session;
// CreateMPID gives the user an M+ ID; AccInfoSearch lets others find the user by M+ ID, number or
// e-mail or not (SearchMPID); PresencePermission is the signed-in user's. Also: the web client's
// one-time password (otps/GetOTPv2.do, kept for the meeting links), the user's QR code
// (member/qrcode: its content, a new one, whose a scanned one is), the default head shot again
// (download/resetHeadshot), the operators of numbers (QueryOperator, by the data file's
// "operators"), the newest app version (the data file's "app"), the member server's pages (the
// devices signed in, plain pages), the user device profile (UserDeviceProfile), and the chat
// login's options (multi-device management on, the profile's version, the agreement's version of
// the data file's "app", and that newest version). The user agrees to the agreement (EulaRecord;
// the sign-in and the profile give the version agreed) and deletes the account (member/Cancel).
package server;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

final class AccountPart {
    private AccountPart() {
    }

    static void register(StandIn server) {
        State state = server.state;
        // The codes sent (by number or e-mail address), the numbers verified by theirs, the tokens
        // of verified number changes (to the number) and the users' QR codes (user id to code).
        Map<String, String> codes = new ConcurrentHashMap<>();
        Set<String> verified = ConcurrentHashMap.newKeySet();
        Map<String, String> tokens = new ConcurrentHashMap<>();
        Map<String, String> qrCodes = new ConcurrentHashMap<>();
        // The agreement version each user agreed to (EulaRecord; "1" before).
        Map<String, String> agreed = new ConcurrentHashMap<>();
        Random random = new Random();
        server.route("/PreChkRegisterInfo", request -> {
            // The device id in plain, its length in the "mode" header, then the JSON under it.
            int length = Integer.parseInt(request.header("mode"));
            String imei = request.text().substring(0, length);
            String key = imei.length() > 32 ? imei.substring(0, 32) : imei;
            Map<String, Object> json = Json.object(Wire.decrypt(request.text().substring(length), key));
            String account = json.containsKey("msisdn") ? number(String.valueOf(json.get("countrycode")), String.valueOf(json.get("msisdn")))
                    : (String) json.getOrDefault("email", json.get("mplusid"));
            State.User user = state.byAccount(account == null ? "" : account);
            return Reply.json("result", "0", "accountexist", user != null ? "Y" : "N",
                    "passwordexist", user != null && user.password != null ? "Y" : "N",
                    "msisdnexist", user != null && user.phone != null ? "Y" : "N",
                    "sk", Wire.encrypt(state.globalKey, key));
        });
        server.route("/MultiDevLogin", request -> {
            Map<String, Object> json = request.json();
            State.User user = state.byAccount(String.valueOf(json.get("account")));
            if (user == null) return Reply.json("result", "2", "text", "No such account");
            if (!Objects.equals(user.password, json.get("password"))) return Reply.json("result", "1", "text", "The password is wrong");
            synchronized (state) {
                user.imei = (String) json.get("imei");
            }
            // A user registered by e-mail has no number.
            String phone = Objects.toString(user.phone, "");
            return Reply.json("result", "0", "userid", user.id, "deviceuid", "d" + user.id, "eulaVersion", agreed.getOrDefault(user.id, "1"),
                    "bindingAccount", user.email, "mplusid", user.mpid, "countryCode", phone.isEmpty() ? "" : phone.substring(0, 4),
                    "msisdn", phone.isEmpty() ? "" : phone.substring(4));
        });
        server.route("/Authentication", request -> {
            State.User user = request.user();
            if (user == null) return Reply.tags(1, "No such user");
            synchronized (state) {
                user.imei = request.imei();
            }
            return Reply.tags(0, "", "domain", request.secret(server.host + ":" + server.chatPort()),
                    "akey", request.secret(user.akey), "PRIMARY_AKEY", request.secret(user.akey),
                    "MPID", request.secret(user.mpid == null ? "" : user.mpid), "NICKNAME", request.secret(user.nickname),
                    "STATUSMESSAGE", request.secret(user.status));
        });
    
        // The app's settings after a login: the host of this server's meeting links, and the hosts
        // of the enterprises' own QR codes (by enterprise; none here).
        server.route("/InitConfig", request -> Reply.json("cause", "0", "meetDomain", List.of(server.domain()),
                "qrDomain", List.of()));
        // After a login the app asks for the helper's guide message; the data file names no helper
        // account, so there is none to send.
        server.route("/SendHelperMessage", request -> request.user() == null ? Reply.tags(619, "Sign in first") : Reply.tags(0, ""));
        server.route("/UpdateNickname", request -> {
            State.User user = request.user();
            if (user == null) return Reply.tags(619, "Sign in first");
            synchronized (state) {
                user.nickname = request.plain("nickname");
                user.updated = System.currentTimeMillis();
            }
            return Reply.tags(0, "");
        });
        server.route("/UpdateStatus", request -> {
            State.User user = request.user();
            if (user == null) return Reply.tags(619, "Sign in first");
            synchronized (state) {
                user.status = request.plain("status");
                user.updated = System.currentTimeMillis();
            }
            return Reply.tags(0, "");
        });
        // A new head shot over the chat socket: its thumbnail in the frame, the picture right after.
        server.onChat("@headshot?", (session, frame) -> {
            byte[] picture = session.in.readNBytes(Integer.parseInt(State.query(frame).get("attachlength")));
            synchronized (state) {
                state.files.put("/files/headshot" + session.userId, picture);
                state.user(session.userId).headshot++;
            }
            session.send("@sent?id=" + State.query(frame).get("id") + "&senttime=" + System.currentTimeMillis() / 1000 + "&");
        });
        // The password change of the account page: the old password (Base64) must be the user's.
        server.route("/member/passwordAction", request -> {
            State.User user = state.user(request.field("mplus_uid"));
            if (user == null) user = state.byAccount(request.field("binding_account"));
            String old = new String(Base64.getMimeDecoder().decode(request.field("binding_password")), StandardCharsets.UTF_8);
            boolean right = user != null && "change".equals(request.field("binding_action")) && old.equals(user.password);
            if (right) {
                synchronized (state) {
                    user.password = new String(Base64.getMimeDecoder().decode(request.field("new_password")), StandardCharsets.UTF_8);
                }
            }
            String text = right ? "The password is changed" : "The password is wrong";
            return new Reply(200, "text/xml; charset=UTF-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><root><member_return>"
                    + Wire.tag("ret_code", right ? 0 : 1) + Wire.tag("ret_msg_en", text) + Wire.tag("ret_msg_zh", text)
                    + Wire.tag("ret_msg_cn", text) + "</member_return></root>").getBytes(StandardCharsets.UTF_8));
        });

        server.route("/MsisdnVerification", request -> {
            String number = number(request.plain("COUNTRYCODE"), request.plain("MSISDN"));
            if (number == null) return Reply.tags(1, "No phone number");
            String code = String.format("%04d", random.nextInt(10000));
            codes.put(number, code);
            System.out.println("stand-in: text message to " + number + ": your code is " + code);
            return Reply.tags(0, "A code is sent to " + number);
        });
        // The operators of numbers ("@"-joined; local ones are of +886), by the number prefixes of the
        // data file's "operators" (the app's operator codes), 0 for a number of none; comma-joined.
        server.route("/QueryOperator", request -> {
            String numbers = request.plain("MSISDN");
            if (numbers == null) return Reply.tags(1, "No phone number");
            Map<?, ?> prefixes = (Map<?, ?>) state.data.getOrDefault("operators", Map.of());
            StringBuilder operators = new StringBuilder();
            for (String msisdn : numbers.split("@")) {
                String number = msisdn.startsWith("+") ? msisdn : number("886", msisdn);
                Object operator = "0";
                for (Map.Entry<?, ?> prefix : prefixes.entrySet()) {
                    if (number.startsWith((String) prefix.getKey())) operator = prefix.getValue();
                }
                operators.append(operators.length() > 0 ? "," : "").append(operator);
            }
            return Reply.tags(0, "", "operator", request.secret(operators.toString()));
        });
        server.route("/CheckRegistration", request -> {
            String number = number(request.field("countryCode"), Wire.decrypt(request.field("msisdn"), state.globalKey));
            if (number == null || !codes.remove(number, request.field("passCode"))) return Reply.json("result", "1", "text", "The code is wrong");
            verified.add(number);
            State.User user = state.byAccount(number);
            if (user == null) return Reply.json("result", "622", "isEaMember", "N", "account", "");
            return Reply.json("result", "0", "userId", user.id, "account", user.email == null ? "" : user.email);
        });
        // A verified number registers a new user, or is bound to the account given with its password.
        server.route("/member/MemberLogin", request -> {
            String number = number(request.field("countryCode"), Wire.decrypt(request.field("msisdn"), state.globalKey));
            if (number == null || !verified.remove(number)) return Reply.json("result", "1", "text", "Verify the number first");
            String account = request.field("account");
            State.User user = account == null ? state.byAccount(number) : state.byAccount(account);
            if (account != null && (user == null || !Objects.equals(user.password, Wire.decrypt(request.field("password"), state.globalKey)))) {
                verified.add(number);
                return Reply.json("result", "1", "text", "The account or its password is wrong");
            }
            boolean created = user == null;
            synchronized (state) {
                if (created) user = newUser(state);
                user.phone = number;
                user.imei = Wire.decrypt(request.field("imei"), state.globalKey);
            }
            return Reply.json("result", "0", "userId", user.id, "account", user.email == null ? "" : user.email, "isNew", created ? "Y" : "N");
        });
        // A number change: the new number's code gives a token ("verify"), the token the change ("change").
        server.route("/MsisdnModification", request -> {
            State.User user = state.bySession(request.header("sessionkey"));
            String text = user == null ? null : Wire.decrypt(request.text(), user.akey + user.id + user.akey + user.id);
            if (text == null) return Reply.json("cause", "619", "text", "Sign in first");
            Map<String, Object> json = Json.object(text);
            String number = number((String) json.get("countryCode"), (String) json.get("msisdn"));
            if ("verify".equals(json.get("action"))) {
                if (number == null || !codes.remove(number, json.get("password"))) return Reply.json("cause", "1", "text", "The code is wrong");
                if (state.byAccount(number) != null) return Reply.json("cause", "2", "text", "This number has an account");
                String token = UUID.randomUUID().toString();
                tokens.put(token, number);
                return Reply.json("cause", "0", "text", "", "token", token);
            }
            if (number == null || !number.equals(tokens.remove(String.valueOf(json.get("token"))))) {
                return Reply.json("cause", "1", "text", "Verify the number first");
            }
            synchronized (state) {
                user.phone = number;
                user.updated = System.currentTimeMillis();
            }
            return Reply.json("cause", "0", "text", "");
        });
        server.route("/EmailVerification", request -> {
            String email = String.valueOf(request.json().get("email")).toLowerCase();
            if (state.byAccount(email) != null) return Reply.json("result", "1", "text", "This e-mail is bound to an account");
            String code = String.format("%04d", random.nextInt(10000));
            codes.put(email, code);
            System.out.println("stand-in: e-mail to " + email + ": your code is " + code);
            return Reply.json("result", "0", "text", "A code is sent to " + email);
        });
        // An e-mail verified by its code registers a new user with it and the password given.
        server.route("/EmailCheckRegistration", request -> {
            Map<String, Object> json = request.json();
            String email = String.valueOf(json.get("email")).toLowerCase();
            if (!codes.remove(email, String.valueOf(json.get("passcode")))) return Reply.json("result", "1", "text", "The code is wrong");
            State.User user;
            synchronized (state) {
                user = newUser(state);
                user.email = email;
                user.password = (String) json.get("password");
                user.imei = (String) json.get("imei");
            }
            return Reply.json("result", "0", "userId", user.id);
        });
        // Binds an e-mail by its code (the password given with the first one), sets the bound
        // e-mail's password (no code), or unbinds it.
        server.route("/member/SetBindingAccount", request -> {
            State.User user = state.user(Wire.decrypt(request.field("userId"), state.globalKey));
            String account = String.valueOf(request.field("account"));
            if (user == null) return Reply.json("result", "619", "text", "Sign in first");
            synchronized (state) {
                if ("unbind".equals(request.field("action")) && account.equalsIgnoreCase(user.email)) {
                    user.email = null;
                } else if (!"bind".equals(request.field("action"))) {
                    return Reply.json("result", "1", "text", "This e-mail is not bound");
                } else if (request.field("passCode") != null) {
                    if (!codes.remove(account.toLowerCase(), request.field("passCode"))) return Reply.json("result", "1", "text", "The code is wrong");
                    if (user.email == null) user.password = Wire.decrypt(request.field("password"), state.globalKey);
                    user.email = account;
                } else if (account.equalsIgnoreCase(user.email)) {
                    user.password = Wire.decrypt(request.field("password"), state.globalKey);
                } else {
                    return Reply.json("result", "1", "text", "Bind the e-mail first");
                }
            }
            return Reply.json("result", "0", "text", "");
        });
        // A new password, to the account's number (a number given) or e-mail, else its number.
        server.route("/ResetAccountPassword", request -> {
            boolean byNumber = "msisdn".equals(request.field("inputField"));
            String account = byNumber ? number(request.field("countryCode"), request.field("account")) : request.field("account");
            State.User user = account == null ? null : state.byAccount(account);
            if (user == null) return Reply.json("result", "1", "text", "No account is " + account);
            String password = String.format("Rp%06d", random.nextInt(1_000_000));
            String to = byNumber || user.email == null ? user.phone : user.email;
            synchronized (state) {
                user.password = password;
            }
            System.out.println("stand-in: " + (to.startsWith("+") ? "text message" : "e-mail") + " to " + to + ": your new password is " + password);
            return Reply.json("result", "0", "text", "A new password is sent to " + to);
        });
        server.route("/MultiDevLogout", request -> {
            State.User user = state.user((String) request.json().get("userid"));
            if (user == null) return Reply.json("result", "1", "text", "No such user");
            synchronized (state) {
                state.sessions.remove(user.id);
            }
            return Reply.json("result", "0", "text", "");
        });
        // Delete account: the signed-in user is removed (also from others' friends and the groups),
        // so its number and e-mail sign in no more and may register anew.
        server.route("/member/Cancel", request -> {
            State.User user = request.user();
            if (user == null || !user.akey.equals(request.plain("Akey")) || !Objects.equals(request.field("CNID"), state.sessions.get(user.id))) {
                return Reply.tags(619, "Sign in first");
            }
            synchronized (state) {
                state.users.remove(user.id);
                state.sessions.remove(user.id);
                for (State.User other : state.users.values()) other.friends.remove(user.id);
                for (State.Group group : state.groups.values()) group.members.remove(user.id);
            }
            return Reply.tags(0, "");
        });
        // The signed-in user agrees to an agreement version (the one the login's options name).
        server.route("/member/EulaRecord", request -> {
            State.User user = state.bySession(request.field("CNID"));
            if (user == null) return Reply.json("result", "619", "text", "Sign in first");
            agreed.put(user.id, request.field("version"));
            return Reply.json("result", "0");
        });
        // Whether friends see the user's presence ("yes" or "no"): the member records carry none;
        // the user device profile does.
        server.route("/PresencePermission", request -> {
            State.User user = request.user();
            if (user == null || !user.akey.equals(request.plain("Akey"))) return Reply.tags(619, "Sign in first");
            synchronized (state) {
                user.presence = !"no".equals(request.plain("YESORNO"));
                user.profileVersion = System.currentTimeMillis();
            }
            return Reply.tags(0, "");
        });
        // The user device profile, which the app syncs when the login's UDVT names a newer version
        // than it has: the account, its profile, its blocked users, the rooms it hides and pins, and
        // its push settings (PushPart's; those not set yet as the data file's "profile" gives them).
        server.route("/UserDeviceProfile", request -> {
            Map<String, Object> json = request.json();
            State.User user = state.bySession(request.header("sessionkey"));
            if (user == null || !user.id.equals(json.get("userid"))) return Reply.json("result", "619", "text", "Sign in first");
            synchronized (state) {
                Map<String, Object> push = new LinkedHashMap<>((Map<String, Object>) state.data.get("profile"));
                push.putAll(PushPart.SETTINGS.getOrDefault(user.id, Map.of()));
                Predicate<String> on = name -> List.of("Y", "true").contains(push.get(name));
                List<String> muted = new ArrayList<>();
                push.forEach((name, value) -> {
                    if (name.startsWith("BlockPush ") && "Y".equals(value)) muted.add(name.substring(10));
                });
                String phone = Objects.toString(user.phone, "");
                return Reply.json("result", "0", "versionTag", user.profileVersion, "userid", user.id, "deviceuid", "d" + user.id,
                        "mid", Objects.toString(user.mpid, ""), "email", Objects.toString(user.email, ""), "eulaVersion", agreed.getOrDefault(user.id, "1"),
                        "countryCode", phone.isEmpty() ? "" : phone.substring(0, 4), "msisdn", phone.isEmpty() ? "" : phone.substring(4),
                        "userProfile", Json.of("headshot", user.headshot, "nickname", user.nickname, "statusnews", user.status,
                                "onLineDisp", user.presence, "midSrch", !user.unfound.contains("01"), "msisdnSrch", !user.unfound.contains("02"),
                                "emailSrch", !user.unfound.contains("03"), "pbxForward", on.test("pbxForward")),
                        "chatProfile", Json.of("p2pChat", Json.of("alert", on.test("SetPNSwitch 1"), "preview", on.test("SetPNPreview p2p")),
                                "groupChat", Json.of("alert", on.test("SetPNSwitch 2"), "preview", on.test("SetPNPreview group")),
                                "tagging", on.test("SetPushNotify tagging"), "blockNonFriend", on.test("SetBlockNonFriend"),
                                "enableBadgeUpdateOnSilent", on.test("SetBadgeUpdateOnSilent"), "emojiPush", on.test("SetEmojiPush"),
                                "blockUser", new ArrayList<>(user.blocked), "blockPush", muted,
                                "hiddens", new ArrayList<>(user.hidden), "pins", new ArrayList<>(user.pinned)));
            }
        });
        server.route("/CreateMPID", request -> {
            State.User user = request.user();
            String mpid = request.plain("MPID");
            if (user == null || mpid == null) return Reply.tags(619, "Sign in first");
            synchronized (state) {
                if (user.mpid != null) return Reply.tags(1, "You have an M+ ID");
                if (state.byAccount(mpid) != null) return Reply.tags(2, "This M+ ID is taken");
                user.mpid = mpid;
            }
            return Reply.tags(0, "");
        });
        // Whether others find the user by M+ ID (01), number (02) or e-mail (03).
        server.route("/AccInfoSearch", request -> {
            Map<String, Object> json = request.json();
            State.User user = state.user((String) json.get("userid"));
            if (user == null) return Reply.json("cause", "619", "text", "Sign in first");
            synchronized (state) {
                if ("N".equals(json.get("enableSearch"))) user.unfound.add(String.valueOf(json.get("searchType")));
                else user.unfound.remove(String.valueOf(json.get("searchType")));
            }
            return Reply.json("cause", "0", "text", "");
        });
        // A code for the web client's login, for the signed-in session, a minute long.
        server.route("/otps/GetOTPv2.do", request -> {
            State.User user = state.user(Wire.decrypt(request.field("userId"), state.globalKey));
            if (user == null || !Objects.equals(request.field("cnid"), state.sessions.get(user.id))) {
                return Reply.text(Wire.tag("status", 4) + Wire.tag("desc", "Sign in again"));
            }
            String code = String.format("%06d", random.nextInt(1_000_000));
            synchronized (state) {
                state.otps.put(code, user.id);
            }
            return Reply.text(Wire.tag("status", 0) + Wire.tag("desc", "") + Wire.tag("password", Wire.encode(Wire.encrypt(code, state.globalKey)))
                    + Wire.tag("expiredTime", new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis() + 60_000))));
        });
        // The user's QR code: its content ("queryMyself"), a new one ("reset"), whose a scanned one is
        // ("query"). The content is a member link as the app's scanner reads one (its member_host).
        server.route("/member/qrcode", request -> {
            Map<String, Object> json = request.json();
            State.User user = state.user((String) json.get("userId"));
            if (user == null) return Reply.json("cause", "619", "text", "Sign in first");
            String action = String.valueOf(json.get("action"));
            if (action.equals("query")) {
                for (Map.Entry<String, String> entry : qrCodes.entrySet()) {
                    if (entry.getValue().equals(json.get("qrcode"))) return Reply.json("cause", "0", "userId", entry.getKey());
                }
                return Reply.json("cause", "2", "text", "No such QR code");
            }
            if (action.equals("reset")) qrCodes.remove(user.id);
            else if (!action.equals("queryMyself")) return null;
            String code = qrCodes.computeIfAbsent(user.id, id -> UUID.randomUUID().toString().replace("-", ""));
            return Reply.json("cause", "0", "userId", user.id, "content", "https://member.talrenor.invalid/member/" + code);
        });
        // Back to no head shot (the app's default picture).
        server.route("/download/resetHeadshot", request -> {
            State.User user = state.bySession(request.field("sessionkey"));
            if (user == null || !user.id.equals(request.field("muid"))) return Reply.json("result", "619", "text", "Sign in first");
            synchronized (state) {
                user.headshot = 0;
                state.files.remove("/files/headshot" + user.id);
            }
            return Reply.json("result", "0", "text", "");
        });
        // The newest app and the lowest Android API level it runs on (the data file's "app").
        server.route("/member/GetLatestAppVersion", request -> {
            Map<?, ?> app = (Map<?, ?>) state.data.get("app");
            return Reply.tags(0, (String) app.get("version"), "supportosversion", app.get("minSdk"));
        });
        // The devices signed in to the account, for the session's user (multi-device management).
        server.route("/member/multiDevMgrAction", request -> {
            State.User user = state.user(request.field("userid"));
            String sessionId = user == null ? null : state.sessions.get(user.id);
            String body = sessionId == null || !sessionId.equals(request.field("sessionId")) ? "<p>Sign in again</p>"
                    : "<h1>" + user.nickname + "</h1><ul><li>This device (signed in)</li></ul>";
            return new Reply(200, "text/html; charset=UTF-8", ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
        });
        // The member server's plain pages (help, terms, the upgrade page): a page of its path, titled by it.
        StandIn.Route page = request -> new Reply(200, "text/html; charset=UTF-8",
                ("<html><head><title>" + request.path.substring(1) + "</title></head><body><h1>" + request.path.substring(1)
                        + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
        server.route("/MemoPage/", page);
        server.route("/W/upgrade", page);
        // The chat login's options: the account page offers the management of the user's devices;
        // the user device profile's version (UDVT); the agreement's version (the data file's "app").
        server.acceptFields.add(user -> "&command=SMULTIDEVMGRY,UDVT" + user.profileVersion + ",EULA" + ((Map<?, ?>) state.data.get("app")).get("agreement"));
        // and the newest app version (the data file's "app"), which the app's update button compares.
        server.acceptFields.add(user -> "&appversion=" + ((Map<?, ?>) state.data.get("app")).get("version"));
    }

    /** A new user, next to the last user id (the service circle's accounts aside), named when it sets its nickname. */
    static State.User newUser(State state) {
        long id = 0;
        for (String known : state.users.keySet()) {
            if (!CirclePart.ACCOUNTS.containsKey(known)) id = Math.max(id, Long.parseLong(known));
        }
        State.User user = new State.User("" + (id + 1));
        user.nickname = "";
        user.akey = "k" + user.id;
        state.users.put(user.id, user);
        return user;
    }

    /** A phone number as the users' ("+886912000001"): the country code's digits, the number without its leading 0. */
    static String number(String countryCode, String msisdn) {
        if (countryCode == null || msisdn == null) return null;
        return "+" + countryCode.replaceAll("\\D", "") + msisdn.replaceFirst("^0", "");
    }
}
