// Part of the stand-in of the app's servers (see StandIn): files of chats, as the app's
// MediaUploader (videos and original photos with their icons) and FileUploader (shared files)
// send them, multipart with the boundary the content type names, from a signed-in session
// (sessionkey). They are kept in memory and given back under the path the upload answered, on
// the app server or its secure/ folder; a file that is not (or no longer) held answers 204, as
// the app reads an expired one. Head shots are answered the same way. FileForwarder's forwards
// (media-forward, forward) keep a copy of a held file under a new path.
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
            return Reply.json("ResultCode", "00", "ResultMessage", "", "ResultUrl", "http://" + server.domain() + "/" + paths.get("file"),
                    "FileSize", paths.get("file.size"), "ExpireTimestamp", "" + (System.currentTimeMillis() + KEPT));
        });
        // A forward (media-forward: a video or an original photo with its icon; forward: a shared
        // file) keeps a copy of the held file, and of its icon, under new paths, answered as the
        // upload answers; a file no longer held can't be forwarded.
        StandIn.Route forward = request -> {
            if (state.bySession(request.header("sessionkey")) == null) {
                return Reply.json("resultCode", "01", "resultMessage", "Sign in first");
            }
            byte[] file = held(state, request.field("fileUrl"));
            if (file == null) return Reply.json("resultCode", "02", "resultMessage", "File has expired");
            String icon = copy(state, request.field("iconUrl"));
            return Reply.json("resultCode", "00", "fileUrl", copy(state, request.field("fileUrl")), "iconUrl", icon == null ? "" : icon,
                    "fileSize", "" + file.length, "expireTimestamp", "" + (System.currentTimeMillis() + KEPT));
        };
        server.route("/media-forward", forward);
        server.route("/forward", forward);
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
            paths.put(name, keep(state, fileName, content));
            paths.put(name + ".size", "" + content.length);
            start = next;
        }
        return paths;
    }

    /** Keeps a file under a new name of /files/ with its name's extension; the path as the app puts it after the server's address. */
    private static String keep(State state, String fileName, byte[] content) {
        String path = "files/" + UUID.randomUUID().toString().replace("-", "") + (fileName.matches(".*\\.\\w+") ? fileName.substring(fileName.lastIndexOf('.')) : "");
        synchronized (state) {
            state.files.put("/" + path, content);
        }
        return path;
    }

    /** The held file of a path as the app gives it (files/<name>, or after a file's address the name alone); null when none is held. */
    private static byte[] held(State state, String path) {
        synchronized (state) {
            return path == null ? null : state.files.get("/files/" + path.substring(path.lastIndexOf('/') + 1));
        }
    }

    /** Keeps a copy of the held file of a path under a new name; the copy's path in the form the app gave, or null when none is held. */
    private static String copy(State state, String path) {
        byte[] file = held(state, path);
        if (file == null) return null;
        String name = path.substring(path.lastIndexOf('/') + 1);
        return path.substring(0, path.length() - name.length()) + keep(state, name, file).substring("files/".length());
    }

    /** A value of a part's header, as name="value"; "" when there is none. */
    private static String attribute(String head, String name) {
        Matcher matcher = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(head);
        return matcher.find() ? matcher.group(1) : "";
    }
}
