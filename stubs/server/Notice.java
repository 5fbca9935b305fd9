// Part of the stand-in of the app's servers (see StandIn): a message that the server itself sends
// over the chat socket (a bulletin notice, a scheduled message at its time, a campaign). It is kept
// like any chat message and goes to the recipients that are connected, and waits for the others.
package server;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicLong;

final class Notice {
    private Notice() {
    }

    private static final AtomicLong COUNT = new AtomicLong();
    /** Runs what the server does at a set time (scheduled messages, campaigns). */
    static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(run -> {
        Thread thread = new Thread(run, "stand-in timer");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * A new message id of the sender, as the app makes its own (AppUtils.generateId): the time with
     * the sender's id after its first 8 digits, where the app reads the sender, then a count.
     */
    static String id(String from) {
        String time = String.valueOf(System.currentTimeMillis());
        return time.substring(0, 8) + from + time.substring(8) + COUNT.incrementAndGet();
    }

    /** Keeps the message (its type, then the query after "id=..&") and sends it to its recipients but the sender. */
    static State.Message send(StandIn server, String frame) {
        State.Message message = server.state.store(frame.getBytes(StandardCharsets.UTF_8), System.currentTimeMillis());
        for (String userId : message.to) {
            if (!userId.equals(message.from)) server.chat.deliver(userId, message);
        }
        return message;
    }
}
