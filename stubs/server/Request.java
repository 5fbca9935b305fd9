// Part of the stand-in of the app's servers (see StandIn): one HTTP request as the parts read it.
// The app encrypts the ids of a form with the device's IMEI (key type 0), and the IMEI itself
// with the key handed out at sign-in (key type 1, State.globalKey); JSON bodies come plain or
// encrypted with the shared key (talrenor.key.api) or the handed-out one.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Request {
    final StandIn server;
    final String method;
    final String path;
    final Map<String, List<String>> headers;
    final byte[] body;
    /** The query of the address, or null. */
    final String query;
    /** The caller's address. */
    final String remote;
    private Map<String, String> form;

    Request(StandIn server, HttpExchange exchange) throws IOException {
        this.server = server;
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getPath();
        query = exchange.getRequestURI().getRawQuery();
        headers = exchange.getRequestHeaders();
        body = Wire.readAll(exchange.getRequestBody());
        remote = exchange.getRemoteAddress().getAddress().getHostAddress();
    }

    String header(String name) {
        List<String> values = headers.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The fields of a form body (or of the query of a GET). */
    Map<String, String> form() {
        if (form == null) form = Wire.form(body.length > 0 ? text() : query);
        return form;
    }

    String field(String name) {
        return form().get(name);
    }

    /** The device's IMEI, from the form's IMEI field (key type 1), or the one the user signed in with. */
    String imei() {
        String imei = Wire.decrypt(field("IMEI"), server.state.globalKey);
        if (imei != null) return imei;
        State.User user = server.state.bySession(header("sessionkey"));
        return user == null ? null : user.imei;
    }

    /** A form field encrypted with the device's IMEI (key type 0), in plain text. */
    String plain(String name) {
        String imei = imei();
        return imei == null ? null : Wire.decrypt(field(name), imei.length() > 32 ? imei.substring(0, 32) : imei);
    }

    /** Text encrypted with the device's IMEI, as the app decrypts key-type-0 reply values. */
    String secret(String text) {
        String imei = imei();
        return Wire.encrypt(text, imei.length() > 32 ? imei.substring(0, 32) : imei);
    }

    /** The user the request is from: the USERID field, or the session of the sessionkey header. */
    State.User user() {
        State.User user = server.state.user(plain("USERID"));
        return user != null ? user : server.state.bySession(header("sessionkey"));
    }

    /** The JSON body: plain, or encrypted with the shared key or the handed-out key. */
    Map<String, Object> json() {
        String text = text().trim();
        if (!text.startsWith("{")) {
            String plain = Wire.decrypt(text, Wire.apiKey());
            if (plain == null || !plain.trim().startsWith("{")) plain = Wire.decrypt(text, server.state.globalKey);
            text = plain == null ? "{}" : plain;
        }
        return Json.object(text);
    }

    /**
     * The parts of a multipart body by name: a text field's value, or a file's bytes under its
     * name and its file name under name + ".filename". Bytes are kept as ISO-8859-1 chars one to
     * one; Request.text(part) gives a field's UTF-8 text.
     */
    Map<String, String> multipart() {
        String type = header("Content-Type");
        String mark = "--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, String> parts = new LinkedHashMap<>();
        for (int start = text.indexOf(mark), next; start >= 0 && (next = text.indexOf(mark, start + mark.length())) >= 0; start = next) {
            String part = text.substring(start + mark.length(), next);
            int headEnd = part.indexOf("\r\n\r\n");
            String head = part.substring(0, headEnd);
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("\\bfilename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            parts.put(name.group(1), part.substring(headEnd + 4, part.length() - 2));
            if (file.find()) parts.put(name.group(1) + ".filename", file.group(1));
        }
        return parts;
    }

    /** A multipart text field in plain text (UTF-8). */
    static String text(String part) {
        return part == null ? null : new String(part.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }
}
