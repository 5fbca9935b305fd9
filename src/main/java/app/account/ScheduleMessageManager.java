/*
 * Reads, deletes and updates scheduled messages through ScheduleMessageDao, and fills in each
 * message's recipients before handing the lists back. A message with no group id gets members
 * parsed from its receivers, without deleted users or duplicates; a message with a group id gets
 * the group record from GroupManager. The methods are static, so they can be used without the
 * singleton.
 */
package app.account;

import android.content.Context;
import android.text.TextUtils;

import app.chat.Member;
import app.chat.ScheduleMessage;

import com.ixvinix.talrenor.dao.main.ScheduleMessageDao;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.group.component.GroupObject;
import com.ixvinix.talrenor.utils.parser.MemberParser;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class ScheduleMessageManager {

    public static ScheduleMessageManager instance = null;

    public ScheduleMessageManager() {
    }

    public static ScheduleMessageManager getInstance() {
        if (instance == null) {
            synchronized (ScheduleMessageManager.class) {
                if (instance == null) {
                    instance = new ScheduleMessageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Resolves targets in place inside each inner list, so the returned lists are the DAO's own,
     * with members and groups filled in.
     */
    public static List<List<ScheduleMessage>> getScheduleMessages2(Context context) {
        List<List<ScheduleMessage>> scheduleMessages = ScheduleMessageDao.getInstance().getScheduleMessages(context);
        Iterator<List<ScheduleMessage>> messageListItr = scheduleMessages.iterator();

        while (messageListItr.hasNext()) {
            List<ScheduleMessage> messages = messageListItr.next();
            resolveMessageTargets(context, messages);
        }

        return scheduleMessages;
    }

    public static void deleteScheduleMessage(Context context, String txId) {
        ScheduleMessageDao.getInstance().deleteScheduleMessageByTxId(context, txId);
    }

    /**
     * An empty txId changes nothing, but the elapsed time is logged on both paths.
     */
    public static void updateAttachment(Context context, String txId, String filePath, long fileSize) {
        long startTime = System.currentTimeMillis();

        try {
            if (!TextUtils.isEmpty(txId)) {
                ScheduleMessageDao.getInstance().updateFileNameAndAttachLength(context, txId, filePath, fileSize);
                return;
            }
        } finally {
            LogUtil.log("ScheduleMessageManager", "takes " + (System.currentTimeMillis() - startTime));
        }

    }

    public static void resolveMessageTargets(Context context, List<ScheduleMessage> scheduleMessages) {
        for (ScheduleMessage sm : scheduleMessages) {
            String groupId = sm.groupId;
            // No group id means the message goes to individual receivers, whose parsed members are
            // added to sm.members unless their user id is deleted or the member is already there.
            if (TextUtils.isEmpty(groupId)) {
                Set<String> deletedUserIds = MemberManager.getInstance().getDeletedUserIds(context);
                List<Member> members = MemberParser.parseToMember(context, sm.receivers, true);
                Iterator memberItr = members.iterator();
                while (memberItr.hasNext()) {
                    Member member = (Member) memberItr.next();
                    // Deleted users are skipped
                    if (!deletedUserIds.contains(member.userId) && !sm.members.contains(member)) {
                        sm.members.add(member);
                    }
                }
            } else {
                // An unknown group leaves sm.group as it was.
                GroupObject group = GroupManager.getInstance().getGroup(context, groupId);
                if (group != null) {
                    sm.group = group;
                }
            }
        }
    }

}
