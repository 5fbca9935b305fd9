package app.chat;

import com.ixvinix.talrenor.ui.group.component.GroupObject;

import java.util.ArrayList;

/**
 * One row of the SCHEDULE_MESSAGE table: a message handed to the server to be sent at
 * {@link #timestamp} (seconds since the epoch, as text). Rows of one schedule share the txId, one
 * row per recipient; a group's row has groupId set and receivers "query/groupid".
 * ScheduleMessageManager.resolveMessageTargets fills {@link #members} or {@link #group}.
 */
public class ScheduleMessage {
    public final String txId;
    /** "@chat?", "@gchat?", "@image?" or "@audio?". */
    public final String type;
    public final String userId;
    public final String groupId;
    /** The recipients' address keys joined by "+" (Member.toDisplayKey), or "query/groupid". */
    public final String receivers;
    public final int memberCount;
    public final String timestamp;
    /** The text, or a sticker's code when isSticker. */
    public final String content;
    public final boolean isSticker;
    /** The attachment's file name in the schedule folder (FileUtils.getFilePath). */
    public final String fileName;
    public final long attachLength;
    /** The folder of the attachment; null is the schedule folder (FileUtils.getFileAbsName). */
    public String path;

    public final ArrayList<Member> members = new ArrayList<>();
    public GroupObject group;

    public ScheduleMessage(String txId, String type, String userId, String groupId, String receivers, int memberCount,
                           String timestamp, String content, boolean isSticker, String fileName, long attachLength) {
        this.txId = txId;
        this.type = type;
        this.userId = userId;
        this.groupId = groupId;
        this.receivers = receivers;
        this.memberCount = memberCount;
        this.timestamp = timestamp;
        this.content = content;
        this.isSticker = isSticker;
        this.fileName = fileName;
        this.attachLength = attachLength;
    }

    public String getFileName() {
        return fileName;
    }
}
