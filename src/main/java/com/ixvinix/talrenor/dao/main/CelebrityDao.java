/*
 * Reads and writes rows of the celebrity table in the main database, keyed by USER_ID and reached
 * through the MessagePlusMainDaoHelper singleton. Callers share the one instance from getInstance,
 * and each public data method takes a Context only to reach that helper. Rows become CelebrityInfo
 * objects through a single cursor mapper, used by the batch lookup and by setCelebrityInfo, which
 * both query every column so the mapper finds each name it asks for. Most failures are swallowed:
 * reads return what they gathered or a false/null result, writes return -1 or 0, and the two
 * full-row writes commit their transaction only when no exception occurs.
 */
package com.ixvinix.talrenor.dao.main;

import callbacks.PermissionRequester;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.chat.CelebrityInfo;
import app.chat.Member;
import app.util.AppUtils;

import com.ixvinix.talrenor.dbinfo.Table;
import com.ixvinix.talrenor.dbinfo.main.CelebrityTable;

import files.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import android.database.sqlite.SQLiteDatabase;

public class CelebrityDao {
    private static CelebrityDao instance = null;
    public final String TAG;

    private CelebrityDao() {
        TAG = "CelebrityDao";
    }

    /**
     * Tolerates a null or already-closed cursor and ignores errors from close, so every finally
     * block can call it without guarding.
     */
    private void close(Cursor cursor) {
        try {
            if (cursor == null || cursor.isClosed()) {
                return;
            }
            cursor.close();
        } catch (Exception e) {
        }
    }

    /**
     * Lazily creates the shared instance, checking for null again inside the lock so that two
     * threads arriving together still construct only one object.
     */
    public static CelebrityDao getInstance() {
        if (instance == null) {
            synchronized (CelebrityDao.class) {
                if (instance == null) {
                    instance = new CelebrityDao();
                }
            }
        }
        return instance;
    }

    /**
     * Expects the cursor to sit on a row that includes every named column, because
     * getColumnIndexOrThrow throws for an absent one; a narrow projection would therefore fail
     * inside the caller's catch. BOT_NAME is read here but is never written by this class.
     */
    private CelebrityInfo transformCursorToCelebrityInfo(Cursor cursor) {
        String userId = cursor.getString(cursor.getColumnIndexOrThrow("USER_ID"));
        String onAirStartTime = cursor.getString(cursor.getColumnIndexOrThrow("ON_AIR_START_TIME"));
        String onAirEndTime = cursor.getString(cursor.getColumnIndexOrThrow("ON_AIR_END_TIME"));
        String country = cursor.getString(cursor.getColumnIndexOrThrow("COUNTRY"));
        String catType = cursor.getString(cursor.getColumnIndexOrThrow("CATEGORY_TYPE"));
        String subCatType = cursor.getString(cursor.getColumnIndexOrThrow("SUB_CATEGORY_TYPE"));
        String memo = cursor.getString(cursor.getColumnIndexOrThrow("MEMO"));
        int fansCount = cursor.getInt(cursor.getColumnIndexOrThrow("FANS_COUNT"));
        String celebrityType = cursor.getString(cursor.getColumnIndexOrThrow("TYPE"));
        String adminNickname = cursor.getString(cursor.getColumnIndexOrThrow("ADMIN_NICKNAME"));
        return new CelebrityInfo(userId, fansCount, memo, country, catType, subCatType, onAirStartTime, onAirEndTime, celebrityType, adminNickname, null, cursor.getString(cursor.getColumnIndexOrThrow("BOT_NAME")));
    }

    /**
     * Inserts one new row and returns its row id, or -1 when celebrityInfo is null or the insert
     * throws. DEFAULT_MESSAGE and BOT_NAME are not set here, and CREATE_TIME and UPDATE_TIME both
     * take the current time.
     */
    public long createCelebrityInfo(Context context, CelebrityInfo celebrityInfo) {
        SQLiteDatabase writableDatabase = MessagePlusMainDaoHelper.getInstance(context).getWritableDatabase();
        writableDatabase.beginTransaction();
        long rowId = -1;
        try {
            try {
                if (celebrityInfo != null) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("USER_ID", celebrityInfo.userId);
                    contentValues.put("ON_AIR_START_TIME", celebrityInfo.onAirStartTime);
                    contentValues.put("ON_AIR_END_TIME", celebrityInfo.onAirEndTime);
                    contentValues.put("COUNTRY", celebrityInfo.country);
                    contentValues.put("CATEGORY_TYPE", celebrityInfo.catType);
                    contentValues.put("SUB_CATEGORY_TYPE", celebrityInfo.subCatType);
                    contentValues.put("FANS_COUNT", Integer.valueOf(celebrityInfo.fansCount));
                    contentValues.put("MEMO", celebrityInfo.memo);
                    contentValues.put("TYPE", celebrityInfo.celebrityType);
                    contentValues.put("ADMIN_NICKNAME", celebrityInfo.adminNickname);
                    contentValues.put("CREATE_TIME", PermissionRequester.getCurrentTime());
                    contentValues.put("UPDATE_TIME", PermissionRequester.getCurrentTime());
                    rowId = writableDatabase.insertWithOnConflict(CelebrityTable.getTableName(), null, contentValues, SQLiteDatabase.CONFLICT_NONE);
                }
                // Reached only if the insert did not throw, so a failure skips this and the
                // endTransaction in the finally block rolls the insert back; a null celebrityInfo
                // commits an empty transaction.
                writableDatabase.setTransactionSuccessful();
            } catch (Exception e) {
            }
            return rowId;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Returns the number of rows removed for this userId, with 0 meaning either no match or a
     * swallowed exception.
     */
    public int deleteCelebrityInfoByUserId(Context context, String userId) {
        SQLiteDatabase writableDatabase = MessagePlusMainDaoHelper.getInstance(context).getWritableDatabase();
        int count = 0;
        try {
            count = writableDatabase.delete(CelebrityTable.getTableName(), Table.getWhereString("USER_ID"), new String[]{userId});
            return count;
        } catch (Exception e) {
            return count;
        }
    }

    /**
     * Builds a USER_ID to raw DEFAULT_MESSAGE map over the whole table, unlike
     * getCelebrityDefaultMsg, which splits the text for one user. Exceptions thrown by the query
     * itself, before the try, reach the caller.
     */
    public Map<String, String> getAllCelebrityDefaultMsg(Context context) {
        HashMap<String, String> hashMap = new HashMap<>();
        Cursor cursor = MessagePlusMainDaoHelper.getInstance(context).getReadableDatabase().query(CelebrityTable.getTableName(), new String[]{"USER_ID", "DEFAULT_MESSAGE"}, null, null, null, null, null, null);
        if (cursor != null) {
            try {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            String userId = cursor.getString(cursor.getColumnIndexOrThrow("USER_ID"));
                            String defaultMessage = cursor.getString(cursor.getColumnIndexOrThrow("DEFAULT_MESSAGE"));
                            // Rows whose message AppUtils.isEmpty reports as empty are left out,
                            // so the map has no key for them rather than an empty value; an
                            // exception mid-scan keeps the entries already added.
                            if (!AppUtils.isEmpty(defaultMessage)) {
                                hashMap.put(userId, defaultMessage);
                            }
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                }
            } finally {
                close(cursor);
            }
        }
        return hashMap;
    }

    /**
     * Returns null when no row matches or the stored message is empty. If several rows match, each
     * non-empty one replaces the previous array, so the last row read wins.
     */
    public String[] getCelebrityDefaultMsg(Context context, String userId) {
        Cursor cursor = MessagePlusMainDaoHelper.getInstance(context).getReadableDatabase().query(CelebrityTable.getTableName(), new String[]{"DEFAULT_MESSAGE"}, "USER_ID=?", new String[]{userId}, null, null, null, null);
        String[] messages = null;
        if (cursor != null) {
            try {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            String string = cursor.getString(cursor.getColumnIndexOrThrow("DEFAULT_MESSAGE"));
                            if (!AppUtils.isEmpty(string)) {
                                // The stored default message is a comma-separated list
                                messages = FileUtils.normalize(string).split(",");
                                // Java's split drops trailing empty pieces, so a normalized
                                // "Hi,Thanks," yields two entries, "Hi" and "Thanks", each then
                                // passed through trimValue.
                                for (int i = 0; i < messages.length; i++) {
                                    messages[i] = FileUtils.trimValue(messages[i]);
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                }
            } finally {
                close(cursor);
            }
        }
        return messages;
    }

    /**
     * Takes the ids as one comma-separated string, which may hold SQL-style quoted values, and
     * returns a map from USER_ID to the mapped row. Ids with no row are simply absent from the
     * map.
     */
    public ConcurrentHashMap<String, CelebrityInfo> getCelebrityInfoMapByUserIds(Context context, String userIds) {
        SQLiteDatabase readableDatabase = MessagePlusMainDaoHelper.getInstance(context).getReadableDatabase();
        String[] ids = splitUserIds(userIds);
        // One placeholder per parsed id, so three ids give "?,?,?" and the values are bound as
        // arguments rather than pasted into the SQL.
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            placeholders.append(i == 0 ? "?" : ",?");
        }
        ConcurrentHashMap<String, CelebrityInfo> concurrentHashMap = new ConcurrentHashMap<>();
        Cursor cursor = null;
        try {
            // With no usable ids the query is skipped and the cursor stays null, so the method
            // returns an empty map instead of running "USER_ID in ()".
            if (ids.length > 0) {
                cursor = readableDatabase.query(CelebrityTable.getTableName(), null, "USER_ID in (" + placeholders + ")", ids, null, null, null, null);
            }
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // ConcurrentHashMap rejects null keys and values, so a row with a null USER_ID
                    // throws here; the catch then returns whatever was collected before that row.
                    concurrentHashMap.put(cursor.getString(cursor.getColumnIndexOrThrow("USER_ID")), transformCursorToCelebrityInfo(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            close(cursor);
        }
        return concurrentHashMap;
    }

    /**
     * Parses the id list for getCelebrityInfoMapByUserIds; null input gives an empty array. For
     * example "'a', \"b\", 'o''k', ," becomes a, b and o'k: tokens are trimmed, one matching pair
     * of outer quotes is stripped, doubled inner quotes collapse to one, and empty tokens are
     * dropped.
     */
    private String[] splitUserIds(String userIds) {
        ArrayList<String> ids = new ArrayList<>();
        if (userIds != null) {
            for (String token : userIds.split(",")) {
                String id = token.trim();
                // Both ends must carry the same quote and the token must be at least two
                // characters long, so a lone ' or a value like 'abc" is kept unchanged.
                if (id.length() >= 2 && id.charAt(0) == '\'' && id.charAt(id.length() - 1) == '\'') {
                    id = id.substring(1, id.length() - 1).replace("''", "'");
                } else if (id.length() >= 2 && id.charAt(0) == '"' && id.charAt(id.length() - 1) == '"') {
                    id = id.substring(1, id.length() - 1).replace("\"\"", "\"");
                }
                // Catches both blank tokens and quoted empty strings such as '' that become empty
                // after stripping.
                if (!id.isEmpty()) {
                    ids.add(id);
                }
            }
        }
        return ids.toArray(new String[0]);
    }

    /**
     * Lists the USER_ID of every row whose TYPE is "E", ordered by USER_ID descending as SQLite
     * compares the column. A query failure before the try reaches the caller; a failure while
     * reading returns the ids gathered so far.
     */
    public List<String> getEnterpriseJoinUserIds(Context context) {
        SQLiteDatabase readableDatabase = MessagePlusMainDaoHelper.getInstance(context).getReadableDatabase();
        String tableName = CelebrityTable.getTableName();
        Cursor cursor = readableDatabase.query(tableName, new String[]{"USER_ID"}, "TYPE=?", new String[]{"E"}, null, null, "USER_ID desc", null);
        ArrayList<String> arrayList = new ArrayList<>();
        if (cursor != null) {
            try {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            arrayList.add(cursor.getString(cursor.getColumnIndexOrThrow("USER_ID")));
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                }
            } finally {
                close(cursor);
            }
        }
        return arrayList;
    }

    /**
     * Like getEnterpriseJoinUserIds but also matches TYPE "D", and it sets no ORDER BY, so the
     * order is whatever SQLite returns.
     */
    public List<String> getEnterpriseMemberUserIds(Context context) {
        SQLiteDatabase readableDatabase = MessagePlusMainDaoHelper.getInstance(context).getReadableDatabase();
        ArrayList<String> arrayList = new ArrayList<>();
        Cursor cursor = readableDatabase.query(CelebrityTable.getTableName(), new String[]{"USER_ID"}, "TYPE=? or TYPE=?", new String[]{"E", "D"}, null, null, null, null);
        if (cursor != null) {
            try {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            arrayList.add(cursor.getString(cursor.getColumnIndexOrThrow("USER_ID")));
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                }
            } finally {
                close(cursor);
            }
        }
        return arrayList;
    }

    /**
     * Reports whether any row has this userId. It fetches all columns only to count them, and an
     * exception from the query itself, which runs before the try, propagates instead of yielding
     * false.
     */
    public boolean isCelebrityInfoExisted(Context context, String userId) {
        boolean existed;
        Cursor cursor = MessagePlusMainDaoHelper.getInstance(context).getReadableDatabase().query(CelebrityTable.getTableName(), null, "USER_ID=?", new String[]{userId}, null, null, null, null);
        try {
            try {
                existed = false;
                if (cursor != null) {
                    existed = false;
                    if (cursor.getCount() > 0) {
                        existed = true;
                    }
                }
            } catch (Exception e) {
                existed = false;
            }
            return existed;
        } finally {
            close(cursor);
        }
    }

    /**
     * Fills member.celebrityInfo from the stored row; member must not be null, since its userId is
     * read first. When no row matches, the field keeps its previous value rather than being
     * cleared, and with several matches the last row read wins.
     */
    public void setCelebrityInfo(Context context, Member member) {
        String[] selectionArgs = {member.userId};
        Cursor cursor = MessagePlusMainDaoHelper.getInstance(context).getReadableDatabase().query(CelebrityTable.getTableName(), null, "USER_ID=?", selectionArgs, null, null, null, null);
        if (cursor != null) {
            try {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            member.celebrityInfo = transformCursorToCelebrityInfo(cursor);
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                }
            } finally {
                close(cursor);
            }
        }
    }

    /**
     * Changes only ADMIN_NICKNAME and UPDATE_TIME, returning the number of rows updated. A result
     * of -1 means an exception was swallowed, while 0 means no row had this userId.
     */
    public int updateCelebrityAdminNicknameByUserId(Context context, String userId, String adminNickname) {
        SQLiteDatabase readableDatabase = MessagePlusMainDaoHelper.getInstance(context).getReadableDatabase();
        int count = -1;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("ADMIN_NICKNAME", adminNickname);
            contentValues.put("UPDATE_TIME", PermissionRequester.getCurrentTime());
            count = readableDatabase.updateWithOnConflict(CelebrityTable.getTableName(), contentValues, Table.getWhereString("USER_ID"), new String[]{userId}, SQLiteDatabase.CONFLICT_NONE);
            return count;
        } catch (Exception e) {
            return count;
        }
    }

    /**
     * Sets the text that getCelebrityDefaultMsg later splits on commas, so several messages are
     * stored as one comma-separated value. It returns the same -1 or row-count result as the other
     * single-field updates.
     */
    public int updateCelebrityDefaultMsgByUserId(Context context, String userId, String defaultMessage) {
        SQLiteDatabase readableDatabase = MessagePlusMainDaoHelper.getInstance(context).getReadableDatabase();
        int count = -1;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("DEFAULT_MESSAGE", defaultMessage);
            contentValues.put("UPDATE_TIME", PermissionRequester.getCurrentTime());
            count = readableDatabase.updateWithOnConflict(CelebrityTable.getTableName(), contentValues, Table.getWhereString("USER_ID"), new String[]{userId}, SQLiteDatabase.CONFLICT_NONE);
            return count;
        } catch (Exception e) {
            return count;
        }
    }

    /**
     * Rewrites every descriptive column for celebrityInfo.userId but leaves USER_ID, CREATE_TIME,
     * DEFAULT_MESSAGE and BOT_NAME untouched. Null fields are written as NULL. It returns the
     * number of rows updated, or 0 when the input is null, no row matches, or an exception occurs.
     */
    public int updateCelebrityInfo(Context context, CelebrityInfo celebrityInfo) {
        SQLiteDatabase writableDatabase = MessagePlusMainDaoHelper.getInstance(context).getWritableDatabase();
        writableDatabase.beginTransaction();
        int count = 0;
        try {
            try {
                if (celebrityInfo != null) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("ON_AIR_START_TIME", celebrityInfo.onAirStartTime);
                    contentValues.put("ON_AIR_END_TIME", celebrityInfo.onAirEndTime);
                    contentValues.put("COUNTRY", celebrityInfo.country);
                    contentValues.put("CATEGORY_TYPE", celebrityInfo.catType);
                    contentValues.put("SUB_CATEGORY_TYPE", celebrityInfo.subCatType);
                    int fansCount = celebrityInfo.fansCount;
                    // A negative fans count leaves the stored value unchanged
                    if (fansCount >= 0) {
                        contentValues.put("FANS_COUNT", Integer.valueOf(fansCount));
                    }
                    contentValues.put("MEMO", celebrityInfo.memo);
                    contentValues.put("TYPE", celebrityInfo.celebrityType);
                    contentValues.put("ADMIN_NICKNAME", celebrityInfo.adminNickname);
                    contentValues.put("UPDATE_TIME", PermissionRequester.getCurrentTime());
                    count = writableDatabase.updateWithOnConflict(CelebrityTable.getTableName(), contentValues, Table.getWhereString("USER_ID"), new String[]{celebrityInfo.userId}, SQLiteDatabase.CONFLICT_NONE);
                }
                // Skipped when the update throws, so the finally block's endTransaction rolls back
                // any partial work.
                writableDatabase.setTransactionSuccessful();
            } catch (Exception e) {
            }
            return count;
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Changes only MEMO and UPDATE_TIME for the given userId and returns the number of rows
     * updated, or -1 after a swallowed exception.
     */
    public int updateCelebrityMemoByUserId(Context context, String userId, String memo) {
        SQLiteDatabase readableDatabase = MessagePlusMainDaoHelper.getInstance(context).getReadableDatabase();
        int count = -1;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("MEMO", memo);
            contentValues.put("UPDATE_TIME", PermissionRequester.getCurrentTime());
            count = readableDatabase.updateWithOnConflict(CelebrityTable.getTableName(), contentValues, Table.getWhereString("USER_ID"), new String[]{userId}, SQLiteDatabase.CONFLICT_NONE);
            return count;
        } catch (Exception e) {
            return count;
        }
    }
}
