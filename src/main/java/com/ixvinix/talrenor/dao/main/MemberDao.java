/*
 * Converts Member objects to MEMBER rows and back through toContentValues and
 * transformCursorToMember. The private helpers queryMembers, queryUserIds and count run every
 * read, and each public getter differs only in its selection on TYPE, IS_BLOCK, MSISDN9 or a
 * subquery on CONTACT_PERSON or FANS_INFO. Reads catch every exception and return what they
 * collected, an empty list, null or 0. Batch writes run inside one transaction on the writable
 * database, so a failure undoes the whole batch. DELETE_MEMBER and BLOCK_MEMBER hold only user ids
 * and creation times, kept apart from MEMBER rows.
 */
package com.ixvinix.talrenor.dao.main;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.chat.Member;
import app.common.DateTimeUtils;

import com.ixvinix.talrenor.dbinfo.main.BlockMemberTable;
import com.ixvinix.talrenor.dbinfo.main.ContactPersonTable;
import com.ixvinix.talrenor.dbinfo.main.DeleteMemberTable;
import com.ixvinix.talrenor.dbinfo.main.FansInfoTable;
import com.ixvinix.talrenor.dbinfo.main.MemberTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of MEMBER, and the user ids kept in DELETE_MEMBER (members the server reported deleted) and
 * BLOCK_MEMBER (the server's block list of users that are not members yet).
 * <p>
 * TYPE is -1 for a user who is not a friend, 0 for a friend and 1 for a friend found through the
 * phone book. IS_BLOCK holds 0 for a blocked member and 1 otherwise, as FANS_IS_BLOCK does.
 */
public class MemberDao {

    /**
     * Created on the first getInstance call and shared by all callers.
     */
    private static MemberDao instance;

    private MemberDao() {
    }

    public static MemberDao getInstance() {
        if (instance == null) {
            synchronized (MemberDao.class) {
                // Checked again inside the lock, so two threads that both see null create only one
                // instance.
                if (instance == null) {
                    instance = new MemberDao();
                }
            }
        }
        return instance;
    }

    /**
     * Exceptions from close are dropped so they cannot replace what the surrounding method
     * returns.
     */
    private void close(Cursor cursor) {
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
        }
    }

    private Member transformCursorToMember(Cursor cursor) {
        // These two indexes are looked up first because a NULL OPERATOR or SERVICE_AGREE_VERSION
        // must stay null, while getInt and getFloat would read NULL as 0.
        int operatorIndex = cursor.getColumnIndexOrThrow(MemberTable.OPERATOR);
        int versionIndex = cursor.getColumnIndexOrThrow(MemberTable.SERVICE_AGREE_VERSION);
        Member member = new Member(
                cursor.getString(cursor.getColumnIndexOrThrow(MemberTable.USER_ID)),
                cursor.getInt(cursor.getColumnIndexOrThrow(MemberTable.CONTACT_ID)),
                cursor.getInt(cursor.getColumnIndexOrThrow(MemberTable.TYPE)),
                cursor.getString(cursor.getColumnIndexOrThrow(MemberTable.MSISDN9)),
                cursor.getInt(cursor.getColumnIndexOrThrow(MemberTable.IS_BLOCK)),
                cursor.getInt(cursor.getColumnIndexOrThrow(MemberTable.HEAD_SHUT_NO)),
                cursor.isNull(operatorIndex) ? null : cursor.getInt(operatorIndex),
                cursor.getString(cursor.getColumnIndexOrThrow(MemberTable.DOMAIN_IP)),
                cursor.getString(cursor.getColumnIndexOrThrow(MemberTable.INNER_IP)),
                cursor.getString(cursor.getColumnIndexOrThrow(MemberTable.NICKNAME)),
                cursor.getInt(cursor.getColumnIndexOrThrow(MemberTable.PRESENCE_STATUS)),
                cursor.getString(cursor.getColumnIndexOrThrow(MemberTable.STATUS_MESSAGE)),
                cursor.getString(cursor.getColumnIndexOrThrow(MemberTable.UPDATE_TIME)),
                cursor.getString(cursor.getColumnIndexOrThrow(MemberTable.SERVER_NICKNAME)),
                cursor.isNull(versionIndex) ? null : cursor.getFloat(versionIndex));
        // These two values are not constructor arguments, so they are set on the built object.
        member.customNickName = cursor.getString(cursor.getColumnIndexOrThrow(MemberTable.CUSTOM_NICKNAME));
        member.ansMachineDesc = cursor.getString(cursor.getColumnIndexOrThrow(MemberTable.ANS_MACHINE_DESC));
        return member;
    }

    /**
     * The NOT NULL columns get "" (or -1 for CONTACT_ID) when the member has no value.
     */
    private ContentValues toContentValues(Member member) {
        ContentValues cv = new ContentValues();
        cv.put(MemberTable.USER_ID, member.userId);
        cv.put(MemberTable.NICKNAME, member.nickName == null ? "" : member.nickName);
        cv.put(MemberTable.DOMAIN_IP, member.domainIp == null ? "" : member.domainIp);
        cv.put(MemberTable.INNER_IP, member.innerIp == null ? "" : member.innerIp);
        cv.put(MemberTable.HEAD_SHUT_NO, member.headshotNo);
        cv.put(MemberTable.PRESENCE_STATUS, member.presenceStatus);
        // Columns without a fallback are written as they are, null included.
        cv.put(MemberTable.STATUS_MESSAGE, member.statusMessage);
        cv.put(MemberTable.TYPE, member.type);
        cv.put(MemberTable.IS_BLOCK, member.isBlock);
        cv.put(MemberTable.UPDATE_TIME, member.updateTime == null ? "" : member.updateTime);
        cv.put(MemberTable.ANS_MACHINE_DESC, member.ansMachineDesc);
        cv.put(MemberTable.CUSTOM_NICKNAME, member.customNickName);
        cv.put(MemberTable.SERVER_NICKNAME, member.serverNickName);
        // A null version is stored as NULL, and transformCursorToMember reads it back as null, so
        // the absent value is kept.
        cv.put(MemberTable.SERVICE_AGREE_VERSION, member.serviceAgreementVersion);
        // A null contactId is stored as -1, so a member without a contact reads back with
        // CONTACT_ID -1 rather than null.
        cv.put(MemberTable.CONTACT_ID, member.contactId == null ? -1 : member.contactId);
        cv.put(MemberTable.MSISDN9, member.msisdn9);
        cv.put(MemberTable.OPERATOR, member.operator);
        return cv;
    }

    /**
     * Exceptions are swallowed: if reading fails partway, the rows read so far are still returned,
     * otherwise an empty list.
     */
    private ArrayList<Member> queryMembers(Context context, String selection, String[] selectionArgs) {
        ArrayList<Member> members = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = MessagePlusMainDaoHelper.getInstance(context).query(MemberTable.getTableName(),
                    null, selection, selectionArgs, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                members.add(transformCursorToMember(cursor));
            }
        } catch (Exception e) {
        } finally {
            close(cursor);
        }
        return members;
    }

    /**
     * Works on any table with a USER_ID column. Null or empty ids are left out, so the list can be
     * shorter than the row count.
     */
    private ArrayList<String> queryUserIds(Context context, String table, String selection, String[] selectionArgs) {
        ArrayList<String> userIds = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = MessagePlusMainDaoHelper.getInstance(context).query(table,
                    new String[]{"USER_ID"}, selection, selectionArgs, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String userId = cursor.getString(0);
                if (!TextUtils.isEmpty(userId)) {
                    userIds.add(userId);
                }
            }
        } catch (Exception e) {
        } finally {
            close(cursor);
        }
        return userIds;
    }

    /**
     * Gives 0 both for no matching rows and for a failed query.
     */
    private int count(Context context, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = MessagePlusMainDaoHelper.getInstance(context).query(MemberTable.getTableName(),
                    new String[]{"COUNT(*)"}, selection, selectionArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
        } finally {
            close(cursor);
        }
        return 0;
    }

    /**
     * Returns the row id, or -1 when the insert failed.
     */
    public long createMember(Context context, Member member) {
        try {
            ContentValues cv = toContentValues(member);
            // CREATE_TIME is set only here, so updateMember, which uses the same toContentValues,
            // never changes it.
            cv.put(MemberTable.CREATE_TIME, DateTimeUtils.getCurrentDateTime());
            return MessagePlusMainDaoHelper.getInstance(context).insert(MemberTable.getTableName(), cv);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Inserts the members in one transaction and returns how many rows went in.
     */
    public int createMembers(Context context, List<Member> members) {
        int count = 0;
        MessagePlusMainDaoHelper helper = MessagePlusMainDaoHelper.getInstance(context);
        // Opening the database and starting the transaction happen outside the try, so failures
        // there reach the caller.
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Every member of one batch gets the same creation time.
            String createTime = DateTimeUtils.getCurrentDateTime();
            for (Member member : members) {
                ContentValues cv = toContentValues(member);
                cv.put(MemberTable.CREATE_TIME, createTime);
                // insertWithOnConflict with CONFLICT_NONE throws on a failed insert, so the catch
                // below runs and the batch is rolled back.
                if (db.insertWithOnConflict(MemberTable.getTableName(), null, cv, SQLiteDatabase.CONFLICT_NONE) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // No setTransactionSuccessful was reached, so endTransaction rolls back every row
            // inserted so far, and 0 matches that. For example, if the third of five inserts
            // fails, the first two are undone and 0 is returned.
            count = 0;
        } finally {
            db.endTransaction();
        }
        return count;
    }

    public int updateMember(Context context, Member member) {
        try {
            // Matched on USER_ID; returns the number of rows changed, 0 for an unknown user or a
            // failure.
            return MessagePlusMainDaoHelper.getInstance(context).update(MemberTable.getTableName(),
                    toContentValues(member), "USER_ID=?", new String[]{member.userId});
        } catch (Exception e) {
            return 0;
        }
    }

    public int updateMembers(Context context, List<Member> members) {
        int count = 0;
        SQLiteDatabase db = MessagePlusMainDaoHelper.getInstance(context).getWritableDatabase();
        db.beginTransaction();
        try {
            for (Member member : members) {
                // A member with no stored row adds 0, so the total can be lower than the list size
                // without any error.
                count += db.update(MemberTable.getTableName(), toContentValues(member), "USER_ID=?",
                        new String[]{member.userId});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The transaction was not marked successful, so every update of the batch is undone
            // and 0 is returned.
            count = 0;
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * Sets one column of every member row matching the selection.
     */
    public int updateColumn(Context context, String column, Object value, String selection, String[] selectionArgs) {
        ContentValues cv = new ContentValues();
        // Null clears the column, an Integer is stored as a number, and anything else as its
        // toString text; 1.5f, for example, is written as "1.5".
        if (value == null) {
            cv.putNull(column);
        } else if (value instanceof Integer) {
            cv.put(column, (Integer) value);
        } else {
            cv.put(column, value.toString());
        }
        try {
            // A null selection updates every member row.
            return MessagePlusMainDaoHelper.getInstance(context).update(MemberTable.getTableName(), cv,
                    selection, selectionArgs);
        } catch (Exception e) {
            return 0;
        }
    }

    public int deleteMember(Context context, String userId) {
        // An empty or null id returns at once, so no delete runs without a USER_ID filter.
        if (TextUtils.isEmpty(userId)) {
            return 0;
        }
        try {
            return MessagePlusMainDaoHelper.getInstance(context).delete(MemberTable.getTableName(),
                    "USER_ID=?", new String[]{userId});
        } catch (Exception e) {
            return 0;
        }
    }

    public Member getMember(Context context, String userId) {
        // Empty or null ids return null without a query; otherwise the first matching row is
        // returned, null when none match.
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        ArrayList<Member> members = queryMembers(context, "USER_ID=?", new String[]{userId});
        return members.isEmpty() ? null : members.get(0);
    }

    public Member getMemberByMsisdn9(Context context, String msisdn9) {
        // The first member with this number wins when several share it.
        if (TextUtils.isEmpty(msisdn9)) {
            return null;
        }
        ArrayList<Member> members = queryMembers(context, "MSISDN9=?", new String[]{msisdn9});
        return members.isEmpty() ? null : members.get(0);
    }

    public ArrayList<Member> getMembers(Context context) {
        return queryMembers(context, null, null);
    }

    public ArrayList<String> getMemberUserIds(Context context) {
        return queryUserIds(context, MemberTable.getTableName(), null, null);
    }

    public int getMemberCount(Context context) {
        return count(context, null, null);
    }

    /**
     * Friends that are not blocked.
     */
    public ArrayList<Member> getFriends(Context context) {
        // TYPE>=0 covers both friend kinds, 0 and 1, and IS_BLOCK=1 leaves out blocked ones.
        return queryMembers(context, "TYPE>=0 AND IS_BLOCK=1", null);
    }

    public int getFriendCount(Context context) {
        // Same selection as getFriends, so this equals that list's size.
        return count(context, "TYPE>=0 AND IS_BLOCK=1", null);
    }

    public ArrayList<Member> getFriendsWithBlock(Context context) {
        // Friends whatever their IS_BLOCK value.
        return queryMembers(context, "TYPE>=0", null);
    }

    public ArrayList<Member> getBlockedMembers(Context context) {
        // Any blocked member, friend or not.
        return queryMembers(context, "IS_BLOCK=0", null);
    }

    public ArrayList<String> getBlockedUserIds(Context context) {
        return queryUserIds(context, MemberTable.getTableName(), "IS_BLOCK=0", null);
    }

    public ArrayList<Member> getContactMembers(Context context) {
        return queryMembers(context, "TYPE=1", null);
    }

    public ArrayList<String> getContactMemberUserIds(Context context) {
        return queryUserIds(context, MemberTable.getTableName(), "TYPE=1", null);
    }

    /**
     * Phone book friends whose number is no longer in CONTACT_PERSON.
     */
    public ArrayList<Member> getMembersNotInContactPerson(Context context) {
        // The IS NOT NULL filter is needed because NOT IN against a list that contains NULL is
        // never true, which would return no rows. A member whose own MSISDN9 is NULL is left out
        // as well.
        return queryMembers(context, "TYPE=1 AND MSISDN9 NOT IN (SELECT MSISDN9 FROM "
                + ContactPersonTable.getTableName() + " WHERE MSISDN9 IS NOT NULL)", null);
    }

    public ArrayList<Member> getMembersByServiceAgreementVersion(Context context, float version) {
        // The float is widened to double before it becomes text, so 1.5f is sent as "1.5" and 1.1f
        // as "1.100000023841858", the value the float widens to.
        return queryMembers(context, "TYPE=1 AND SERVICE_AGREE_VERSION=?", new String[]{String.valueOf((double) version)});
    }

    /**
     * Members with a FANS_INFO row under the manager whose FANS_IS_BLOCK says blocked (0) or not
     * (1).
     */
    public ArrayList<Member> getFansByIsBlock(Context context, String managerUserId, boolean isBlock) {
        // isBlock true binds "0" and false binds "1". A user with no FANS_INFO row under this
        // manager matches neither.
        return queryMembers(context, "USER_ID IN (SELECT USER_ID FROM " + FansInfoTable.getTableName()
                        + " WHERE SERVICE_CIRCLE_MANAGER_USER_ID=? AND FANS_IS_BLOCK=?)",
                new String[]{managerUserId, isBlock ? "0" : "1"});
    }

    /**
     * Members that are fans of the manager's service circle (FANS_TYPE other than -1) and not
     * blocked there.
     */
    public ArrayList<Member> getFansFriends(Context context, String managerUserId) {
        // Fans of the manager's circle (FANS_TYPE other than -1) that are not blocked there
        // (FANS_IS_BLOCK 1).
        return queryMembers(context, "USER_ID IN (SELECT USER_ID FROM " + FansInfoTable.getTableName()
                        + " WHERE SERVICE_CIRCLE_MANAGER_USER_ID=? AND FANS_TYPE<>-1 AND FANS_IS_BLOCK=1)",
                new String[]{managerUserId});
    }

    /**
     * Stamps the current time; returns the row id, or -1 when the insert threw.
     */
    public long createDeleteMember(Context context, String userId) {
        ContentValues cv = new ContentValues();
        cv.put(DeleteMemberTable.USER_ID, userId);
        cv.put(DeleteMemberTable.CREATE_TIME, DateTimeUtils.getCurrentDateTime());
        try {
            return MessagePlusMainDaoHelper.getInstance(context).insert(DeleteMemberTable.getTableName(), cv);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Removes every row with this id and returns how many went.
     */
    public int deleteDeleteMemberByUserId(Context context, String userId) {
        try {
            return MessagePlusMainDaoHelper.getInstance(context).delete(DeleteMemberTable.getTableName(),
                    "USER_ID=?", new String[]{userId});
        } catch (Exception e) {
            return 0;
        }
    }

    public ArrayList<String> getDeleteMemberUserIds(Context context) {
        return queryUserIds(context, DeleteMemberTable.getTableName(), null, null);
    }

    /**
     * CONFLICT_IGNORE skips a row that breaks a table constraint and goes on with the next one. An
     * exception still rolls the whole batch back, and the caller is not told. Every row shares one
     * creation time.
     */
    public void createTempBlockUser(Context context, List<String> userIds) {
        SQLiteDatabase db = MessagePlusMainDaoHelper.getInstance(context).getWritableDatabase();
        String createTime = DateTimeUtils.getCurrentDateTime();
        db.beginTransaction();
        try {
            for (String userId : userIds) {
                ContentValues cv = new ContentValues();
                cv.put(BlockMemberTable.USER_ID, userId);
                cv.put(BlockMemberTable.CREATE_TIME, createTime);
                db.insertWithOnConflict(BlockMemberTable.getTableName(), null, cv, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
    }

    public int deleteTempBlockMembers(Context context) {
        try {
            // A null where clause removes every row; the number removed is returned, 0 on failure.
            return MessagePlusMainDaoHelper.getInstance(context).delete(BlockMemberTable.getTableName(), null, null);
        } catch (Exception e) {
            return 0;
        }
    }

    public ArrayList<String> getTempBlockUsers(Context context) {
        // Null or empty ids are left out by queryUserIds.
        return queryUserIds(context, BlockMemberTable.getTableName(), null, null);
    }
}
