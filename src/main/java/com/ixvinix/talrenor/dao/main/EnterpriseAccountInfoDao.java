/*
 * Stores and reads enterprise account member rows in a local SQLite table through one lazily
 * created shared instance, which gets its database from MessagePlusMainDaoHelper on each call.
 * Writes copy EnterpriseAccountInfo fields into columns, storing the boolean enabled as "Y" or
 * "N". Reads turn rows back into objects through one converter. Bulk replacement and multi-id
 * deletion run inside transactions, so a failure leaves the earlier rows in place. The other
 * methods catch exceptions and report 0, false or an empty result. Reads put "Y" rows before "N"
 * rows and then order by enterprise id descending.
 */
package com.ixvinix.talrenor.dao.main;

import callbacks.PermissionRequester;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.chat.EnterpriseAccountInfo;
import app.util.AppUtils;

import com.ixvinix.talrenor.dbinfo.Table;
import com.ixvinix.talrenor.dbinfo.main.EnterpriseAccountInfoMemberTable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import android.database.sqlite.SQLiteDatabase;

public class EnterpriseAccountInfoDao {
    public final String TAG = EnterpriseAccountInfoDao.class.getSimpleName();

    /**
     * Stays null until the first getInstance call and is then reused by every later call.
     */
    private static EnterpriseAccountInfoDao instance;

    private EnterpriseAccountInfoDao() {
    }

    /**
     * Used in every finally block, so it tolerates a null cursor when the query threw and ignores
     * any error raised while closing.
     */
    private void close(Cursor cursor) {

        try {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        } catch (Exception e) {
        }
    }

    /**
     * The lock is taken only while the field is still null. The second check inside it stops two
     * threads that both saw null from each building an instance.
     */
    public static EnterpriseAccountInfoDao getInstance() {
        if (instance == null) {
            synchronized (EnterpriseAccountInfoDao.class) {
                if (instance == null) {
                    instance = new EnterpriseAccountInfoDao();
                }
            }
        }
        return instance;
    }

    //check is have data.
    private boolean isExistedEnterpriseAccountMember(Context context, String userId, String enterpriseUserId) {
        Cursor cursor = null;

        try {
            // Binds userId to ENTERPRISE_USERID and enterpriseUserId to USER_ID. This is the same
            // pairing createOrUpdateEnterpriseAccountName uses for its update and insert, so this
            // check finds the rows that method writes.
            cursor = MessagePlusMainDaoHelper.getInstance(context).getReadableDatabase().query(
                    EnterpriseAccountInfoMemberTable.getTableName(),
                    null, "ENTERPRISE_USERID=? AND USER_ID=?", new String[]{userId, enterpriseUserId}, null, null, null, null);


            // Any matching row counts as existing. A failed query is caught and falls through to
            // false once the cursor is closed.
            return cursor.getCount() > 0;
        } catch (Exception e) {
        } finally {
            close(cursor);
        }
        return false;
    }

    /**
     * Splits a comma-separated id string into bind arguments. For example, " 'a' , \"b\",''"
     * yields a and b, and a null string yields an empty array.
     */
    private static String[] parseIdList(String userIds) {
        List<String> ids = new ArrayList<>();
        if (userIds != null) {
            for (String part : userIds.split(",")) {
                String id = part.trim();
                // Quotes are removed only when they wrap the whole trimmed piece. Doubled quotes
                // inside are turned back into one, so 'it''s' becomes it's.
                if (id.length() >= 2 && id.charAt(0) == '\'' && id.charAt(id.length() - 1) == '\'') {
                    id = id.substring(1, id.length() - 1).replace("''", "'");
                } else if (id.length() >= 2 && id.charAt(0) == '"' && id.charAt(id.length() - 1) == '"') {
                    id = id.substring(1, id.length() - 1).replace("\"\"", "\"");
                }
                // Pieces that are empty after trimming or unquoting are dropped, so "x,,''" gives
                // just x.
                if (!id.isEmpty()) ids.add(id);
            }
        }
        return ids.toArray(new String[0]);
    }

    /**
     * Returns null when USER_ID is blank; otherwise it copies the row into a new
     * EnterpriseAccountInfo. The cursor must contain all thirteen columns read here, because
     * getColumnIndexOrThrow throws for a missing one.
     */
    private EnterpriseAccountInfo transformCursorToEnterpriseAccountInfo(Cursor cursor) {
        if (!AppUtils.isBlank(cursor.getString(cursor.getColumnIndexOrThrow("USER_ID")))) {
            String userId = cursor.getString(cursor.getColumnIndexOrThrow("USER_ID"));
            String accountUserId = cursor.getString(cursor.getColumnIndexOrThrow("ENTERPRISE_USERID"));
            // Only the exact string "Y" gives enabled true, and any other value gives false. A
            // null in this column throws from equals.
            boolean isTheSame = cursor.getString(cursor.getColumnIndexOrThrow("IS_THE_SAME_WITH_ME")).equals("Y");
            String displayName = cursor.getString(cursor.getColumnIndexOrThrow("EA_NAME"));
            String email = cursor.getString(cursor.getColumnIndexOrThrow("EMAIL"));
            String phoneNumber = cursor.getString(cursor.getColumnIndexOrThrow("PHONE"));
            String department = cursor.getString(cursor.getColumnIndexOrThrow("DEPARTMENT"));
            String extension = cursor.getString(cursor.getColumnIndexOrThrow("EXTENSION"));
            String showExtension = cursor.getString(cursor.getColumnIndexOrThrow("SHOW_EXTENSION"));
            String showEmail = cursor.getString(cursor.getColumnIndexOrThrow("SHOW_EMAIL"));
            String showMsisdn = cursor.getString(cursor.getColumnIndexOrThrow("SHOW_MSISDN"));
            String areaCode = cursor.getString(cursor.getColumnIndexOrThrow("AREA_CODE"));
            String directNumber = cursor.getString(cursor.getColumnIndexOrThrow("DIRECT_NUMBER"));
            EnterpriseAccountInfo eaInfo = new EnterpriseAccountInfo(userId, accountUserId);
            eaInfo.enabled = isTheSame;
            eaInfo.displayName = displayName;
            eaInfo.email = email;
            eaInfo.phoneNumber = phoneNumber;
            eaInfo.department = department;
            eaInfo.extension = extension;
            eaInfo.showExtension = showExtension;
            eaInfo.showEmail = showEmail;
            eaInfo.showMsisdn = showMsisdn;
            eaInfo.areaCode = areaCode;
            eaInfo.directNumber = directNumber;
            return eaInfo;
        }
        return null;
    }

    //feature: 新增or更新企業帳號成員
    public int createOrUpdateEnterpriseAccountMember(Context context, String userId, List<EnterpriseAccountInfo> eaInfoList) {

        int updateCount = 0;
        // The delete and all the inserts share one transaction. If anything throws, the success
        // flag stays unset, endTransaction rolls everything back, the old rows for userId survive,
        // and 0 is returned.
        SQLiteDatabase database = MessagePlusMainDaoHelper.getInstance(context).getWritableDatabase();
        database.beginTransaction();
        try {
            // Clearing first makes this a full replacement: rows for userId that are not in
            // eaInfoList are gone afterwards, and an empty list leaves none.
            database.delete(EnterpriseAccountInfoMemberTable.getTableName(), Table.getWhereString("USER_ID"), new String[]{userId});
            //刪除該userId的所有企業帳號用戶
            for (EnterpriseAccountInfo eaInfo : eaInfoList) {
                String accountUserId = eaInfo.enterpriseUserId;
                // Written as "Y" or "N" so the converter can read it back with equals("Y").
                String isTheSame = eaInfo.enabled ? "Y" : "N";
                String displayName = eaInfo.displayName;
                String email = eaInfo.email;
                String phoneNumber = eaInfo.phoneNumber;
                String department = eaInfo.department;
                String extension = eaInfo.extension;
                String showExtension = eaInfo.showExtension;
                String showEmail = eaInfo.showEmail;
                String showMsisdn = eaInfo.showMsisdn;
                String areaCode = eaInfo.areaCode;
                String directNumber = eaInfo.directNumber;

                ContentValues values = new ContentValues();
                values.put("USER_ID", userId);//現login者
                values.put("ENTERPRISE_USERID", accountUserId);//企業帳號
                values.put("IS_THE_SAME_WITH_ME", isTheSame);//同我
                values.put("EA_NAME", displayName);
                values.put("DEPARTMENT", department);
                values.put("PHONE", phoneNumber);
                values.put("EXTENSION", extension);
                values.put("EMAIL", email);
                values.put("SHOW_EXTENSION", showExtension);
                values.put("SHOW_EMAIL", showEmail);
                values.put("SHOW_MSISDN", showMsisdn);
                values.put("AREA_CODE", areaCode);
                values.put("DIRECT_NUMBER", directNumber);
                values.put("CREATE_TIME", PermissionRequester.currentTime());

                //insert, no conflict
                if (database.insertWithOnConflict(EnterpriseAccountInfoMemberTable.getTableName(), null, values, SQLiteDatabase.CONFLICT_NONE) != -1L) {
                    // An insert that returns -1 is only left uncounted and does not abort the
                    // transaction. The count can therefore fall below the list size while the
                    // other rows still commit.
                    updateCount++;
                }
            }
                 /* must set flag */
            database.setTransactionSuccessful();
        } catch (Exception e) {
            return 0;
        } finally {
            database.endTransaction();
        }
        return updateCount;
    }

    //feature: 更新企業帳號名稱
    public int createOrUpdateEnterpriseAccountName(Context context, String userId, String accountUserId, String accountDisplayName) {
        SQLiteDatabase database = MessagePlusMainDaoHelper.getInstance(context).getWritableDatabase();
        try {
            // If a matching row exists, only EA_NAME is updated. Otherwise a row is inserted with
            // just the name, both ids, a "Y" flag and a creation time, leaving the other columns
            // unset.
            if (isExistedEnterpriseAccountMember(context, userId, accountUserId)) {
                ContentValues values = new ContentValues();
                values.put("EA_NAME", accountDisplayName);
                // Binds USER_ID to accountUserId and ENTERPRISE_USERID to userId, matching the
                // existence check, so it updates the row that check found.
                int updateCount = database.updateWithOnConflict(EnterpriseAccountInfoMemberTable.getTableName(), values, "USER_ID=? and ENTERPRISE_USERID=?", new String[]{accountUserId, userId}, SQLiteDatabase.CONFLICT_NONE);
                // Returns 1 however many rows changed, and 0 when none did.
                if (updateCount > 0) {
                    return 1;
                }
            } else {
                ContentValues values = new ContentValues();
                values.put("EA_NAME", accountDisplayName);
                values.put("ENTERPRISE_USERID", userId);//login者
                values.put("USER_ID", accountUserId);//企業帳號
                values.put("IS_THE_SAME_WITH_ME", "Y");//同我
                values.put("CREATE_TIME", PermissionRequester.currentTime());
                //insert, no conflict
                long rowId = database.insertWithOnConflict(EnterpriseAccountInfoMemberTable.getTableName(), null, values, SQLiteDatabase.CONFLICT_NONE);
                if (rowId > -1L) {
                    return 1;
                }
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Removes the rows of every user, not just one. Errors are swallowed and leave the count at 0.
     */
    public int deleteEnterpriseAccountInfo(Context context) {

        int deleteCount = 0;
        try {
            SQLiteDatabase database = MessagePlusMainDaoHelper.getInstance(context).getWritableDatabase();
            deleteCount = database.delete(EnterpriseAccountInfoMemberTable.getTableName(), null, null);
        } catch (Exception e) {
        }
        return deleteCount;
    }

    //feature: 刪除企業帳號所有成員
    public int deleteEnterpriseAccountInfoByUserId(Context context, String userId) {
        // A null or empty id returns 0 without opening the database.
        if (TextUtils.isEmpty(userId)) {
            return 0;
        }
        int deleteCount = 0;
        try {
            SQLiteDatabase database = MessagePlusMainDaoHelper.getInstance(context).getWritableDatabase();
            deleteCount = database.delete(EnterpriseAccountInfoMemberTable.getTableName(), Table.getWhereString("USER_ID"), new String[]{userId});
        } catch (Exception e) {
        }
        return deleteCount;
    }

    /**
     * Deletes the rows of each id in turn inside one transaction and adds up the counts. A null
     * list throws inside the try and returns 0.
     */
    public int deleteEnterpriseAccountInfoByUserIds(Context context, List<String> userIdList) {

        int deleteCount = 0;
        SQLiteDatabase database = MessagePlusMainDaoHelper.getInstance(context).getWritableDatabase();
        database.beginTransaction();
        try {
            for (String userId : userIdList) {
                String[] whereArgus = new String[]{userId};
                deleteCount += database.delete(EnterpriseAccountInfoMemberTable.getTableName(), Table.getWhereString("USER_ID"), whereArgus);
            }
            // When nothing was deleted the flag stays unset. endTransaction then rolls back an
            // empty transaction, which changes nothing.
            if (deleteCount > 0) {
                /* must set flag(setTransactionSuccesful), in the end */
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            // After an exception the flag is never set, so endTransaction undoes deletions already
            // made for earlier ids. The returned count is reset to 0 to match.
            deleteCount = 0;
        } finally {
            database.endTransaction();
        }
        return deleteCount;
    }

    /**
     * Loads one user's rows as objects, with "Y" rows first and then ENTERPRISE_USERID descending.
     * A failed query gives an empty list.
     */
    public List<EnterpriseAccountInfo> getEnterpriseAccountInfoByUserId(Context context, String userId) {
        List<EnterpriseAccountInfo> eaInfoList = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = MessagePlusMainDaoHelper.getInstance(context).getReadableDatabase().query(
                    EnterpriseAccountInfoMemberTable.getTableName()
                    , null, "USER_ID=?"
                    , new String[]{userId}
                    , null, null, "IS_THE_SAME_WITH_ME desc, ENTERPRISE_USERID desc", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    try {
                        // A row whose conversion throws is skipped so the remaining rows still
                        // load. A null returned for a blank USER_ID is still added.
                        eaInfoList.add(this.transformCursorToEnterpriseAccountInfo(cursor));
                    } catch (Exception e) {
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            close(cursor);
        }
        return eaInfoList;
    }

    /**
     * Groups the rows of several users into a map keyed by USER_ID. Users without rows get no key,
     * so callers must handle a missing entry.
     */
    public ConcurrentHashMap<String, List<EnterpriseAccountInfo>> getEnterpriseAccountInfoListByUserIds(Context context, String userIds) {
        ConcurrentHashMap<String, List<EnterpriseAccountInfo>> eaInfoListMap = new ConcurrentHashMap<>();

        // The parsed ids are passed as bind arguments, so quoting in the input never reaches the
        // SQL text.
        String[] idArgs = parseIdList(userIds);
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < idArgs.length; i++) {
            if (i > 0) placeholders.append(',');
            placeholders.append('?');
        }
        // One placeholder per id, so three ids give "?,?,?". Ordering by USER_ID first keeps each
        // user's rows together, and within a user the ordering matches
        // getEnterpriseAccountInfoByUserId.
        String sql = "select * from " + EnterpriseAccountInfoMemberTable.getTableName() + " where USER_ID in (" + placeholders + ") " +
                "order by USER_ID, IS_THE_SAME_WITH_ME desc, ENTERPRISE_USERID desc";
        SQLiteDatabase database = MessagePlusMainDaoHelper.getInstance(context).getReadableDatabase();

        Cursor cursor = null;

        try {
            cursor = database.rawQuery(sql, idArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String userIdKey = cursor.getString(cursor.getColumnIndexOrThrow("USER_ID"));
                    // The first row of a user creates that user's list and later rows append to
                    // it. Any exception, including one from the converter, stops the loop and
                    // returns what was grouped so far.
                    if (eaInfoListMap.containsKey(userIdKey)) {
                        List<EnterpriseAccountInfo> eaInfoList = eaInfoListMap.get(userIdKey);
                        EnterpriseAccountInfo eaInfo = this.transformCursorToEnterpriseAccountInfo(cursor);
                        if (eaInfoList != null) {
                            eaInfoList.add(eaInfo);
                            eaInfoListMap.replace(userIdKey, eaInfoList);
                        }
                    } else {
                        List<EnterpriseAccountInfo> eaInfoList = new ArrayList<>();
                        eaInfoList.add(this.transformCursorToEnterpriseAccountInfo(cursor));
                        eaInfoListMap.put(userIdKey, eaInfoList);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            close(cursor);
        }
        return eaInfoListMap;
    }
}
