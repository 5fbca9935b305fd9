/*
 * Holds one chat's state: its identity, last-message summary, display flags, and two lists guarded
 * by separate locks, the sorted messages under msgLock and the member ids under memberLock.
 * Readers get snapshots copied under the lock so they can iterate without it, while addMsgs,
 * removeMsg, markMsgsRead and reset change the message list in place. Names are built from members
 * through MemberManager, and compareRooms orders rooms for a list: hidden first, then pinned, then
 * newest lastTime. Many getters near the end return the same fields under other names.
 */
package app.chat;

import android.content.Context;
import android.text.TextUtils;

import com.ixvinix.talrenor.ui.chatroom.component.ChatBadgeCountUtils;
import com.ixvinix.talrenor.ui.chatroom.component.MsgComparator;

import app.account.MemberManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 一個聊天室的資料結構
 */
public final class ChatRoom implements Comparable<ChatRoom> {
    public final String id;
    public String groupId;
    public String userId;
    public String lastTime;

    /**
     * 名稱
     */
    public String roomName;
    public String lastMsgStr;
    public int lastMsgType;
    public String lastMsgTxId;
    public String lastMsgTime;

    /**
     * Stored as text; only "Y" makes isHidden true, so any other value, null included, reads as
     * not hidden.
     */
    public String hidden = "N";
    public final String createTime;

    public String memberNames;
    /**
     * userId of the service circle manager (SERVICE_CIRCLE_MANAGER_USER_ID) of a fans room
     */
    public String avatarUrl;

    /**
     * 置頂
     */
    public boolean pinned;
    /**
     * 加星號
     */
    public boolean favorite;
    /**
     * 存檔標記
     */
    public boolean archived;

    // 資料鎖
    public final Object msgLock = new Object();
    public final Object memberLock = new Object();
    public final MsgComparator msgComparator = new MsgComparator();
    /**
     * Every add re-sorts with msgComparator, so message order is set by the comparator rather than
     * by insertion; guard all access with msgLock.
     */
    public final SortedMsgList msgs = new SortedMsgList(this);
    /**
     * Member ids, guarded by memberLock; for a one-to-one room buildRoomName uses only the first
     * entry.
     */
    public final StringList members = new StringList(2);

    public ChatRoom(String id, String createTime) {
        this.id = id;
        this.createTime = createTime;
        // lastTime starts at createTime, so a room with no messages still has a place in
        // compareRooms.
        this.lastTime = createTime;
    }

    public final void clearMsgs() {
        synchronized (msgLock) {
            msgs.clear();
        }
    }

    public final ArrayList<Message2> getMsgs() {
        ArrayList<Message2> msgList;
        synchronized (msgLock) {
            // ArrayList.clone makes a shallow copy: the caller gets its own list to iterate or
            // sort outside the lock, but the Message2 objects are the ones the room holds.
            msgList = (ArrayList<Message2>) msgs.clone();
        }
        return msgList;
    }

    /**
     * 置頂處理
     */
    public final int compareRooms(ChatRoom other) {
        // Negative means this room comes first. Hidden rooms come before visible ones, pinned
        // before unpinned, a null lastTime before a set one, and otherwise the later lastTime
        // string; any exception yields 0.
        try {
            if (isHidden() && !other.isHidden()) {
                return -1;
            }
            if (!isHidden() && other.isHidden()) {
                return 1;
            }
            boolean pinned = this.pinned;
            if (pinned && !other.pinned) {
                return -1;
            }
            if (!pinned && other.pinned) {
                return 1;
            }
            String lastTime = this.lastTime;
            if (lastTime == null && other.lastTime == null) {
                return 0;
            }
            if (lastTime != null && other.lastTime == null) {
                return 1;
            }
            if (lastTime == null && other.lastTime != null) {
                return -1;
            }
            // Reverses the string order: with this.lastTime "b" and other "a", compareTo is
            // positive, Integer.compare(0, positive) is -1, and the newer room sorts first.
            return Integer.compare(0, lastTime.compareTo(other.lastTime));
        } catch (Exception e) {
        }
        return 0;
    }

    @Override
    public final int compareTo(ChatRoom other) {
        return compareRooms(other);
    }

    public final void reset() {
        clearMsgs();
        // The dismiss marker text survives a reset so the room keeps showing it; any other summary
        // is blanked along with the last-message type, txId and time, and the room's badge count
        // is cleared.
        if (!"group_dismiss_last_msg".equals(this.lastMsgStr)) {
            this.lastMsgStr = "";
        }
        this.lastMsgType = 0;
        this.lastMsgTxId = null;
        this.lastMsgTime = null;
        ChatBadgeCountUtils.clearBadgeCount(this.id);
    }

    public final String getDisplayName() {
        if (!TextUtils.isEmpty(this.roomName)) {
            return this.roomName;
        }
        return this.memberNames;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ChatRoom)) {
            return false;
        }
        ChatRoom chatRoom = (ChatRoom) obj;
        String id = this.id;
        // Identity rests on the id alone, matching hashCode; a room with a null id is not equal to
        // any room, itself included.
        return id != null && chatRoom.id != null && id.equals(chatRoom.id);
    }

    public final Message2 getLastMsg() {
        synchronized (msgLock) {
            // The list is kept sorted, so this is the last element in comparator order; an empty
            // list gives null.
            int lastIndex = msgs.size() - 1;
            if (lastIndex < 0) {
                return null;
            }
            return msgs.get(lastIndex);
        }
    }

    /** The newest message loaded into the room, or null. */
    public final Message2 getLatestMessage() {
        return getLastMsg();
    }

    /** The list position of the newest loaded message, where the chat opens; 0 when none is loaded. */
    public final int getLastMessagePosition() {
        // With 5 loaded messages this gives 4; with none, max(-1, 0) keeps it at 0.
        return Math.max(getMsgCount() - 1, 0);
    }

    /** A snapshot of the loaded messages, in order. */
    public final ArrayList<Message2> cloneMessages() {
        return getMsgs();
    }

    /**
     * Adds the messages the list does not hold yet (by txId); returns how many were added.
     */
    public final int addMsgs(List<Message2> messages) {
        int added = 0;
        synchronized (msgLock) {
            for (Message2 message : messages) {
                boolean held = false;
                for (Message2 loaded : msgs) {
                    // The check scans msgs, which already holds this batch's earlier additions, so
                    // with loaded txIds {a, b} and input [b, c, c] only one c is added and 1 is
                    // returned. A message with a null txId never matches and is always added; each
                    // add re-sorts the list.
                    if (loaded.txId != null && loaded.txId.equals(message.txId)) {
                        held = true;
                        break;
                    }
                }
                if (!held) {
                    msgs.add(message);
                    added++;
                }
            }
        }
        return added;
    }

    /** The chat with the app's own service account (the id every user reaches). */
    public final boolean isServiceAccount() {
        return isSpecialUser();
    }

    /** A service circle manager's chat with one of the circle's fans (IS_FANS). */
    public final boolean isFansGroup() {
        return favorite;
    }

    /** A fan's chat with a service circle, keyed by a fans id ("Fans_..."). */
    public final boolean isBroadcast() {
        return hasUserId() && Member.isFansUserId(this.userId);
    }

    /** The chat with a celebrity or enterprise account (a service circle). */
    public final boolean isCommunity() {
        return isCelebrityRoom() || isCelebrityUser();
    }

    public final int getMemberCount() {
        synchronized (memberLock) {
            return members.size();
        }
    }

    public final String getMemberId(int index) {
        synchronized (memberLock) {
            // An index at or past the end gives null instead of throwing.
            if (index < members.size()) {
                return members.get(index);
            }
            return null;
        }
    }

    @Override
    public final int hashCode() {
        if (id != null) {
            return id.hashCode();
        }
        return 0;
    }

    public final String buildRoomName(Context context) {
        StringBuilder sb = new StringBuilder();
        // The member lock stays held through every MemberManager lookup, so member changes wait
        // until the name is built.
        synchronized (memberLock) {
            if (hasUserId()) {
                // A one-to-one room is named after its first member only, as that member's display
                // key; no members, an empty first id or an unknown member gives "".
                String firstMemberId = members.size() > 0 ? members.get(0) : null;
                if (TextUtils.isEmpty(firstMemberId)) {
                    return "";
                }
                Member firstMember = MemberManager.getInstance().getMemberByUserId2(context, firstMemberId);
                if (firstMember != null) {
                    return firstMember.toDisplayKey();
                }
                return "";
            }
            // Joins member display keys with "+". A separator is added only between known members,
            // so unknown members leave no stray "+".
            for (int i = 0; i < members.size(); i++) {
                String memberId = members.get(i);
                Member member = MemberManager.getInstance().getMemberByUserId2(context, memberId);
                if (member == null) {
                } else {
                    if (sb.length() > 0) {
                        sb.append("+");
                    }
                    sb.append(member.toDisplayKey());
                }
            }
        }
        return sb.toString();
    }

    public final List<String> getMembers() {
        List<String> list;
        synchronized (memberLock) {
            list = (List<String>) members.clone();
        }
        return list;
    }

    public final Message2 getMsg(int index) {
        Message2 message;
        synchronized (msgLock) {
            message = null;
            // Indexes outside the list, negative or too large, return null rather than throwing.
            if (index >= 0) {
                if (index < msgs.size()) {
                    message = msgs.get(index);
                }
            }
        }
        return message;
    }

    public final int getMsgCount() {
        synchronized (msgLock) {
            return msgs.size();
        }
    }

    public final boolean isCelebrityRoom() {
        // Uses the configurable prefixes of Member.matchesCelebrityPrefix, unlike the fixed "Cel"
        // prefix that isCelebrityUser checks; isCommunity accepts either.
        return hasUserId() && Member.matchesCelebrityPrefix(this.userId);
    }

    public final boolean isTrialRoom() {
        return !TextUtils.isEmpty(this.groupId) && this.groupId.endsWith("777");
    }

    public final boolean isHidden() {
        return "Y".equals(this.hidden);
    }

    public final boolean isCelebrityUser() {
        return hasUserId() && this.userId != null && this.userId.startsWith("Cel");
    }

    public final boolean hasMember(String memberId) {
        synchronized (memberLock) {
            return members.contains(memberId);
        }
    }

    public final boolean isSpecialUser() {
        // The same fixed id that Member.isAllUsers tests.
        return hasUserId() && this.userId != null && this.userId.equals("99999999");
    }

    public final boolean hasUserId() {
        // A non-empty userId marks a one-to-one room; isSingleChat, isGroup and the similar
        // getters below derive from this test.
        return this.userId != null && this.userId.length() > 0;
    }

    /**
     * 移除第一個符合 txId 的訊息
     */
    public final void removeMsg(String txId) {
        synchronized (msgLock) {
            Iterator<Message2> msgItr = msgs.iterator();
            // Stops after the first match, so a second message with the same txId stays; a null
            // txId argument removes nothing.
            while (msgItr.hasNext()) {
                // Messages with a null txId are skipped.
                Message2 msg = msgItr.next();
                if (msg.txId != null && msg.txId.equals(txId)) {
                    msgItr.remove();
                    return;
                }
            }
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // super.hashCode() is Object's identity hash, not the id-based override, so two instances
        // of the same room print differently.
        sb.append("ChatRoom [").append("id=").append(id).append(", groupId=").append(groupId)
                .append(", userId=").append(userId).append(", lastTime=").append(lastTime)
                .append(", roomName=").append(roomName).append(", lastMsgStr=").append(lastMsgStr)
                .append(", lastMsgType=").append(lastMsgType).append(", lastMsgTxId=").append(lastMsgTxId)
                .append(", lastMsgTime=").append(lastMsgTime).append(", isHidden=").append(hidden)
                .append(", createTime=").append(createTime).append(", msgs=").append(msgs.size())
                .append(", members=").append(members.size()).append(", address "
                ).append(super.hashCode()).append("]");
        return sb.toString();
    }

    public final void loadMemberNames(Context context) {
        // A room with its own name needs no member list, and memberNames is left as it was.
        if (!TextUtils.isEmpty(this.roomName)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // If a lookup throws, the exception is swallowed before the assignment and memberNames
        // keeps its old value.
        try {
            synchronized (memberLock) {
                for (int i = 0; i < members.size(); i++) {
                    Member member = MemberManager.getInstance().getMemberByUserId2(context, members.get(i));
                    if (member != null) {
                        sb.append(member.getDisplayName());
                        sb.append(",");
                    }
                }
                // Drops the trailing comma: known members A and B build "A,B," and end as "A,B";
                // with no known members the result is "" and memberNames is cleared.
                if (sb.length() > 0) {
                    sb.setLength(sb.length() - 1);
                }
                this.memberNames = sb.toString();
            }
        } catch (Exception e) {
        }
    }

    public final void markMsgsRead(Message2 message) {
        synchronized (msgLock) {
            // Starts just before the given message and walks toward the front; a message not in
            // the list gives indexOf -1, so the loop never runs. The given message itself is left
            // unchanged.
            for (int indexOf = msgs.indexOf(message) - 1; indexOf >= 0; indexOf--) {
                Message2 msg = msgs.get(indexOf);
                // Only local messages still marked "@delivered?" or "@sent?" become "@read?" with
                // isRead "Y"; any other status is left alone.
                if (msg.binaryField.isLocal && (msg.status.equals("@delivered?") || msg.status.equals("@sent?"))) {
                    msg.binaryField.isRead = "Y";
                    msg.status = "@read?";
                }
            }
        }
    }

    // The forms under which callers read the fields above.
    public final String getId() {
        return id;
    }

    public final String getRoomId() {
        return id;
    }

    public final String getChatRoomId() {
        return id;
    }

    public final String getGroupId() {
        return groupId;
    }

    public final String getUserId() {
        return userId;
    }

    public final String getTargetUserId() {
        return userId;
    }

    public final String getPeerUserId() {
        return userId;
    }

    public final String getUid() {
        return userId;
    }

    public final String getContactId() {
        return userId;
    }

    public final String getRoomName() {
        return roomName;
    }

    public final String label() {
        return getDisplayName();
    }

    public final String getLastMessage() {
        return lastMsgStr;
    }

    public final String getLastMessageTime() {
        return lastMsgTime;
    }

    public final String getServiceCircleManagerId() {
        return avatarUrl;
    }

    public final boolean isSingleChat() {
        return hasUserId();
    }

    public final boolean isPrivateRoom() {
        return hasUserId();
    }

    public final boolean isP2p() {
        return hasUserId();
    }

    public final boolean isGroup() {
        return !hasUserId();
    }

    public final boolean isGroupChat() {
        return !hasUserId();
    }

    public final boolean isPinned() {
        return pinned;
    }

    public final boolean isArchived() {
        return archived;
    }

    /**
     * favorite holds the room's IS_FANS flag.
     */
    public final boolean isFavorite() {
        return favorite;
    }

    public final boolean isFavoriteRoom() {
        return favorite;
    }

    public final boolean isFansRoom() {
        return favorite;
    }

    public final boolean isFansChatRoom() {
        return favorite;
    }

    public final List<String> getMemberUserIds() {
        return getMembers();
    }

    public final List<String> getMemberIds() {
        return getMembers();
    }
}
