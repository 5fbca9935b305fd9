// Part of the stand-in of the app's servers (see StandIn): sign-in and account, as the app's
// RegisterApiProcessor and ApiProcessor call them. PreChkRegisterInfo tells whether an account
// exists and hands out the key of key-type-1 fields (sk, encrypted with the device's IMEI);
// MultiDevLogin checks the account's password; Authentication gives the chat server's host:port
// and the account keys, encrypted with the IMEI. After the login: InitConfig, SendHelperMessage.
// A signed-in user changes the nickname, the status message, the head shot (over the chat socket)
// and (with the old one) the password.
package server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

final class AccountPart {
    private AccountPart() {
    }

    static void register(StandIn server) {
        State state = server.state;
        server.route("/PreChkRegisterInfo", request -> {
            // The device id in plain, its length in the "mode" header, then the JSON under it.
            int length = Integer.parseInt(request.header("mode"));
            String imei = request.text().substring(0, length);
            String key = imei.length() > 32 ? imei.substring(0, 32) : imei;
            Map<String, Object> json = Json.object(Wire.decrypt(request.text().substring(length), key));
            String account = json.containsKey("msisdn") ? json.get("countrycode") + "" + json.get("msisdn")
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
            if (!user.password.equals(json.get("password"))) return Reply.json("result", "1", "text", "The password is wrong");
            synchronized (state) {
                user.imei = (String) json.get("imei");
            }
            return Reply.json("result", "0", "userid", user.id, "deviceuid", "d" + user.id, "eulaVersion", "1",
                    "bindingAccount", user.email, "mplusid", user.mpid, "countryCode", user.phone.substring(0, 4),
                    "msisdn", user.phone.substring(4));
        });
        server.route("/Authentication", request -> {
            State.User user = request.user();
            if (user == null) return Reply.tags(1, "No such user");
            synchronized (state) {
                user.imei = request.imei();
            }
            return Reply.tags(0, "", "domain", request.secret(server.host + ":" + server.chatPort()),
                    "akey", request.secret(user.akey), "PRIMARY_AKEY", request.secret(user.akey),
                    "MPID", request.secret(user.mpid), "NICKNAME", request.secret(user.nickname),
                    "STATUSMESSAGE", request.secret(user.status));
        });
    
        // The app's settings after a login: the hosts of this server's meeting and QR-code links.
        server.route("/InitConfig", request -> Reply.json("cause", "0", "meetDomain", List.of(server.domain()),
                "qrDomain", List.of(server.domain())));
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
            boolean right = user != null && "change".equals(request.field("binding_action")) && user.password.equals(old);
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
    }
}
