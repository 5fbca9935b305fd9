package app.chat;

import app.util.AppUtils;

/**
 * Who a message goes to and when it was sent: Message2's timeField (MessageManager builds it as
 * SenderInfo, the same record). sendTime is empty until the server confirms the message.
 */
public final class RoomFlagUpdate {
    public final String senderName;
    public String toId;
    public String sendTime;
    public final String sendBy;
    public final String ownerId;

    public RoomFlagUpdate(String senderName, String sendTime, String toId, String sendBy, String ownerId) {
        this.senderName = senderName;
        this.toId = toId;
        this.sendTime = sendTime;
        this.sendBy = sendBy;
        this.ownerId = ownerId;
    }

    /**
     * The send time, "" while there is none, as the message order compares it.
     */
    public String getTime() {
        return sendTime == null ? "" : sendTime;
    }

    public String getSendTime() {
        return sendTime;
    }

    /**
     * The time the chat room shows for a message the server has not confirmed yet (no send time):
     * now, in the form of the send times.
     */
    public String getFallbackTime() {
        return AppUtils.getTcpSendTime();
    }

    @Override
    public String toString() {
        return "RoomFlagUpdate{toId=" + toId + ", sendTime=" + sendTime + ", sendBy=" + sendBy + ", ownerId=" + ownerId + "}";
    }
}
