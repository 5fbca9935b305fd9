// Part of the stand-in of the app's servers (see StandIn): one HTTP reply. The app reads tagged
// text (<cause>0</cause><text>..</text>), JSON or bytes.
package server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Reply {
    final int status;
    final String type;
    final byte[] body;
    final Map<String, String> headers = new LinkedHashMap<>();

    Reply(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    static Reply text(String text) {
        return new Reply(200, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static Reply json(Map<String, Object> json) {
        return new Reply(200, "application/json; charset=UTF-8", Json.write(json).getBytes(StandardCharsets.UTF_8));
    }

    static Reply json(Object... pairs) {
        return json(Json.of(pairs));
    }

    /** The tagged reply of a cause and its text; more tags follow as name-value pairs. */
    static Reply tags(Object cause, String text, Object... more) {
        StringBuilder out = new StringBuilder(Wire.tag("cause", cause)).append(Wire.tag("text", text));
        for (int i = 0; i < more.length; i += 2) out.append(Wire.tag((String) more[i], more[i + 1]));
        return text(out.toString());
    }

    static Reply status(int status, String text) {
        return new Reply(status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
