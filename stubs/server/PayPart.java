// Part of the stand-in of the app's servers (see StandIn): the wallet (red envelopes and transfers),
// as the app's PaymentManager and AccountAlterVerifier call it (JSON; muserId and deviceUid
// encrypted with talrenor.key.payload, the bank account number with the shared key; replies JSON,
// result "00"). The banks and the accounts already bound are the "pay" section of the data file.
// A user binds a bank account to receive into (kind "R", by its number); a payment account (kind
// "PR") is opened on the bank's own pages, which are not on this machine. With a payment account a
// user creates a red envelope or a transfer (PayCreate): it is kept, unpaid, and the reply names
// the payment page, which charges nobody here (the billing is not this server's to decide), so it
// stays unpaid: the lists (of paid ones) stay empty, its details and its redeeming are refused. The
// device a payment account was bound from is the one that may pay; PayDevice moves it to this one.
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class PayPart {
    private PayPart() {
    }

    static final class Account {
        String type = "N";
        String bankCode;
        String number;
        String mpayId;
        String device;
    }

    private static final Map<String, Map<String, Object>> BANKS = new LinkedHashMap<>();
    private static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>();
    /** The transfers created, unpaid: the creator's request by transfer id. */
    private static final Map<String, Map<String, Object>> TRANSFERS = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    static void register(StandIn server) {
        State state = server.state;
        Map<String, Object> pay = (Map<String, Object>) state.data.getOrDefault("pay", Map.of());
        synchronized (state) {
            BANKS.clear();
            ACCOUNTS.clear();
            TRANSFERS.clear();
            for (Map<String, Object> bank : (List<Map<String, Object>>) pay.getOrDefault("banks", List.of())) {
                BANKS.put((String) bank.get("bankCode"), bank);
            }
            for (Map<String, Object> a : (List<Map<String, Object>>) pay.getOrDefault("accounts", List.of())) {
                Account account = new Account();
                account.type = (String) a.get("accountType");
                account.bankCode = (String) a.get("bankCode");
                account.number = (String) a.get("bindingAccount");
                account.mpayId = (String) a.get("mpayId");
                ACCOUNTS.put((String) a.get("user"), account);
            }
        }
        server.route("/PayQueryBank", request -> {
            if (user(state, request.json()) == null) return Reply.json("result", "01", "text", "Sign in first");
            synchronized (state) {
                return Reply.json("result", "00", "list", new ArrayList<>(BANKS.values()));
            }
        });
        server.route("/PayQueryBinding", request -> {
            Map<String, Object> json = request.json();
            State.User user = user(state, json);
            if (user == null) return Reply.json("result", "01", "text", "Sign in first");
            synchronized (state) {
                Account account = ACCOUNTS.computeIfAbsent(user.id, id -> new Account());
                Map<String, Object> reply = Json.of("result", "00", "accountType", account.type,
                        "msisdnexist", user.phone != null ? "Y" : "N", "isSameBindingDevice", sameDevice(account, json) ? "Y" : "N");
                if (!account.type.equals("N")) {
                    Map<String, Object> bank = BANKS.get(account.bankCode);
                    reply.putAll(Json.of("bindingAccount", account.number, "bankCode", account.bankCode, "bankName", bank.get("bankName")));
                }
                if (account.type.equals("PR")) {
                    reply.putAll(Json.of("isTransfer", BANKS.get(account.bankCode).get("isTransfer"),
                            "isRedEnvelope", BANKS.get(account.bankCode).get("isRedEnvelope"), "twnchRemark", "N", "mpayId", account.mpayId));
                }
                return Reply.json(reply);
            }
        });
        // "bind": a bank account to receive into, by its number (at most 16 digits).
        server.route("/PayCreateBinding", request -> {
            Map<String, Object> json = request.json();
            State.User user = user(state, json);
            if (user == null) return Reply.json("result", "01", "text", "Sign in first");
            if (!"bind".equals(json.get("action")) || !"R".equals(json.get("accountType"))) {
                return Reply.json("result", "20", "text", "A payment account is opened on the bank's pages, which are not on this machine");
            }
            String number = Wire.decrypt((String) json.get("bankAccount"), Wire.apiKey());
            synchronized (state) {
                if (!BANKS.containsKey(json.get("bankCode"))) return Reply.json("result", "21", "text", "No such bank");
                if (number == null || !number.matches("\\d{1,16}")) return Reply.json("result", "22", "text", "The account number is wrong");
                Account account = ACCOUNTS.computeIfAbsent(user.id, id -> new Account());
                account.type = "R";
                account.bankCode = (String) json.get("bankCode");
                account.number = number;
                account.device = (String) json.get("deviceUid");
            }
            return Reply.json("result", "00");
        });
        server.route("/PayCancelBinding", request -> {
            State.User user = user(state, request.json());
            if (user == null) return Reply.json("result", "01", "text", "Sign in first");
            synchronized (state) {
                ACCOUNTS.put(user.id, new Account());
            }
            return Reply.json("result", "00");
        });
        server.route("/PayDevice", request -> {
            Map<String, Object> json = request.json();
            State.User user = user(state, json);
            if (user == null) return Reply.json("result", "01", "text", "Sign in first");
            synchronized (state) {
                Account account = ACCOUNTS.computeIfAbsent(user.id, id -> new Account());
                if (account.type.equals("N")) return Reply.json("result", "30", "text", "No account is bound");
                account.device = (String) json.get("deviceUid");
            }
            return Reply.json("result", "00");
        });
        // A red envelope (type 1) or a transfer (2) to a friend or a group: kept unpaid, to be paid on the payment page.
        server.route("/PayCreate", request -> {
            Map<String, Object> json = request.json();
            State.User user = user(state, json);
            if (user == null) return Reply.json("result", "01", "text", "Sign in first");
            String id;
            synchronized (state) {
                Account account = ACCOUNTS.computeIfAbsent(user.id, key -> new Account());
                if (!account.type.equals("PR")) return Reply.json("result", "87", "text", "A payment account is needed to pay");
                if (!sameDevice(account, json)) return Reply.json("result", "93", "text", "The payment account is bound on another device");
                if (Integer.parseInt(String.valueOf(json.get("totalAmount"))) <= 0) return Reply.json("result", "88", "text", "The amount is wrong");
                id = "T" + (TRANSFERS.size() + 1);
                TRANSFERS.put(id, json);
            }
            return Reply.json("result", "00", "Authorization", UUID.randomUUID().toString(), "data", id,
                    "url", "http://" + server.domain() + "/pay/page", "isChekPayTwnch", "N");
        });
        // The payment page: it charges nobody here, so what it shows is that the payment stays undone.
        server.route("/pay/page", request -> new Reply(200, "text/html; charset=UTF-8",
                "<html><body><p>No payment is made on this machine: it stays unpaid.</p></body></html>".getBytes(StandardCharsets.UTF_8)));
        // The user's paid transfers, sent or received: none is paid on this machine.
        server.route("/PayQueryList", request -> user(state, request.json()) == null
                ? Reply.json("result", "01", "text", "Sign in first") : Reply.json("result", "00", "list", List.of()));
        // A transfer's details, or redeeming a red envelope: the transfer is not paid (or none such).
        StandIn.Route unpaid = request -> {
            Map<String, Object> json = request.json();
            if (user(state, json) == null) return Reply.json("result", "01", "text", "Sign in first");
            synchronized (state) {
                return TRANSFERS.containsKey(json.get("transferId"))
                        ? Reply.json("result", "81", "text", "This transfer is not paid")
                        : Reply.json("result", "80", "text", "No such transfer");
            }
        };
        server.route("/PayQueryDetail", unpaid);
        server.route("/PayTransfer", unpaid);
    }

    private static State.User user(State state, Map<String, Object> json) {
        return state.user(Wire.decrypt((String) json.get("muserId"), Wire.payloadKey()));
    }

    /** Whether the request comes from the device the account was bound on (any, when none is known). */
    private static boolean sameDevice(Account account, Map<String, Object> json) {
        return account.device == null || account.device.equals(json.get("deviceUid"));
    }
}
