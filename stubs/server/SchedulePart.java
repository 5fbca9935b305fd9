// Part of the stand-in of the app's servers (see StandIn): scheduled messages, which the app sends
// over the chat socket as any message with "&schedule=<time in seconds>" added. The server takes it
// ("@accept?id=<its id>&", as the app's ServerCommandHandler reads it) and keeps it, with a file
// that follows the frame, until its time; then it sends it to its recipients as a message of that
// time, and tells the sender ("@schedule?id=<its id>&", which moves it from the schedule list to
// its rooms). "@deleteschedule?id=<its id>" cancels one not yet sent ("@accept?"), or is refused
// with cause 902 when none waits (sent already), which the app also takes as gone.
package server;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

final class SchedulePart {
    private SchedulePart() {
    }

    static void register(StandIn server) {
        Map<String, ScheduledFuture<?>> waiting = new ConcurrentHashMap<>();
        // The message kinds the app schedules go through the same handlers as sent at once.
        for (Map.Entry<String, StandIn.ChatHandler> entry : Map.copyOf(server.chatHandlers).entrySet()) {
            StandIn.ChatHandler now = entry.getValue();
            server.onChat(entry.getKey(), (session, frame) -> {
                Map<String, String> query = State.query(frame);
                String at = query.get("schedule");
                if (at == null || at.isEmpty()) {
                    now.handle(session, frame);
                    return;
                }
                String length = query.get("attachlength");
                byte[] file = length == null || length.isEmpty() || entry.getKey().equals("@location?")
                        ? new byte[0] : session.in.readNBytes(Integer.parseInt(length));
                String id = query.get("id");
                String sender = session.userId;
                String text = new String(frame, StandardCharsets.ISO_8859_1).replaceFirst("&schedule=[^&]*", "");
                long delay = Math.max(0, Long.parseLong(at) * 1000 - System.currentTimeMillis());
                waiting.put(id, Notice.TIMER.schedule(() -> {
                    waiting.remove(id);
                    State.Message message = server.state.store(text.getBytes(StandardCharsets.ISO_8859_1), System.currentTimeMillis());
                    if (file.length > 0) {
                        synchronized (server.state) {
                            server.state.files.put("/files/" + message.id, file);
                        }
                    }
                    for (String userId : message.to) {
                        if (!userId.equals(message.from)) server.chat.deliver(userId, message);
                    }
                    // From the (first) recipient, so that it goes to the sender.
                    String from = message.to.stream().filter(to -> !to.equals(sender)).findFirst().orElse(sender);
                    Notice.send(server, "@schedule?id=" + id + "&from=" + from + "&to=" + sender);
                }, delay, TimeUnit.MILLISECONDS));
                session.send("@accept?id=" + id + "&");
            });
        }
        server.onChat("@deleteschedule?", (session, frame) -> {
            String id = State.query(frame).get("id");
            ScheduledFuture<?> task = waiting.remove(id);
            if (task != null && task.cancel(false)) {
                session.send("@accept?id=" + id + "&");
            } else {
                session.send("@reject?id=" + id + "&cause=902&");
            }
        });
    }
}
