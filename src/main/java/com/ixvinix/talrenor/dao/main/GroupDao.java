/*
 * Maps GroupObject to rows of GROUPS and back: toContentValues builds the values for inserts and
 * updates, and transformCursorToGroup rebuilds one object per row. Every read goes through
 * queryGroups or getGroupCount, which close their cursor and let a query exception reach the
 * caller. Writes catch their exceptions and report them as -1 or 0 instead. The single instance
 * keeps no state of its own, so each call works only on the database reached through
 * MessagePlusMainDaoHelper.
 */
package com.ixvinix.talrenor.dao.main;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.ixvinix.talrenor.dbinfo.main.GroupTable;
import com.ixvinix.talrenor.ui.group.component.GroupObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Rows of GROUPS. The member list is kept in USER_LIST as the comma-separated string
 * GroupObject.getGroupUsersString builds; booleans as 1 or 0 (SLOT1 and SLOT2 as "Y" or "N").
 */
public class GroupDao {

    /**
     * Created on the first getInstance call.
     */
    private static GroupDao instance;

    private GroupDao() {
    }

    public static GroupDao getInstance() {
        // Checked again inside the lock, so two threads that both see null still create only one
        // instance.
        if (instance == null) {
            synchronized (GroupDao.class) {
                if (instance == null) {
                    instance = new GroupDao();
                }
            }
        }
        return instance;
    }

    /**
     * An exception from close is ignored, so it cannot replace the result or the exception of the
     * finally block that calls this.
     */
    private void close(Cursor cursor) {
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
        }
    }

    private ContentValues toContentValues(GroupObject group) {
        ContentValues cv = new ContentValues();
        cv.put(GroupTable.ID, group.getGroupId());
        cv.put(GroupTable.NAME, group.getGroupName());
        cv.put(GroupTable.USER_NUM, group.getUsernum());
        cv.put(GroupTable.TYPE, group.getJoinType());
        cv.put(GroupTable.STATUS, group.getGroupStatus());
        cv.put(GroupTable.ENABLE_HISTORY_MSG, group.isEnableHistoryMsg() ? "Y" : "N");
        cv.put(GroupTable.APPLY_HISTORY_MSG, group.isApplyHistoryMsg() ? "Y" : "N");
        cv.put(GroupTable.USERID, group.getGroupUserId());
        cv.put(GroupTable.PASSWORD, group.getGroupJoinCode());
        // A null timestamp leaves TIMESTAMP out of the values, so updateGroup keeps the stored
        // timestamp instead of writing null over it.
        if (group.getTimestamp() != null) {
            cv.put(GroupTable.TIMESTAMP, group.getTimestamp());
        }
        cv.put(GroupTable.ICON_URL, group.getGroupIconUrl());
        cv.put(GroupTable.USER_LIST, group.getGroupUsersString());
        cv.put(GroupTable.SEARCHING, group.isOpenSearch() ? 1 : 0);
        cv.put(GroupTable.ENTERPRISE, group.isEnterprise() ? 1 : 0);
        cv.put(GroupTable.ENTERPRISE_ACCOUNT, group.getEnterpriseAccount());
        return cv;
    }

    private GroupObject transformCursorToGroup(Cursor cursor) {
        // getColumnIndexOrThrow throws when a column is missing, which is why queryGroups asks for
        // all columns.
        GroupObject group = new GroupObject(cursor.getString(cursor.getColumnIndexOrThrow(GroupTable.ID)));
        group.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow(GroupTable.NAME)));
        group.setUsernum(cursor.getInt(cursor.getColumnIndexOrThrow(GroupTable.USER_NUM)));
        group.setJoinType(cursor.getString(cursor.getColumnIndexOrThrow(GroupTable.TYPE)));
        group.setGroupStatus(cursor.getString(cursor.getColumnIndexOrThrow(GroupTable.STATUS)));
        group.setEnableHistoryMsg("Y".equals(cursor.getString(cursor.getColumnIndexOrThrow(GroupTable.ENABLE_HISTORY_MSG))));
        group.setApplyHistoryMsg("Y".equals(cursor.getString(cursor.getColumnIndexOrThrow(GroupTable.APPLY_HISTORY_MSG))));
        group.setGroupUserId(cursor.getString(cursor.getColumnIndexOrThrow(GroupTable.USERID)));
        group.setGroupJoinCode(cursor.getString(cursor.getColumnIndexOrThrow(GroupTable.PASSWORD)));
        group.setTimestamp(cursor.getString(cursor.getColumnIndexOrThrow(GroupTable.TIMESTAMP)));
        group.setGroupIconUrl(cursor.getString(cursor.getColumnIndexOrThrow(GroupTable.ICON_URL)));
        String users = cursor.getString(cursor.getColumnIndexOrThrow(GroupTable.USER_LIST));
        // A null or empty USER_LIST becomes a null list rather than an empty one; "a,b" becomes
        // ["a", "b"]. Copying into an ArrayList makes the list resizable, which the fixed-size
        // Arrays.asList view is not.
        group.setGroupUserList(TextUtils.isEmpty(users) ? null : new ArrayList<>(Arrays.asList(users.split(","))));
        group.setOpenSearch(cursor.getInt(cursor.getColumnIndexOrThrow(GroupTable.SEARCHING)) == 1);
        group.setEnterprise(cursor.getInt(cursor.getColumnIndexOrThrow(GroupTable.ENTERPRISE)) == 1);
        String enterpriseAccount = cursor.getString(cursor.getColumnIndexOrThrow(GroupTable.ENTERPRISE_ACCOUNT));
        // An empty account is not passed on, so the group keeps whatever value GroupObject starts
        // with.
        if (!TextUtils.isEmpty(enterpriseAccount)) {
            group.setEnterpriseAccount(enterpriseAccount);
        }
        return group;
    }

    private ArrayList<GroupObject> queryGroups(Context context, String selection, String[] selectionArgs) {
        ArrayList<GroupObject> groups = new ArrayList<>();
        Cursor cursor = null;
        try {
            // A null projection returns every column.
            cursor = MessagePlusMainDaoHelper.getInstance(context).query(GroupTable.getTableName(), null,
                    selection, selectionArgs, null, null, null);
            // A null cursor gives an empty list rather than an error.
            while (cursor != null && cursor.moveToNext()) {
                groups.add(transformCursorToGroup(cursor));
            }
        } catch (Exception e) {
            // The exception still reaches the caller, and the finally block closes the cursor
            // first.
            throw e;
        } finally {
            close(cursor);
        }
        return groups;
    }

    /**
     * Returns the row id, or -1 when the insert failed.
     */
    public long createGroup(Context context, GroupObject group) {
        try {
            // MessagePlusMainDaoHelper's insert result is returned as is; an exception thrown
            // while inserting gives -1.
            return MessagePlusMainDaoHelper.getInstance(context).insert(GroupTable.getTableName(),
                    toContentValues(group));
        } catch (Exception e) {
            return -1;
        }
    }

    public int updateGroup(Context context, GroupObject group) {
        try {
            // Every column in toContentValues is rewritten from the object, matched on ID. The
            // result is the number of rows changed: 0 when the id is not stored or the update
            // threw.
            return MessagePlusMainDaoHelper.getInstance(context).update(GroupTable.getTableName(),
                    toContentValues(group), "ID=?", new String[]{group.getGroupId()});
        } catch (Exception e) {
            return 0;
        }
    }

    public GroupObject getGroupById(Context context, String groupId) {
        ArrayList<GroupObject> groups = queryGroups(context, "ID=?", new String[]{groupId});
        // When several rows share the id, the first one the cursor returns wins; null when there
        // is none.
        return groups.isEmpty() ? null : groups.get(0);
    }

    public boolean isGroupExists(Context context, String groupId) {
        // Counts the rows instead of building GroupObjects.
        return getGroupCount(context, "ID=?", new String[]{groupId}) > 0;
    }

    public int getGroupCount(Context context) {
        return getGroupCount(context, null, null);
    }

    private int getGroupCount(Context context, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = MessagePlusMainDaoHelper.getInstance(context).query(GroupTable.getTableName(),
                    new String[]{"COUNT(*)"}, selection, selectionArgs, null, null, null);
            // COUNT(*) yields one row; the final 0 covers only a null cursor.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            close(cursor);
        }
        return 0;
    }

    public ArrayList<GroupObject> getAllGroups(Context context) {
        return queryGroups(context, null, null);
    }

    /**
     * The groups of the enterprise account.
     */
    public ArrayList<GroupObject> getEnterpriseGroupsById(Context context, String enterpriseAccount) {
        // Exact string match; a null account binds as null and so matches no row.
        return queryGroups(context, "ENTERPRISE_ACCOUNT=?", new String[]{enterpriseAccount});
    }

    /**
     * The groups of the enterprise account whose leader is the given user.
     */
    public ArrayList<GroupObject> getEnterpriseLeaderGroupsById(Context context, String enterpriseAccount,
                                                                String leaderUserId) {
        return queryGroups(context, "ENTERPRISE_ACCOUNT=? AND USERID=?", new String[]{enterpriseAccount, leaderUserId});
    }
}
