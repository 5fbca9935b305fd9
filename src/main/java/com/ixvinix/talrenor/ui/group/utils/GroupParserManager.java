/*
 * Turns group JSON from server responses into GroupObject state and persists it through
 * GroupManager. parseByManageGroup fills a group the caller supplies with full membership and
 * settings. parseByQueryWaitingGroup creates a missing local group, or updates a stored one field
 * by field and saves it only on change. searchGroupParser builds result objects for a search list.
 * Both update paths share one icon rule: when a stored non-empty icon URL differs from the
 * incoming one, the cached icon file and the BitmapCache entry for that group id are removed.
 * Callers reach the methods through the lazily created singleton.
 */
package com.ixvinix.talrenor.ui.group.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.ui.group.component.GroupObject;

import app.chat.Member;

import app.account.GroupManager;
import app.account.MemberManager;

import app.imageloader.BitmapCache;

import files.FileUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupParserManager {

    public static GroupParserManager instance;

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check stops two threads that both saw null from each creating an instance.
     */
    public static GroupParserManager getInstance() {
        if (instance == null)
        {
            synchronized (GroupParserManager.class)
            {
                if (instance == null)
                    instance = new GroupParserManager();
            }
        }
        return instance;
    }

    /**
     * Returns null without reading the JSON when group is null. Otherwise it changes and saves
     * that same object and returns it. The cast of each userIdList entry to JSONObject and
     * JSONArray.get can throw, and the exception reaches the caller.
     */
    public GroupObject parseByManageGroup(Context context, JSONObject jsonObject, GroupObject group) throws Exception {

        SimpleDateFormat dateFormat = LogUtil.dateFormat;

        if (group == null)
            return null;

        String groupType = jsonObject.optString("groupType");
        String enterpriseAccount = jsonObject.optString("celebrityUserId");

        String groupId = jsonObject.optString("groupId");
        String groupName = jsonObject.optString("groupName");
        JSONArray userIdList = jsonObject.optJSONArray("userIdList");

        String groupIconUrl = jsonObject.optString("groupIcon");

        String joinType = jsonObject.optString("joinType");
        String openSearch = jsonObject.optString("searchable");
        String groupJoinCode = jsonObject.optString("joinPwd");
        String groupUserId = jsonObject.optString("hostUid");

        String enableHistoryMsg = jsonObject.optString("enableGetHisMsg");

        ArrayList<String> userList = new ArrayList<>();
        ArrayList<String[]> userEmpNameList = new ArrayList<>();
        ArrayList<String> pendingList = new ArrayList<>();

        // Each entry goes to userList when userStatus is exactly "1" and to pendingList otherwise,
        // including when the status is missing. Every entry, pending or not, also gets a {userId,
        // empName} pair.
        if (userIdList != null)
            for (int index = 0; index < userIdList.length(); ++index) {

                JSONObject object = (JSONObject) userIdList.get(index);
                String userId = object.optString("userId");
                String empName = object.optString("empName");

                String userStatus = object.optString("userStatus");

                dateFormat = LogUtil.dateFormat;

                if (userStatus.equals("1"))
                    userList.add(userId);
                else
                    pendingList.add(userId);

                userEmpNameList.add(new String[]{userId, empName});
            }

        // An empty hostUid keeps the group's current host id, so the removal below still uses the
        // last known host.
        if (!TextUtils.isEmpty(groupUserId))
            group.setGroupUserId(groupUserId);

        // The host is kept out of the member list and counted separately. With entries A("1"),
        // B("1"), C("0") and host A, userList is [B], pendingList is [C] and usernum becomes 2. If
        // the host is not in the list, usernum is still the list size plus one.
        userList.remove(group.getGroupUserId());

        group.setJoinType(joinType);
        group.setGroupName(groupName);
        group.setGroupUserList(userList);
        group.setGroupPendingUserList(pendingList);
        group.setGroupUserEmpNameList(userEmpNameList);
        group.setUsernum(userList.size() + 1);

        // The check runs before setGroupIconUrl overwrites the old value. A group with no stored
        // icon skips the cleanup.
        if (!TextUtils.isEmpty(group.getGroupIconUrl()) && !group.getGroupIconUrl().equals(groupIconUrl)) {
            ImageFileUtil.deleteFileAtPath(FileUtils.getGroupIconFile(context, groupId));
            BitmapCache.getInstance().removeBitmap(groupId);
        }

        group.setGroupIconUrl(groupIconUrl);
        // Flags come from string codes: searchable "1" turns on open search, groupType "2" marks
        // an enterprise group and enableGetHisMsg "Y" enables history. Any other value, including
        // a missing key, gives false.
        group.setOpenSearch(openSearch.equals("1"));
        group.setEnterprise(groupType.equals("2"));

        group.setEnterpriseAccount(enterpriseAccount);
        group.setGroupJoinCode(groupJoinCode);
        group.setEnableHistoryMsg("Y".equals(enableHistoryMsg));

        GroupManager.getInstance().saveGroup(context, group);

        return group;
    }

    /**
     * Returns the group id on success and null when groupId is missing or empty. userNumber goes
     * through Integer.parseInt, so a missing or non-numeric value throws NumberFormatException in
     * both the create path and the update path.
     */
    public String parseByQueryWaitingGroup(Context context, JSONObject json) {


        String groupType = json.optString("groupType");
        String groupId = json.optString("groupId");
        String groupName = json.optString("groupName");
        String groupIconUrl = json.optString("groupIcon");
        String groupHostUserId = json.optString("hostUserId");
        String userStatus = json.optString("userStatus");
        String joinType = json.optString("joinType");
        String userNumber = json.optString("userNumber");
        String eaUserId = json.optString("eaUserId");

        if (TextUtils.isEmpty(groupId)) {
            return null;
        }

        // An unknown group is created locally from the response and the method returns at once,
        // skipping the comparisons below.
        GroupObject group = GroupManager.getInstance().getGroup(context, groupId);

        if (group == null) {

            GroupManager.getInstance().createGroup2(context, groupId, groupName,
                    groupType, groupIconUrl, userStatus, joinType,
                    groupHostUserId, Integer.parseInt(userNumber), eaUserId,
                    false, false, true);

            return groupId;
        }

        // When the host changes and the new host is in the member list, the two swap places.
        // Example: stored host A, members [B, C] and response host B give members [C, A], and the
        // host check below then sets the host to B.
        if (!group.getGroupUserId().equals(groupHostUserId)) {

            ArrayList<String> userList = group.getGroupUserList();
            if (userList.contains(groupHostUserId)) {
                userList.remove(groupHostUserId);
                userList.add(group.getGroupUserId());
            }
            group.setGroupUserList(userList);
        }

        // Runs before the icon comparison below, so the old URL is still on the group when it is
        // checked.
        if (!TextUtils.isEmpty(group.getGroupIconUrl()) && !group.getGroupIconUrl().equals(groupIconUrl)) {
            ImageFileUtil.deleteFileAtPath(FileUtils.getGroupIconFile(context, groupId));
            BitmapCache.getInstance().removeBitmap(groupId);
        }

        // Any field below that differs sets this flag. The group is saved only when at least one
        // field changed, so a response that matches local state causes no write.
        boolean changed = false;

        if (!FileUtils.isSameString(group.getGroupUserId(), groupHostUserId)) {
            group.setGroupUserId(groupHostUserId);
            changed = true;
        }

        if (!FileUtils.isSameString(group.getGroupIconUrl(), groupIconUrl)) {
            group.setGroupIconUrl(groupIconUrl);
            changed = true;
        }

        if (!FileUtils.isSameString(group.getGroupName(), groupName)) {
            group.setGroupName(groupName);
            changed = true;
        }

        if (!FileUtils.isSameString(group.getGroupStatus(), userStatus)) {
            group.setGroupStatus(userStatus);
            changed = true;
        }

        if (!FileUtils.isSameString(group.getJoinType(), joinType)) {
            group.setJoinType(joinType);
            changed = true;
        }

        // Compared as numbers, so "05" in the response equals a stored 5.
        if (group.getUsernum() != Integer.parseInt(userNumber)) {
            group.setUsernum(Integer.parseInt(userNumber));
            changed = true;
        }

        if (!FileUtils.isSameString(group.getEnterpriseAccount(), eaUserId)) {
            group.setEnterpriseAccount(eaUserId);
            changed = true;
        }

        // a change of the enterprise flag alone does not trigger a save
        boolean isEnterprise = "2".equals(groupType);
        if (group.isEnterprise() != isEnterprise) {
            group.setEnterprise(isEnterprise);
        }

        if (changed)
            GroupManager.getInstance().saveGroup(context, group);

        return groupId;
    }

    /**
     * Returns an empty list when "groups" is absent. Each entry becomes a GroupObject from
     * createGroup2 with no user status and carries the host's nickname and employee name. A
     * non-numeric userNumber throws NumberFormatException and ends the whole parse.
     */
    public ArrayList<GroupObject> searchGroupParser(Context context, JSONObject json) {

        ArrayList<GroupObject> groups = new ArrayList<>();
        JSONArray jsonArray = json.optJSONArray("groups");

        if (jsonArray != null) {
            for (int index = 0; index < jsonArray.length(); index++) {

                JSONObject j = jsonArray.optJSONObject(index);

                String groupId = j.optString("groupId");
                String groupName = j.optString("groupName");
                String groupIcon = j.optString("groupIcon");
                String groupType = j.optString("groupType");
                String joinType = j.optString("joinType");
                String groupHostUserId = j.optString("hostUserId");
                int userNumber = Integer.parseInt(j.optString("userNumber"));
                String eaUserId = j.optString("eaUserId");

                GroupObject searchGroup = GroupManager.getInstance().createGroup2
                        (context, groupId, groupName, groupType, groupIcon, null, joinType, groupHostUserId, userNumber, eaUserId, false, false, false);

                String hostNickName = j.optString("hostNickName");
                searchGroup.setSearchHostNickName(hostNickName);

                String empName = j.optString("empName");
                // When the response has no employee name, the name of the host's enabled enterprise
                // account in the local member store is used; it stays empty if neither exists.
                if (TextUtils.isEmpty(empName)) {
                    Member member = MemberManager.getInstance().getMemberByUserId2(context, groupHostUserId);
                    if (member != null && member.getEnabledAccountInfo() != null ) {
                        empName = member.getEnabledAccountInfo().displayName;
                    }
                }

                searchGroup.setSearchHostEmpName(empName);
                groups.add(searchGroup);

            }
        }
        return groups;
    }
}
