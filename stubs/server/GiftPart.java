// Part of the stand-in of the app's servers (see StandIn): the gift shop (its product/, auth/,
// payment/ and carrier/ calls, forms whose "req" field is an XML request; replies XML,
// <giftplus_return> with ret_code 0 on success). The products by category are the "giftShop"
// section of the data file; a product's picture is a plain square of its own colour. A user logs in to the shop with the phone number of the account
// (open_login, or TWM_login with the account's password) and gets an auth id and a session; an
// order (payment_Auth_New) is kept for each receiver, unpaid, and is to be paid by card on the
// shop's payment page, which takes no card here: the order stays unpaid (the billing is not this
// server's to decide), so payment_Send refuses it, it is in no receiver's gift box (qry_gift, the
// paid orders: here those of the data file's "gifts", bought earlier) and the buyer's orders
// (qry_payment) show it unpaid. A card message is kept with the order
// (payment_writemsg). The invoice carrier of a user (carrierQry) is the phone barcode, none unless
// set on the telco's pages.
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

final class GiftPart {
    private GiftPart() {
    }

    static final class Order {
        String id;
        String buyer;
        String contentId;
        int sum;
        int price;
        String receiverId;
        String receiverMsisdn;
        String receiverName;
        String message = "";
        long time;
    }

    private static final Map<String, Map<String, Object>> PRODUCTS = new LinkedHashMap<>();
    private static final Map<String, String> CATEGORIES = new LinkedHashMap<>();
    /** The shop's sessions: session id to the user id. */
    private static final Map<String, String> SESSIONS = new LinkedHashMap<>();
    private static final Map<String, Order> ORDERS = new LinkedHashMap<>();
    private static String updated;

    @SuppressWarnings("unchecked")
    static void register(StandIn server) {
        State state = server.state;
        Map<String, Object> shop = (Map<String, Object>) state.data.getOrDefault("giftShop", Map.of());
        synchronized (state) {
            PRODUCTS.clear();
            CATEGORIES.clear();
            SESSIONS.clear();
            ORDERS.clear();
            updated = (String) shop.getOrDefault("updated", "");
            for (Map<String, Object> c : (List<Map<String, Object>>) shop.getOrDefault("categories", List.of())) {
                CATEGORIES.put((String) c.get("id"), (String) c.get("name"));
                for (Map<String, Object> p : (List<Map<String, Object>>) c.get("products")) {
                    Map<String, Object> product = new LinkedHashMap<>(p);
                    product.put("category", c.get("id"));
                    PRODUCTS.put((String) p.get("id"), product);
                }
            }
        }
        server.route("/product/productList.do", request -> {
            StringBuilder list = new StringBuilder("<productList><category>");
            StringBuilder items = new StringBuilder();
            StringBuilder dates = new StringBuilder();
            synchronized (state) {
                CATEGORIES.forEach((id, name) -> {
                    list.append("<item name=\"").append(id).append("\">").append(xml(name)).append("</item>");
                    dates.append("<item name=\"").append(id).append("\">").append(updated).append("</item>");
                    items.append('<').append(id).append('>');
                    for (Map<String, Object> p : PRODUCTS.values()) {
                        if (!id.equals(p.get("category"))) continue;
                        String picture = picture(server, p);
                        items.append("<item>").append(Wire.tag("contentid", p.get("id"))).append(Wire.tag("content_name", xml(p.get("name"))))
                                .append(Wire.tag("pic_url_s_large", picture)).append(Wire.tag("pic_url_s_little", picture))
                                .append(Wire.tag("content_s", xml(p.get("store")))).append(Wire.tag("price", p.get("price")))
                                .append(Wire.tag("price_memo", xml(p.getOrDefault("memo", "")))).append(Wire.tag("actprice", p.get("actprice")))
                                .append("</item>");
                    }
                    items.append("</").append(id).append('>');
                });
            }
            return giftReturn(0, "ok", "<update_info>" + Wire.tag("promoList_last_update", updated)
                    + Wire.tag("categoryList_last_update", updated) + "<category_last_update>" + dates + "</category_last_update></update_info>"
                    + list + "</category>" + items + "</productList>");
        });
        server.route("/product/productQry.do", request -> {
            Map<String, Object> p;
            synchronized (state) {
                p = PRODUCTS.get(xmlField(request, "contentid"));
            }
            if (p == null) return giftReturn(-5, "This gift is sold out", "");
            return giftReturn(0, "ok", "<item>" + Wire.tag("content_id", p.get("id")) + Wire.tag("content_name", xml(p.get("name")))
                    + Wire.tag("content", xml(p.getOrDefault("content", ""))) + Wire.tag("actprice", p.get("actprice"))
                    + Wire.tag("pic_url_large", picture(server, p)) + Wire.tag("pic_url_little", picture(server, p)) + "</item>");
        });
        // A product's picture: a plain square of the product's own colour (the shop's pictures are not here).
        server.route("/gift/picture/", request -> {
            String id = request.path.substring("/gift/picture/".length()).replace(".png", "");
            synchronized (state) {
                if (!PRODUCTS.containsKey(id)) return Reply.status(204, "");
            }
            BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.getHSBColor((id.hashCode() & 0xFF) / 255f, 0.5f, 0.85f));
            g.fillRect(0, 0, 96, 96);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new Reply(200, "image/png", png.toByteArray());
        });
        // The shop's login with the account's own phone number (local form, 09..).
        server.route("/auth/open_login.do", request -> {
            State.User user = state.user(request.field("account_uid"));
            if (user == null || !local(user.phone).equals(request.field("account"))) {
                return giftReturn(-3, "This phone number is not the account's", "");
            }
            return login(state, user, request.field("content_id"));
        });
        server.route("/auth/TWM_login.do", request -> {
            State.User user = state.byAccount(request.field("account").replaceFirst("^0", "+886"));
            if (user == null || !user.password.equals(request.field("password"))) return giftReturn(-3, "The account or password is wrong", "");
            return login(state, user, request.field("content_id"));
        });
        server.route("/payment/payment_Auth_New.do", request -> {
            Document req = req(request);
            String buyer = session(state, req);
            if (buyer == null) return giftReturn(-3, "Log in to the shop again", "");
            StringBuilder receivers = new StringBuilder();
            String batch = UUID.randomUUID().toString().replace("-", "");
            synchronized (state) {
                Map<String, Object> p = PRODUCTS.get(text(req, "content_id"));
                int sum = Integer.parseInt(text(req, "sum").isEmpty() ? "1" : text(req, "sum"));
                if (p == null) return giftReturn(-5, "This gift is sold out", "");
                int price = Integer.parseInt((String) p.get("actprice")) * sum;
                if (!String.valueOf(price).equals(text(req, "payment_price"))) {
                    return giftReturn(-2, "The price is now " + price, "");
                }
                Order order = new Order();
                order.id = "O" + (ORDERS.size() + 1);
                order.buyer = buyer;
                order.contentId = (String) p.get("id");
                order.sum = sum;
                order.price = price;
                order.receiverId = text(req, "receive_id");
                order.receiverMsisdn = text(req, "receive_msisdn");
                order.receiverName = text(req, "receive_name");
                order.time = System.currentTimeMillis();
                ORDERS.put(order.id, order);
                receivers.append("<receiver name=\"").append(xml(order.receiverName)).append("\"><content contentid=\"")
                        .append(order.contentId).append("\" orderid=\"").append(order.id).append("\" serial_no=\"S").append(order.id)
                        .append("\" exchange_date=\"").append(endDate(order)).append("\"/></receiver>");
            }
            // The card payment page of the shop (see /payment/card below).
            String page = "http://" + server.domain() + "/payment/card";
            return giftReturn(0, "ok", receivers + "<credit_info>" + Wire.tag("callerID", "shop") + Wire.tag("callerPwd", "")
                    + Wire.tag("service_ID", "gift") + Wire.tag("payerUID", buyer) + Wire.tag("batchID", batch)
                    + Wire.tag("credit_batch_url", page) + Wire.tag("redirectUrl", page + "/paid")
                    + Wire.tag("redirectCancelUrl", page + "/cancelled") + Wire.tag("redirectErrUrl", page + "/failed") + "</credit_info>");
        });
        // The card payment page: it takes no card here, so what it shows is that the order stays unpaid.
        server.route("/payment/card", request -> new Reply(200, "text/html; charset=UTF-8", ("<html><body><p>No card can be"
                + " charged on this machine: the order stays unpaid.</p></body></html>").getBytes(StandardCharsets.UTF_8)));
        server.route("/payment/payment_Send.do", request -> {
            Document req = req(request);
            String buyer = session(state, req);
            if (buyer == null) return giftReturn(-3, "Log in to the shop again", "");
            synchronized (state) {
                Order order = ORDERS.get(text(req, "orderid"));
                if (order == null || !order.buyer.equals(buyer)) return giftReturn(-4, "No such order", "");
                return giftReturn(-9, "The order " + order.id + " is not paid", "");
            }
        });
        server.route("/payment/payment_writemsg.do", request -> {
            Document req = req(request);
            String buyer = session(state, req);
            if (buyer == null) return giftReturn(-3, "Log in to the shop again", "");
            synchronized (state) {
                Order order = ORDERS.get(text(req, "orderid"));
                if (order == null || !order.buyer.equals(buyer)) return giftReturn(-4, "No such order", "");
                order.message = text(req, "send_msg");
            }
            return giftReturn(0, "ok", "");
        });
        // The gifts sent to the user: a gift is a paid order, here one of the data file's, bought
        // earlier (days before this server started); a gift's page asks for one by its serial number.
        long start = System.currentTimeMillis();
        server.route("/payment/qry_gift.do", request -> {
            String userId = request.field("userId");
            if (state.user(userId) == null) return xmlReply("<giftList><ret_code>-3</ret_code><ret_msg>No such user</ret_msg></giftList>");
            StringBuilder gifts = new StringBuilder();
            for (Map<String, Object> g : (List<Map<String, Object>>) shop.getOrDefault("gifts", List.of())) {
                Order o = new Order();
                o.contentId = (String) g.get("product");
                o.time = start - Long.parseLong((String) g.get("daysAgo")) * 24 * 3600 * 1000;
                String serial = "S" + g.get("order");
                if (!userId.equals(g.get("receiver")) || !serial.equals(request.form().getOrDefault("serial_no", serial))) continue;
                Map<String, Object> p = PRODUCTS.get(o.contentId);
                gifts.append("<gift>").append(Wire.tag("userA", local(state.user((String) g.get("buyer")).phone)))
                        .append(Wire.tag("userA_mplus_uid", g.get("buyer"))).append(Wire.tag("content_id", o.contentId))
                        .append(Wire.tag("content_name", xml(p.get("name")))).append(Wire.tag("serial_no", serial))
                        .append(Wire.tag("end_date", endDate(o))).append(Wire.tag("push_date", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(o.time))))
                        .append(Wire.tag("store", xml(p.get("store")))).append(Wire.tag("memo", xml(p.getOrDefault("memo", ""))))
                        .append(Wire.tag("send_msg", xml(g.getOrDefault("message", "")))).append(Wire.tag("used", g.get("used")))
                        .append(Wire.tag("pic_url_large", picture(server, p))).append(Wire.tag("pic_url_little", picture(server, p))).append("</gift>");
            }
            return xmlReply("<giftList><ret_code>0</ret_code><ret_msg>ok</ret_msg>" + gifts + "</giftList>");
        });
        // The orders the user (the shop account of the phone number) made, and whether they are paid.
        server.route("/payment/qry_payment.do", request -> {
            StringBuilder orders = new StringBuilder();
            synchronized (state) {
                for (Order o : ORDERS.values()) {
                    if (!o.buyer.equals(request.field("userId"))) continue;
                    Map<String, Object> p = PRODUCTS.get(o.contentId);
                    orders.append("<order>").append(Wire.tag("content_id", o.contentId))
                            .append(Wire.tag("order_date", new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(o.time))))
                            .append(Wire.tag("orderid", o.id)).append(Wire.tag("send_msg", xml(o.message)))
                            .append(Wire.tag("order_price", o.price)).append(Wire.tag("payment_method", "card"))
                            .append(Wire.tag("end_date", endDate(o))).append(Wire.tag("content_name", xml(p.get("name"))))
                            .append(Wire.tag("userB", o.receiverId)).append(Wire.tag("userB_msisdn", o.receiverMsisdn))
                            .append(Wire.tag("userB_name", xml(o.receiverName))).append(Wire.tag("status", "Unpaid"))
                            .append("</order>");
                }
            }
            return xmlReply("<orderList><ret_code>0</ret_code><ret_msg>ok</ret_msg>" + orders + "</orderList>");
        });
        server.route("/carrier/carrierQry.do", request -> {
            String user;
            synchronized (state) {
                user = SESSIONS.get(Wire.decode(request.field("session_id")));
            }
            if (user == null || !user.equals(request.field("mplus_uid"))) return giftReturn(-3, "Log in to the shop again", "");
            return giftReturn(0, "ok", Wire.tag("uid", user) + Wire.tag("carrierId", "") + Wire.tag("defaultCarrier", ""));
        });
    }

    private static Reply login(State state, State.User user, String contentId) {
        String session = UUID.randomUUID().toString().replace("-", "");
        synchronized (state) {
            if (contentId != null && !contentId.isEmpty() && !PRODUCTS.containsKey(contentId)) {
                return giftReturn(-5, "This gift is sold out", "");
            }
            SESSIONS.put(session, user.id);
        }
        return giftReturn(0, "ok", Wire.tag("auth_id", "A" + user.id) + Wire.tag("user_type", 3) + Wire.tag("session_id", session)
                + Wire.tag("email", user.email));
    }

    /** The user of the request's auth_id and session_id, or null. */
    private static String session(State state, Document req) {
        synchronized (state) {
            String user = SESSIONS.get(text(req, "session_id"));
            return user != null && ("A" + user).equals(text(req, "auth_id")) ? user : null;
        }
    }

    /** The last day the gift can be exchanged: the product's days after the order. */
    private static String endDate(Order order) {
        Object days = PRODUCTS.get(order.contentId).getOrDefault("days", "90");
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date(order.time + Long.parseLong((String) days) * 24 * 3600 * 1000));
    }

    private static String picture(StandIn server, Map<String, Object> product) {
        return "http://" + server.domain() + "/gift/picture/" + product.get("id") + ".png";
    }

    private static String local(String phone) {
        return phone.startsWith("+886") ? "0" + phone.substring(4) : phone;
    }

    private static Document req(Request request) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(request.field("req").getBytes(StandardCharsets.UTF_8)));
    }

    private static String text(Document doc, String tag) {
        Node node = doc.getElementsByTagName(tag).item(0);
        return node == null ? "" : node.getTextContent().trim();
    }

    private static String xmlField(Request request, String tag) throws Exception {
        return text(req(request), tag);
    }

    private static String xml(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Reply giftReturn(int code, String message, String body) {
        return xmlReply("<giftplus_return>" + Wire.tag("ret_code", code) + Wire.tag("ret_msg", xml(message)) + body + "</giftplus_return>");
    }

    private static Reply xmlReply(String body) {
        return new Reply(200, "text/xml; charset=UTF-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).getBytes(StandardCharsets.UTF_8));
    }
}
