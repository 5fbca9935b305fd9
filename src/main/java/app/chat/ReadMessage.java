package app.chat;

/**
 * A read receipt kept in READ_MESSAGE until its message arrives.
 */
public final class ReadMessage {
    /**
     * The user who read the message.
     */
    public String fromUserId;

    public String getUserId() {
        return fromUserId;
    }
}
