// Part of the stand-in of the app's servers (see StandIn): the sticker store. Its sets come from
// data.json ("stickers": the store's update time, categories, and sets with their contents, each
// content being an archive of its pictures and preview). The pictures are plain placeholders (one
// solid colour per sticker, PNG); each content's archive is a zip of them, made at the start and
// given back over HTTPS (the app fetches sticker files only by https) under /sticker/. The chat
// login's accept carries the store's update time (resourcetime), so the app asks for the sets it
// lacks (DownloadResourceSet: the sets, their icons under the download path); a set's page asks
// for its contents (DownloadResourceSetInfo: each content with the URL of its archive), a sticker
// row for the set of its sticker (DownloadResourceType, by the sticker's text: it comes first).
// The store lists its categories (coolsticker/coolapi GetStickerCategory); a set the user takes is recorded
// (UploadTransactionRecord: a free one gets its order id here) and listed back (GetTransactionLog).
// Whether a charged set is paid stays with the billing stand-in; this server only keeps what the
// app reports.
package server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class StickerPart {
    private final StandIn server;
    private final Map<String, Object> stickers;
    /** The store's files (icons, previews, archives) by their name under /sticker/. */
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    /** The sets each user took (UploadTransactionRecord), by user id. */
    private final Map<String, List<Map<String, String>>> records = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    private StickerPart(StandIn server) throws IOException {
        this.server = server;
        stickers = (Map<String, Object>) server.state.data.getOrDefault("stickers", Map.of("time", "0"));
        for (Map<String, Object> set : sets()) {
            Color colour = Color.decode((String) set.get("colour"));
            for (String icon : new String[] {"on", "off", "list", "top", "bottom"}) files.put(set.get("id") + "_" + icon + ".png", png(colour));
            for (Map<String, Object> content : contents(set)) {
                ByteArrayOutputStream zip = new ByteArrayOutputStream();
                try (ZipOutputStream out = new ZipOutputStream(zip)) {
                    for (String picture : pictures(content)) {
                        out.putNextEntry(new ZipEntry(picture));
                        out.write(png(Color.decode((String) content.get("colour"))));
                        out.closeEntry();
                    }
                }
                files.put(content.get("id") + ".zip", zip.toByteArray());
            }
        }
    }

    static void register(StandIn server) {
        StickerPart part;
        try {
            part = new StickerPart(server);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.acceptFields.add(user -> "&resourcetime=" + part.stickers.get("time"));
        server.route("/DownloadResourceSet", part::sets);
        server.route("/DownloadResourceSetInfo", part::setInfo);
        server.route("/DownloadResourceType", part::setInfo);
        server.route("/coolsticker/coolapi", part::coolApi);
        server.route("/QueryBindingAccount", request -> {
            State.User user = server.state.bySession(request.field("CNID"));
            if (user == null) return Reply.json("result", "-9", "text", "Sign in first");
            return Reply.json("result", "0", "text", "", "account", user.email);
        });
        server.route("/sticker/", request -> {
            byte[] file = part.files.get(request.path.substring("/sticker/".length()));
            return file == null ? null : new Reply(200, request.path.endsWith(".zip") ? "application/zip" : "image/png", file);
        });
    }

    /** The sets newer than the app's last update, as the resource update reads them (setinfo "set_N"). */
    private Reply sets(Request request) {
        String time = (String) stickers.get("time");
        String since = request.field("lastupdatetime");
        if (since != null && Long.parseLong(since) >= Long.parseLong(time)) return Reply.json("cause", "0", "lastupdatetime", time);
        Map<String, Object> setInfo = new LinkedHashMap<>();
        List<String> order = new ArrayList<>();
        for (Map<String, Object> set : sets()) {
            String id = (String) set.get("id");
            Map<String, Object> info = setFields(set);
            info.put("set_onicon", id + "_on.png");
            info.put("set_officon", id + "_off.png");
            info.put("set_listicon", id + "_list.png");
            info.put("set_preview_top", id + "_top.png");
            info.put("set_preview_bottom", id + "_bottom.png");
            order.add("" + order.size());
            setInfo.put("set_" + (order.size() - 1), info);
        }
        return Reply.json("cause", "0", "lastupdatetime", time, "resourceInfo", Json.of("downloadpath", base(),
                "totalset", "" + order.size(), "setorder", String.join(",", order), "setinfo", setInfo));
    }

    /** One set with its contents, each with its archive's URL (setinfo "set-0", iteminfo "item-N", the asked content first). */
    private Reply setInfo(Request request) {
        String asked = request.field("setid") != null ? request.field("setid") : request.field("text");
        for (Map<String, Object> set : sets()) {
            List<Map<String, Object>> contents = new ArrayList<>(contents(set));
            contents.sort((a, b) -> Boolean.compare(!names(a, asked), !names(b, asked)));
            boolean holds = set.get("id").equals(asked) || contents.stream().anyMatch(c -> names(c, asked));
            if (!holds) continue;
            String id = (String) set.get("id");
            Map<String, Object> info = setFields(set);
            info.put("set_content", contents.get(0).get("id"));
            for (String icon : new String[] {"onicon", "officon", "listicon", "preview_top", "preview_bottom"}) {
                info.put("set_" + icon, base() + id + "_" + icon.replace("icon", "").replace("preview_", "") + ".png");
            }
            Map<String, Object> items = new LinkedHashMap<>();
            for (Map<String, Object> content : contents) {
                List<String> pictures = pictures(content);
                items.put("item-" + items.size(), Json.of("id", content.get("id"), "content", String.join(",", pictures),
                        "download_url", base() + content.get("id") + ".zip", "content_count", "" + (pictures.size() - 1),
                        "previewfile", content.get("preview"), "duration", "100", "text", content.get("text")));
            }
            return Reply.json("cause", "0", "lastupdatetime", stickers.get("time"), "resourcecounts", 1,
                    "updatecount", items.size(), "resource_1", Json.of("type", "sticker", "total_set", 1,
                            "setinfo", Json.of("set-0", info)), "iteminfo", items);
        }
        return Reply.json("cause", "1", "text", "No such sticker set");
    }

    /** The store's commands: the categories, a taken set's record, the user's records. */
    private Reply coolApi(Request request) {
        String command = request.field("command");
        if ("GetStickerCategory".equals(command)) {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><GetStickerCategory>")
                    .append(Wire.tag("LastUpdateTime", stickers.get("time"))).append(Wire.tag("LastAddUpdateTime", stickers.get("time")))
                    .append("<Tab>");
            for (Map<String, Object> category : list(stickers, "categories")) {
                xml.append("<Category id=\"").append(category.get("id")).append("\">").append(Wire.tag("CategoryName", category.get("name")))
                        .append("<Banners></Banners><Sets>");
                for (Object setId : (List<?>) category.get("sets")) {
                    xml.append("<Set>").append(Wire.tag("SetID", setId)).append(Wire.tag("Description", set((String) setId).get("description")))
                            .append("</Set>");
                }
                xml.append("</Sets></Category>");
            }
            return xml(xml.append("</Tab></GetStickerCategory>").toString());
        }
        State.User user = server.state.bySession(request.field("session_id"));
        if (user == null || !user.id.equals(request.field("mplus_uid"))) {
            return xml("<" + command + "><Message><Cause>619</Cause><Text>Sign in first</Text></Message></" + command + ">");
        }
        List<Map<String, String>> taken = records.computeIfAbsent(user.id, id -> new ArrayList<>());
        if ("UploadTransactionRecord".equals(command)) {
            Map<String, Object> set = set(request.field("setid"));
            if (set == null) return xml("<UploadTransactionRecord><Message><Cause>01</Cause><Text>No such sticker set</Text></Message></UploadTransactionRecord>");
            boolean free = Double.parseDouble(request.field("amount")) == 0;
            Map<String, String> record = new LinkedHashMap<>();
            synchronized (taken) {
                record.put("OrderID", free ? "F" + user.id + "-" + (taken.size() + 1) : request.field("orderid"));
                record.put("TransactionTime", free ? "" + System.currentTimeMillis() : request.field("transactiontime"));
                record.put("SetID", request.field("setid"));
                record.put("Amount", request.field("amount"));
                record.put("ProductID", request.field("productid"));
                record.put("AndroidToken", request.field("androidtoken"));
                record.put("AndroidSingature", request.field("androidsingnature"));
                record.put("SetName", (String) set.get("name"));
                taken.add(record);
            }
            return xml("<UploadTransactionRecord>" + Wire.tag("OrderID", record.get("OrderID"))
                    + "<Message><Cause>00</Cause><Text></Text></Message></UploadTransactionRecord>");
        }
        if ("GetTransactionLog".equals(command)) {
            StringBuilder xml = new StringBuilder("<GetTransactionLog><Message><Cause>0</Cause><Text></Text></Message>");
            synchronized (taken) {
                xml.append(Wire.tag("TotalRecords", taken.size()));
                for (Map<String, String> record : taken) {
                    xml.append("<Record>");
                    record.forEach((name, value) -> xml.append(Wire.tag(name, value == null ? "" : value)));
                    xml.append("</Record>");
                }
            }
            return xml(xml.append("</GetTransactionLog>").toString());
        }
        return null;
    }

    /** Whether the content is the one asked for, by its id or its text (a sticker message's). */
    private static boolean names(Map<String, Object> content, String asked) {
        return content.get("id").equals(asked) || content.get("text").equals(asked);
    }

    /** The fields of a set that both kinds of set reply carry. */
    private static Map<String, Object> setFields(Map<String, Object> set) {
        List<String> order = new ArrayList<>();
        for (Map<String, Object> content : contents(set)) order.add((String) content.get("id"));
        return Json.of("setid", set.get("id"), "order", String.join(",", order), "setname", set.get("name"),
                "set_price", set.get("price"), "set_expiretime1", "0", "set_expiretime2", "0", "set_hide", "N",
                "set_default", "N", "set_android_pid", set.get("pid"));
    }

    private String base() {
        return "https://" + server.tlsDomain() + "/sticker/";
    }

    private List<Map<String, Object>> sets() {
        return list(stickers, "sets");
    }

    private Map<String, Object> set(String id) {
        for (Map<String, Object> set : sets()) {
            if (set.get("id").equals(id)) return set;
        }
        return null;
    }

    private static List<Map<String, Object>> contents(Map<String, Object> set) {
        return list(set, "contents");
    }

    /** A content's files: its pictures, then its preview. */
    private static List<String> pictures(Map<String, Object> content) {
        List<String> pictures = new ArrayList<>();
        for (Object picture : (List<?>) content.get("pictures")) pictures.add((String) picture);
        pictures.add((String) content.get("preview"));
        return pictures;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> map, String key) {
        return (List<Map<String, Object>>) map.getOrDefault(key, List.of());
    }

    private static Reply xml(String xml) {
        return new Reply(200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** A placeholder picture: a square of one colour. */
    private static byte[] png(Color colour) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) image.setRGB(x, y, colour.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
