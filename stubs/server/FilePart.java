// Part of the stand-in of the app's servers (see StandIn): files of chats, as the app's
// MediaUploader (videos and original photos with their icons) and FileUploader (shared files)
// send them, multipart with the boundary the content type names, from a signed-in session
// (sessionkey). They are kept in memory and given back under the path the upload answered, on
// the app server or its secure/ folder; a file that is not (or no longer) held answers 204, as
// the app reads an expired one. Head shots are answered the same way.
package server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class FilePart {
    private FilePart() {
    }

    /** How long an uploaded file is kept (milliseconds); the upload's reply tells until when, in milliseconds as the app reads it. */
    private static final long KEPT = 7 * 24 * 3600 * 1000L;

    static void register(StandIn server) {
        State state = server.state;
        server.route("/media", request -> {
            if (state.bySession(request.header("sessionkey")) == null) {
                return Reply.json("resultCode", "01").header("resultCode", "01").header("resultMessage", "Sign in first");
            }
            if (request.method.equals("HEAD")) return Reply.status(200, "").header("resultCode", "00");
            Map<String, String> paths = store(state, request);
            return Reply.json("resultCode", "00", "fileUrl", paths.get("file"), "iconUrl", paths.get("icon"),
                    "fileSize", paths.get("file.size"), "expireTimestamp", "" + (System.currentTimeMillis() + KEPT));
        });
        server.route("/UserShareFile", request -> {
            if (state.bySession(request.header("sessionkey")) == null) {
                return Reply.json("ResultCode", "01", "ResultMessage", "Sign in first");
            }
            Map<String, String> paths = store(state, request);
            return Reply.json("ResultCode", "00", "ResultMessage", "", "ResultUrl", paths.get("file"),
                    "FileSize", paths.get("file.size"), "ExpireTimestamp", "" + (System.currentTimeMillis() + KEPT));
        });
        StandIn.Route download = request -> {
            byte[] file;
            synchronized (state) {
                file = state.files.get(request.path.replaceFirst("^/secure/", "/"));
            }
            return file == null ? Reply.status(204, "") : new Reply(200, "application/octet-stream", file);
        };
        server.route("/files/", download);
        server.route("/secure/files/", download);
        server.route("/headshot/", request -> {
            byte[] file;
            synchronized (state) {
                file = state.files.get("/files/headshot" + request.path.substring("/headshot/".length()));
            }
            return file == null ? Reply.status(204, "") : new Reply(200, "image/jpeg", file);
        });
    }

    /**
     * Keeps each part of a multipart body under /files/ and gives, by part name, the path (as the
     * app puts it after the server's address) and the size ("name.size").
     */
    private static Map<String, String> store(State state, Request request) {
        String type = request.header("Content-Type");
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        // Bytes as chars one to one, so that positions in the text are positions in the body.
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        String mark = new String(boundary, StandardCharsets.ISO_8859_1);
        Map<String, String> paths = new LinkedHashMap<>();
        for (int start = body.indexOf(mark); start >= 0; ) {
            int next = body.indexOf(mark, start + mark.length());
            if (next < 0) break;
            String part = body.substring(start + mark.length(), next);
            int headEnd = part.indexOf("\r\n\r\n");
            String head = part.substring(0, headEnd);
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            byte[] content = part.substring(headEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String path = "files/" + UUID.randomUUID().toString().replace("-", "") + (fileName.matches(".*\\.\\w+") ? fileName.substring(fileName.lastIndexOf('.')) : "");
            synchronized (state) {
                state.files.put("/" + path, content);
            }
            paths.put(name, path);
            paths.put(name + ".size", "" + content.length);
            start = next;
        }
        return paths;
    }

    /** A value of a part's header, as name="value"; "" when there is none. */
    private static String attribute(String head, String name) {
        Matcher matcher = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(head);
        return matcher.find() ? matcher.group(1) : "";
    }
}
