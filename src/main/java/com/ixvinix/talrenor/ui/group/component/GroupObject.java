/*
 * Serializable model of a chat group: the id is fixed at construction, and the remaining profile
 * fields are plain mutable values with getters and setters. The member and pending-member id lists
 * are final, and each is guarded by locking on itself: setters replace their contents under that
 * lock and getters hand out copies taken under it. compareToWithContext defines a sort order:
 * enterprise groups first, then groups with non-empty names, then
 * LazyFactory.Companion.comparePinyin. Constants describe group status values, join type values
 * and group types.
 */
package com.ixvinix.talrenor.ui.group.component;

import android.content.Context;

import androidx.annotation.NonNull;

import app.collation.LazyFactory;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 群組物件
 *
 */
public class GroupObject implements Serializable {

    /**
     * Status values are Strings from "0" to "5", matching the String type of groupStatus.
     */
    public static final String GROUPS_STATUS_INVITED = "0";//受邀請中

    public static final String GROUPS_STATUS_JOIN    = "1";

    public static final String GROUPS_STATUS_VERITYING = "2";//審核中

    public static final String GROUPS_STATUS_NOT_JOIN = "3";//未加入

    public static final String GROUPS_STATUS_DISSOLVE = "4";//解散

    public static final String GROUPS_STATUS_LEAVE   = "5";

    //免費群組
    public static final int GROUPS_JOIN_TYPE_FREE   = 1;//自由加入

    /**
     * Join type constants are ints, while the joinType field is a String, so comparisons need a
     * conversion between the two.
     */
    public static final int GROUPS_JOIN_TYPE_VERITY = 3;//批准加入(須群主/管理者同意)

    //密碼群組
    public static final int GROUPS_JOIN_TYPE_PWD    = 2;//密碼加入

    /**
     * -1 marks a join type that has not been set.
     */
    public static final int GROUPS_JOIN_TYPE_NOT_DEFINE = -1;//尚未定義

    //一般群組、企業群組
    public static final  String TYPE_GENERAL_GROUP = "1";
    /**
     * No method here reads these type values; the enterprise boolean field is set separately
     * through setEnterprise.
     */
    public static final  String TYPE_ENTERPRISE_GROUP = "2";

    /**
     * Assigned once in the constructor and never changed afterwards; null is accepted.
     */
    public final String                  groupId;

    /**
     * 群組名稱
     */
    public String                        groupName;

    /**
     * 入群組方式
     */
    public String                        joinType;

    /**
     * 建立群組的人id
     */
    public String                        groupUserId;

    /**
     * 群組狀態
     */
    public String                        groupStatus;

    /**
     * 群組人員id的list
     */
    public final ArrayList<String>       groupUserList               = new ArrayList<>();

    /**
     * 群組審核中人員id的list
     */
    public final ArrayList<String>       groupPendingUserList        = new ArrayList<>();

    /**
     * 群組icon的url
     */
    public String                        groupIconUrl;

    /**
     * 是否開放歷史訊息
     */
    public boolean                       enableHistoryMsg            = false;

    /**
     * 申請歷史訊息
     */
    public boolean                       applyHistoryMsg             = false;

    /**
     * 群組紀錄更新時間
     */
    public String                        timestamp;

    /**
     * 開放群組被搜尋
     */
    public boolean openSearch;

    /**
     * 群組裡人員的數量
     */
    public int usernum = 0;

    /**
     * 是否為企業群組
     */
    public boolean enterprise = false;

    /**
     * 企業帳號
     */
    public String enterpriseAccount = "";

    /**
     * 群組加入代碼
     */
    public String groupJoinCode;

    /**
     * 搜尋主持人的nickName
     */
    public String searchHostNickName;

    /**
     * 搜尋主持人的empName
     */
    public String searchHostEmpName;

    /**
     * 群組成員的empName列表
     */
    public ArrayList<String[]> groupUserEmpNameList;

    /**
     * Only the id is set; the lists start empty, the flags false, usernum 0, enterpriseAccount "",
     * and all other fields null.
     */
    public GroupObject(final String groupId) {

        super();

        this.groupId = groupId;
    }

    /**
     * Sort order: enterprise groups first, then named groups before null or empty names, then
     * the language comparison. Example: enterprise "B" sorts before non-enterprise
     * "A"; "A" sorts before a null name.
     */
    public int compareToWithContext(final Context ctx, final GroupObject groupObj) {

        // This method does not implement Comparable.compareTo, so sorting needs a comparator that
        // supplies the Context; a null groupObj throws here.
        String origin =  this.getGroupName();
        String destination =  groupObj.getGroupName();

        {

            // The enterprise check runs before any name checks, so an enterprise group with a null
            // name still sorts before a named non-enterprise group.
            if( this.isEnterprise() && !groupObj.isEnterprise() ){

                //企業群組排在前

                return -1;
            } else if( !this.isEnterprise() && groupObj.isEnterprise() ){

                //對方為企業群組，排在前

                return 1;
            }

            // Null names come after empty ones: for origin null and destination "", the check at
            // 605 returns 1.
            if (origin == null && destination == null) {
                return 0;
            }

            if (origin == null) {
                return 1;
            }

            if (destination == null) {
                return -1;
            }

            if (origin.length() == 0 && destination.length() == 0) {
                return 0;
            }

            if (origin.length() == 0) {
                return 1;
            }

            if (destination.length() == 0) {
                return -1;
            }

            // Equal names return 0 without calling the Context-based comparison.
            if (origin.equals(destination)) {
                return 0;
            }

            // Only non-empty, unequal names of the same enterprise kind reach this call, and its
            // sign decides the order.
            return LazyFactory.Companion.comparePinyin(ctx, origin, destination);
        }
    }

    /*
     * 獲取企業帳號
     */
    public String getEnterpriseAccount() {
        return enterpriseAccount;
    }

    public String getGroupIconUrl() {
        return groupIconUrl;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * 得到群組加入代碼
     */
    public String getGroupJoinCode() {
        return groupJoinCode;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * 得到審核表
     */
    public ArrayList<String> getGroupPendingUserList() {

        // Returns a copy, so callers can iterate or change it without touching the internal list;
        // it is taken under the list lock.
        synchronized (this.groupPendingUserList) {

            return new ArrayList<>(this.groupPendingUserList);
        }
    }

    public String getGroupStatus() {
        return groupStatus;
    }

    /*
     * 獲取群組成員的empName列表
     */
    public ArrayList<String[]> getGroupUserEmpNameList() {
        // The field is the list assigned by setGroupUserEmpNameList, so callers get that same
        // list, not a copy.
        return groupUserEmpNameList;
    }

    public String getGroupUserId() {
        return groupUserId;
    }

    /**
     * 得到群組表
     */
    public ArrayList<String> getGroupUserList() {

        synchronized (this.groupUserList) {

            // Like the pending list, callers get a snapshot copy taken under the lock, so later
            // changes in either list do not affect the other.
            return new ArrayList<>(this.groupUserList);
        }
    }

    /**
     * Get the group users as a comma-separated string.
     */
    public String getGroupUsersString() {

        StringBuilder usersString = new StringBuilder();

        try {

            // getGroupUserList always returns a new list, so this check always passes; each call
            // takes a separate snapshot.
            if (this.getGroupUserList() != null) {

                for (String user : this.getGroupUserList()) {

                    usersString.append(user).append(",");
                }

                if (usersString.length() > 0) {

                    // Drops the trailing comma: ["a","b"] builds "a,b," and returns "a,b", while
                    // an empty list returns "".
                    usersString.delete(usersString.length() - 1, usersString.length());
                }
            }
        } catch (Exception e) {

        }

        return usersString.toString();
    }

    /**
     * 得到入群方式
     */
    public String getJoinType() {
        return joinType;
    }

    /**
     * 獲取搜尋主持人的empName
     */
    public String getSearchHostEmpName() {

        return searchHostEmpName;
    }

    /*
     * 獲取搜尋主持人的nickName
     */
    public String getSearchHostNickName() {

        return searchHostNickName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public int getUsernum() {
        return usernum;
    }

    public boolean isApplyHistoryMsg() {
        return applyHistoryMsg;
    }

    /*
     * 是否開放歷史訊息
     */
    public boolean isEnableHistoryMsg() {
        return enableHistoryMsg;
    }

    public boolean isEnterprise() {
        return enterprise;
    }

    /**
     * 是否已開放搜尋
     */
    public boolean isOpenSearch() {
        return openSearch;
    }

    /**
     * 從群組審核人員列表中刪掉一個元素(Thread safe)
     */
    public void removeGroupPendingUser(final String user) {

        synchronized (this.groupPendingUserList) {

            // ArrayList.remove(Object) removes only the first equal entry; an absent user leaves
            // the list unchanged.
            this.groupPendingUserList.remove(user);
        }
    }

    /**
     * 從群組人員列表中刪掉一個元素(Thread safe)
     */
    public void removeGroupUser(final String user) {

        synchronized (this.groupUserList) {

            // Removes only the first matching id and does nothing if the user is absent.
            this.groupUserList.remove(user);
        }
    }

    public void setApplyHistoryMsg(final boolean applyHistoryMsg) {
        this.applyHistoryMsg = applyHistoryMsg;
    }

    /**
     * 是否開放歷史訊息
     */
    public void setEnableHistoryMsg(final boolean enableHistoryMsg) {
        this.enableHistoryMsg = enableHistoryMsg;
    }

    public void setEnterprise(final boolean enterprise) {
        this.enterprise = enterprise;
    }

    /**
     * 設置企業帳號
     */
    public void setEnterpriseAccount(final String enterpriseAccount) {

        this.enterpriseAccount = enterpriseAccount;
    }

    public void setGroupIconUrl(final String groupIconUrl) {
        this.groupIconUrl = groupIconUrl;
    }

    /**
     * 設置群組加入代碼
     */
    public void setGroupJoinCode(final String groupJoinCode) {

        this.groupJoinCode = groupJoinCode;
    }

    public void setGroupName(final String groupName) {
        this.groupName = groupName;
    }

    public void setGroupPendingUserList(final ArrayList<String> pendingUserList) {

        synchronized (this.groupPendingUserList) {

            // Clear and addAll run under one lock, so a concurrent getter sees either the old list
            // or the new one, never a mix. A null argument leaves the list empty.
            this.groupPendingUserList.clear();

            if (pendingUserList != null) {

                this.groupPendingUserList.addAll(pendingUserList);
            }
        }
    }

    public void setGroupStatus(final String groupStatus) {
        this.groupStatus = groupStatus;
    }

    /*
     * 設置群組成員的empName列表
     */
    public void setGroupUserEmpNameList(ArrayList<String[]> nameIdList) {
        // Stores the caller's list itself, with no copy and no lock, unlike the two id lists.
        groupUserEmpNameList = nameIdList;
    }

    public void setGroupUserId(final String groupUserId) {
        this.groupUserId = groupUserId;
    }

    public void setGroupUserList(final ArrayList<String> groupUserList) {

        synchronized (this.groupUserList) {

            // Same replace-under-lock as the pending list; the elements are copied, so the
            // caller's list stays separate.
            this.groupUserList.clear();

            if (groupUserList != null) {

                this.groupUserList.addAll(groupUserList);
            }
        }
    }

    public void setJoinType(final String joinType) {
        this.joinType = joinType;
    }

    /**
     * 是否已開放搜尋
     */
    public void setOpenSearch(final boolean openSearch) {
        this.openSearch = openSearch;
    }

    /**
     * 設置主持人的empName
     */
    public void setSearchHostEmpName(String empName) {

        searchHostEmpName = empName;
    }

    /*
     * 設置主持人的NickName
     */
    public void setSearchHostNickName(String nickName) {

        searchHostNickName = nickName;
    }

    public void setTimestamp(final String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUsernum(final int usernum) {
        this.usernum = usernum;
    }

    @Override
    @NonNull
    public String toString() {

        final StringBuilder sb = new StringBuilder();

        // Only the sizes of the two lists are printed, not their ids, and they are read without
        // taking the list locks.
        sb.append("GroupObject [groupId=").append(this.groupId).append(", groupName=")
                .append(this.groupName).append(", joinType=").append(this.joinType)
                .append(", groupUserId=").append(this.groupUserId).append(", groupStatus=")
                .append(this.groupStatus).append(", groupUserList=")
                .append(this.groupUserList.size()).append(", groupPendingUserList=")
                .append(this.groupPendingUserList.size()).append(", enableHistoryMsg=")
                .append(this.enableHistoryMsg).append(", applyHistoryMsg=")
                .append(this.applyHistoryMsg).append(", timestamp=")
                .append(this.timestamp).append(", isOpenSearch=")
                .append(this.openSearch).append(", usernum=")
                .append(this.usernum).append(", isEnterprise=")
                .append(this.enterprise).append(", enterpriseAccount=")
                .append(this.enterpriseAccount).append(", searchHostNickName=")
                .append(this.searchHostNickName).append(", searchHostEmpName=")
                .append(this.searchHostEmpName).append(", groupIconUrl=")
                .append(this.groupIconUrl).append("]");

        return sb.toString();
    }
}
