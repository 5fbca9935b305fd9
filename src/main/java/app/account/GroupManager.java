/*
 * Keeps one process-wide store of group records: an in-memory map backed by GroupDao, plus a set
 * of pending group ids. Reads go through getGroup and getAllGroups2, which fill the map from the
 * DAO on a miss. Writes go through saveGroup, which stamps the time, writes the DAO, renames the
 * bound chat room and refreshes the map only for groups already in it. Member edits and group
 * creation hold lock while they change a group's user list or pendingGroupIds. A status change via
 * updateGroupStatus also tears down the group's cached record, badges, room messages, bulletins
 * and members, and can broadcast the change.
 */
package app.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.chat.session.BulletinCache;
import app.chat.ChatRoom;
import app.chat.Member;
import util.TimeUtils;
import app.util.AppUtils;

import callbacks.PermissionRequester;
import com.ixvinix.talrenor.api.UserInfoApiProcessor;
import com.ixvinix.talrenor.dao.main.GroupDao;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.ui.chatroom.component.QueryStatusCollection;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.preference.ChatRoomPreferences;
import com.ixvinix.talrenor.ui.chatroom.component.ChatBadgeCountUtils;
import com.ixvinix.talrenor.ui.group.component.GroupObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

public final class GroupManager {

    /**
     * Created lazily by getInstance; every other member is reached through this one object.
     */
    public static GroupManager instance = null;
    /**
     * Guards pendingGroupIds, which is a plain HashSet, and the read-modify-save sequences on a
     * group's user list.
     */
    public final Object lock = new Object();
    /**
     * Holds groups by id; never holds null values, because ConcurrentHashMap rejects them and
     * cacheGroup skips nulls.
     */
    public final ConcurrentHashMap<String, GroupObject> groupCache;
    /**
     * Ids added by createGroup2 when it caches a group, and removed again by updateGroupStatus.
     */
    public final HashSet<String> pendingGroupIds;

    public GroupManager() {
        groupCache = new ConcurrentHashMap<>();
        pendingGroupIds = new HashSet<>();
    }

    public static GroupManager getInstance() {
        if (instance == null) {
            synchronized (GroupManager.class) {
                if (instance == null) {
                    instance = new GroupManager();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing when the group is neither cached nor in the DAO; a user already in the list is
     * not added twice.
     */
    public final void addGroupMember(Context context, String userId, String groupId) {
        synchronized (lock) {
            GroupObject groupObject = this.getGroup(context, groupId);
            if (groupObject != null) {
                ArrayList<String> groupUserList = groupObject.getGroupUserList();
                if (!groupUserList.contains(userId)) {
                    groupUserList.add(userId);
                }
                groupObject.setGroupUserList(groupUserList);
                // usernum is the list size plus one, for the owner, whom changeGroupOwner keeps
                // out of the list; three listed users give usernum 4.
                groupObject.setUsernum(groupUserList.size() + 1);
                this.saveGroup(context, groupObject);
            }
        }
    }

    /**
     * Returns false for a null id, an unknown group or an unchanged status, and does no cleanup in
     * those cases; otherwise it saves the new status and clears the group's local state.
     */
    public final boolean updateGroupStatus(Context context, String groupId, String groupStatus, boolean tagChatroom) {
        if (groupId == null) {
            return false;
        }
        GroupObject group = this.getGroup(context, groupId);
        if (group != null && !groupStatus.equals(group.getGroupStatus())) {
            group.setGroupStatus(groupStatus);
            saveGroup(context, group);
            String cachedGroupId = group.getGroupId();
            synchronized (lock) {
                if (this.pendingGroupIds.contains(cachedGroupId)) {
                    this.pendingGroupIds.remove(group.getGroupId());
                }
            }

            // The room's other members are the listed users plus the owner, minus the current
            // user; a failure while deleting them is swallowed so the cleanup below still runs.
            try {
                ArrayList<String> groupUserList = group.getGroupUserList();
                if (groupUserList != null && groupUserList.size() > 0) {
                    groupUserList.add(group.getGroupUserId());
                    groupUserList.remove(AppPreferences2.getUserId());
                    if (groupUserList.size() > 0) {
                        MemberManager.getInstance().deleteMembers(context, groupUserList);
                    }
                }
            } catch (Exception e) {
            }

            // Runs after saveGroup, so the record saveGroup just refreshed is dropped, and the
            // next getGroup reloads it from the DAO.
            this.groupCache.remove(groupId);
            ChatBadgeCountUtils.clearChatRoomUnReadMarker(context, groupId);
            ChatBadgeCountUtils.clearBadgeCount(groupId);
            ChatRoomPreferences.getInstance(context).removeChatRoomKey("group_restore_message_status_" + groupId);
            ChatRoomManager.getInstance().setTagMyself(context, groupId, false);
            ChatRoom room = ChatRoomManager.getInstance().getRoomByUserId(context, groupId);
            if (room != null) {
                ChatRoomManager.getInstance().clearRoomMessages(context, room);
                ChatRoomManager.getInstance().updateLastMessageByRoomId(context, room.getId(),
                        "group_dismiss_last_msg", null);
                String targetId = room.hasUserId() ? room.getUserId() : room.getGroupId();
                BulletinCache.getInstance().removeByTargetId(context, targetId);
            }

            // Listeners are told about the change only when tagChatroom is set; the local cleanup
            // above runs either way.
            if (tagChatroom) {
                AppUtils.notifyFriendsList(context, 115, groupId, false);
                AppUtils.broadcastFriendsCode(context, true, 102, 0);
                Intent intent = new Intent("action_bulletin_broadcast_receiver");
                intent.putExtra("bundle_key_target_id", group.getGroupId());
                intent.putExtra("bundle_key_bulletin_receiver", 1);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null only for an empty id; otherwise the new object is returned even when it was not
     * stored.
     */
    public final GroupObject createGroup2(Context context, String groupId, String groupName, String identifyType,
            String groupIconUrl, String groupStatus, String joinType,
            String groupUserId, int usernum, String enterpriseAccount,
            boolean openSearch, boolean enableHistoryMsg, boolean cacheGroup) {

        if (TextUtils.isEmpty(groupId)) {
            return null;
        }

        GroupObject groupObject = null;
        synchronized (lock) {
            groupObject = new GroupObject(groupId);
            groupObject.setGroupName(groupName);
            groupObject.setGroupIconUrl(groupIconUrl);
            groupObject.setGroupStatus(groupStatus);
            groupObject.setJoinType(joinType);
            groupObject.setGroupUserId(groupUserId);
            groupObject.setUsernum(usernum);
            groupObject.setOpenSearch(openSearch);
            groupObject.setEnableHistoryMsg(enableHistoryMsg);
            // The enterprise flag is true only when identifyType is exactly "2"; an empty
            // enterpriseAccount leaves the object's own default in place.
            groupObject.setEnterprise("2".equals(identifyType));
            if (!TextUtils.isEmpty(enterpriseAccount)) {
                groupObject.setEnterpriseAccount(enterpriseAccount);
            }

            groupObject.setGroupUserList(null);
            groupObject.setTimestamp(TimeUtils.getCurrentTimestamp());
            // With cacheGroup false the object is only built in memory, with no DAO write, caching
            // or pending id.
            if (cacheGroup) {
                // A group already known in the map or the DAO is not inserted again; it is cached
                // only when the insert gives an id other than -1.
                if (!this.isGroupExists2(context, groupId)) {
                    long id = GroupDao.getInstance().createGroup(context, groupObject);
                    if (id != -1L && !this.groupCache.containsKey(groupId)) {
                        this.cacheGroup(groupId, groupObject);
                    }
                }

                // The id is marked pending even when the group already existed.
                if (!this.pendingGroupIds.contains(groupId)) {
                    this.pendingGroupIds.add(groupId);
                }
            }
        }

        return groupObject;
    }

    /**
     * Serves from the map only when it is non-empty and its size equals the DAO's group count; for
     * example, 3 cached and 4 stored triggers a full reload that caches each row.
     */
    public final ArrayList<GroupObject> getAllGroups2(Context context, boolean sortResult) {
        long startTime = System.currentTimeMillis();
        // Sorting uses GroupObject.compareToWithContext, which needs the context, so a lambda
        // captures it.
        java.util.Comparator<GroupObject> mComparator = (a, b) -> a.compareToWithContext(context, b);
        int cachedGroupSize = this.groupCache.size();
        ArrayList<GroupObject> groupList;
        if (cachedGroupSize != 0 && cachedGroupSize == GroupDao.getInstance().getGroupCount(context)) {
            groupList = new ArrayList<>();
            Iterator<Entry<String, GroupObject>> iterator = this.groupCache.entrySet().iterator();

            while (iterator.hasNext()) {
                Entry<String, GroupObject> next = iterator.next();
                GroupObject group = next.getValue();
                groupList.add(group);
                // Puts each group back under its own id, so a value stored under a different key
                // also appears under its group id.
                this.cacheGroup(group.getGroupId(), group);
            }

            if (sortResult) {
                groupList.sort(mComparator);
            }

            return groupList;
        } else {
            groupList = GroupDao.getInstance().getAllGroups(context);
            for (GroupObject groupObject : groupList) {
                this.cacheGroup(groupObject.getGroupId(), groupObject);
            }
            if (sortResult) {
                groupList.sort(mComparator);
            }
            return groupList;
        }
    }

    public final ArrayList<GroupObject> getGroupList(Context context, boolean sortResult) {
        return getAllGroups2(context, sortResult);
    }

    /**
     * Syncs the members of a group the user leads, at most once per FREQUENCY_SYNC_GROUP_MEMBER
     * minutes (a sync inside the interval counts as done). False for no group, a group the user
     * does not lead, or a failed query.
     */
    public final boolean syncGroupMembers(Context context, ChatRoom chatRoom, GroupObject groupObject) {
        // The room's id keys the query status and the last-sync preference, while the query itself
        // uses the room's groupId.
        String id = chatRoom.id;
        try {
            if (groupObject == null || !"1".equals(groupObject.groupStatus)) {
                return false;
            }
            // A status of 2 already recorded for this room counts as done with no new query.
            if (QueryStatusCollection.getStatus(id) == 2) {
                return true;
            }
            // A room never synced reads as time 0.
            long lastSyncTime = ChatRoomPreferences.getInstance(context).preferences
                    .getLong("last_sync_group_member_time_" + id, 0L);
            // Inside the interval, the room is marked 2 and reported as synced without a query.
            if (!PermissionRequester.isIntervalElapsed(DynamicData.FREQUENCY_SYNC_GROUP_MEMBER, lastSyncTime)) {
                QueryStatusCollection.saveStatus(id, 2);
                return true;
            }
            QueryStatusCollection.checkStatus(id);
            QueryStatusCollection.saveStatus(id, 1);
            // Only a result of 0 records a new sync time; any other result saves status 3 and
            // returns false, so the next call queries again.
            if (UserInfoApiProcessor.queryLightWeightGroupMembers(context, chatRoom.groupId) == 0) {
                QueryStatusCollection.saveStatus(id, 2);
                ChatRoomPreferences.getInstance(context).setLastSyncGroupMemberTime(id, System.currentTimeMillis());
                return true;
            }
            QueryStatusCollection.saveStatus(id, 3);
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            // Runs on every path, including the early returns and the caught exception.
            QueryStatusCollection.releaseStatus(id);
        }
    }

    /**
     * A group missing from the DAO is not cached, because cacheGroup skips null, so each later
     * call asks the DAO again.
     */
    public final GroupObject getGroup(Context context, String groupId) {
        if (groupId == null) {
            return null;
        }

        if (this.groupCache.containsKey(groupId) && this.groupCache.get(groupId) != null) {
            return this.groupCache.get(groupId);
        } else {
            GroupObject group = GroupDao.getInstance().getGroupById(context, groupId);
            this.cacheGroup(groupId, group);
            return group;
        }
    }

    /**
     * A cache hit answers without a DAO lookup.
     */
    public final boolean isGroupExists2(Context context, String groupId) {
        if (groupId == null) {
            return false;
        } else {
            return this.groupCache.containsKey(groupId) ? true
                    : GroupDao.getInstance().isGroupExists(context, groupId);
        }
    }

    /**
     * Sets status "5", which runs updateGroupStatus's full cleanup unless the group already has
     * that status.
     */
    public final void leaveGroup(Context context, String groupId, boolean tagChatroom) {
        updateGroupStatus(context, groupId, "5", tagChatroom);
    }

    public final void cacheGroup(String groupId, GroupObject group) {
        if (group != null) {
            this.groupCache.put(groupId, group);
        }
    }

    /**
     * A user not in the list is ignored, but the group is still saved with a recomputed usernum
     * and a new timestamp.
     */
    public final void removeGroupMember(Context context, String userId, String groupId) {
        synchronized (lock) {
            GroupObject groupObject = this.getGroup(context, groupId);
            if (groupObject != null) {
                ArrayList<String> groupUserList = groupObject.getGroupUserList();
                if (groupUserList.contains(userId)) {
                    groupUserList.remove(userId);
                }
                groupObject.setGroupUserList(groupUserList);
                groupObject.setUsernum(groupUserList.size() + 1);
                saveGroup(context, groupObject);
            }
        }
    }

    /**
     * Example: owner A with list [B, C]; making B the owner gives list [C, A], owner B and usernum
     * 3.
     */
    public final void changeGroupOwner(Context context, String newGroupOwnerId, String groupId) {
        synchronized (lock) {
            GroupObject groupObject = getGroup(context, groupId);
            if (groupObject == null) {
                return;
            }
            ArrayList<String> groupUserList = groupObject.getGroupUserList();
            if (!groupUserList.contains(groupObject.getGroupUserId()))
                groupUserList.add(groupObject.getGroupUserId());
            groupUserList.remove(newGroupOwnerId);
            // getGroupUserList gives a copy, so the changed list is set back.
            groupObject.setGroupUserList(groupUserList);
            groupObject.setGroupUserId(newGroupOwnerId);
            groupObject.setUsernum(groupUserList.size() + 1);
            this.saveGroup(context, groupObject);
        }
    }

    /**
     * Refreshes the map only for groups already in it, so saving never adds a group to the map;
     * groups absent from the DAO still go through updateGroup.
     */
    public final void saveGroup(Context context, GroupObject groupObject) {
        groupObject.setTimestamp(TimeUtils.getCurrentTimestamp());
        com.ixvinix.talrenor.dao.main.GroupDao.getInstance().updateGroup(context, groupObject);
        // 更新 已建立的聊天室名稱
        ChatRoomManager.getInstance().updateRoomNameByGroupId(context, groupObject.getGroupId(),
                groupObject.getGroupName());
        if (this.groupCache.containsKey(groupObject.getGroupId()))
            this.cacheGroup(groupObject.getGroupId(), groupObject);
    }

    /**
     * Saves the group, then rebuilds the bound room's member list from the group's users plus the
     * owner, minus the current user.
     */
    public final void saveGroupWithMembers(Context context, GroupObject groupObject) {
        synchronized (lock) {
            // 更新 已建立的群組資料
            this.saveGroup(context, groupObject);
            // 更新 已建立綁定的聊天室成員
            ChatRoom chatRoom = ChatRoomManager.getInstance().getRoomByUserId(context, groupObject.getGroupId());
            if (chatRoom != null) {
                ArrayList<String> newUserIds = groupObject.getGroupUserList();
                if (newUserIds != null) {
                    newUserIds.add(groupObject.getGroupUserId());
                    newUserIds.remove(AppPreferences2.getUserId());
                }
                if (newUserIds != null && newUserIds.size() > 0) {
                    ArrayList<Member> members = new ArrayList<Member>();
                    for (final String userId : newUserIds) {
                        members.add(MemberManager.getInstance().getMemberByUserId2(context, userId));
                    }
                    ChatRoomManager.getInstance().deleteAndAddNewMembers(context, chatRoom, members);
                } else {
                    // No other users remain, so the room's members are removed instead of
                    // replaced.
                    MemberManager.getInstance().deleteMembersByRoomId(context, chatRoom.getId());
                }
            }
        }
    }

}
