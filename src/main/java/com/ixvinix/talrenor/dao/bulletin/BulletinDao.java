/*
 * Stores and reads bulletin rows in an encrypted SQLite table that it reaches through the shared
 * helper singleton. Each public method opens the database, runs one insert, delete, query or
 * update, and logs any exception, returning a fallback value instead of throwing. Timestamps are
 * written and parsed as fixed-width yyyyMMddHHmmss strings, so their text order matches time
 * order, which the "UPDATE_TIME desc" sorting relies on. Query results pass through a row
 * converter that yields null for unreadable rows, and cursors are released in finally blocks.
 */
package com.ixvinix.talrenor.dao.bulletin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixvinix.talrenor.dbinfo.Table;
import com.ixvinix.talrenor.dbinfo.bulletin.BulletinTable;
import com.ixvinix.talrenor.model.bulletin.Bulletin;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class BulletinDao {

    /**
     * Created lazily by getInstance; the DAO keeps no other state, so one shared object serves
     * every caller.
     */
    private static BulletinDao instance = null;

    public final String TAG = "BulletinDao";

    private BulletinDao() {
    }

    /**
     * Swallows and logs close errors, so cleanup in a finally block never replaces the method's
     * own return value with an exception.
     */
    private void close(Cursor cursor) {
        try {
            if (cursor != null && cursor.isClosed() == false) {
                cursor.close();
            }
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }

    public static BulletinDao getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (BulletinDao.class) {
                if (instance == null) {
                    instance = new BulletinDao();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null if any column is absent or unreadable, because getColumnIndexOrThrow throws and
     * the catch only logs it. Callers skip null rows instead of failing the whole query.
     */
    private Bulletin transformCursorToBulletin(Cursor cursor) {
        Bulletin bulletin = null;
        try {
            int id = cursor.getInt(cursor.getColumnIndexOrThrow("ID"));
            String groupId = cursor.getString(cursor.getColumnIndexOrThrow("GROUP_ID"));
            String userId = cursor.getString(cursor.getColumnIndexOrThrow("POST_USERID"));
            String postTimeStr = cursor.getString(cursor.getColumnIndexOrThrow("POST_TIME"));
            String updateTimeStr = cursor.getString(cursor.getColumnIndexOrThrow("UPDATE_TIME"));
            String title = cursor.getString(cursor.getColumnIndexOrThrow("TITLE"));
            String content = cursor.getString(cursor.getColumnIndexOrThrow("CONTENT"));
            int attachmentCount = cursor.getInt(cursor.getColumnIndexOrThrow("ATTACHMENT_COUNT"));
            // The 14-digit pattern runs from year to second and must match the one used when
            // writing, or parsing will not recover the stored time.
            Date postTime = DateUtils.parseDate(postTimeStr, "yyyyMMddHHmmss");
            Date updateTime = DateUtils.parseDate(updateTimeStr, "yyyyMMddHHmmss");
            bulletin = new Bulletin(id, groupId, userId, postTime, updateTime, title, content, attachmentCount);
        } catch (Exception e) {
            AppLogger.logError(e);
        }
        return bulletin;
    }

    /**
     * Returns the row id from insertOrThrow, or -1 when the id is 0 or the insert fails. The ID is
     * supplied by the caller rather than generated by the database, and zero is treated as unset.
     */
    public long createBulletin(Context context, Bulletin bulletin) {
        SQLiteDatabase database = MessagePlusBulletinDaoHelper.getInstance(context).getWritableDatabase();
        long result = -1;
        try {
            if (bulletin.getId() == 0) {
                AppLogger.logWarning(TAG, "id is zero");
                result = -1;
            } else {
                ContentValues values = new ContentValues();
                values.put("ID", bulletin.getId());
                values.put("GROUP_ID", bulletin.getGroupId());
                values.put("POST_USERID", bulletin.getPostUserId());
                values.put("POST_TIME", DateUtils.formatDate(bulletin.getPostTime(), "yyyyMMddHHmmss"));
                values.put("UPDATE_TIME",
                        DateUtils.formatDate(bulletin.getUpdateTime(), "yyyyMMddHHmmss"));
                values.put("TITLE", bulletin.getTitle());
                values.put("CONTENT", bulletin.getContent());
                values.put("ATTACHMENT_COUNT", bulletin.getAttachmentCount());
                // insertOrThrow raises an exception on a constraint failure rather than returning
                // -1, so the catch block is what turns that case into -1.
                result = database.insertOrThrow(BulletinTable.getTableName(), null,
                        values);
            }
        } catch (Exception e) {
            AppLogger.logError(e);
            result = -1;
        }
        return result;
    }

    /**
     * Returns the number of rows removed: 0 when no bulletin has this id or when the delete fails.
     */
    public int deleteBulletinById(Context context, int bulletinId) {
        SQLiteDatabase database = MessagePlusBulletinDaoHelper.getInstance(context).getWritableDatabase();
        int result = 0;
        try {
            result = database.delete(BulletinTable.getTableName(), Table.getWhereString("ID"),
                    new String[] {
                        String.valueOf(bulletinId)
                    });
        } catch (Exception e) {
            AppLogger.logError(e);
        }
        return result;
    }

    /**
     * Removes every bulletin whose GROUP_ID equals targetId, so here the target id is the group
     * id. Returns the count of deleted rows, or 0 on failure.
     */
    public int deleteBulletinByTargetId(Context context, String targetId) {
        SQLiteDatabase database = MessagePlusBulletinDaoHelper.getInstance(context).getWritableDatabase();
        int result = 0;
        try {
            result = database.delete(BulletinTable.getTableName(), Table.getWhereString("GROUP_ID"),
                    new String[] {
                        targetId
                    });
        } catch (Exception e) {
            AppLogger.logError(e);
        }
        return result;
    }

    public Bulletin getBulletinById(Context context, int bulletinId) {
        SQLiteDatabase database = MessagePlusBulletinDaoHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = null;
        try {
            // Passing null as the column list loads every column, which transformCursorToBulletin
            // needs.
            cursor = database.query(BulletinTable.getTableName(), null, "ID=?",
                    new String[] {
                        String.valueOf(bulletinId)
                    }, null, null, null);

            // Walks past rows that fail to convert and returns the first one that converts. If
            // none convert, or the query fails, the method falls through to null.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Bulletin bulletin = transformCursorToBulletin(cursor);
                    if (bulletin != null) {
                        return bulletin;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppLogger.logError(e);
        } finally {
            close(cursor);
        }
        return null;
    }

    /**
     * Returns only the ids for the group, newest update first. The list is empty, never null, when
     * nothing matches or the query fails.
     */
    public List<Integer> getBulletinIdsByTargetId(Context context, String targetId) {
        SQLiteDatabase database = MessagePlusBulletinDaoHelper.getInstance(context).getReadableDatabase();
        List<Integer> listBulletins = new ArrayList<Integer>();
        Cursor cursor = null;
        try {
            // Sorts by update time and then by ID, so bulletins with equal timestamps still come
            // back in a stable order.
            cursor = database.query(BulletinTable.getTableName(), new String[] {
                    "ID"
            }, "GROUP_ID=?",
                    new String[] {
                            targetId
                    }, null, null, "UPDATE_TIME desc, ID desc ");

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow("ID"));
                    listBulletins.add(id);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppLogger.logError(e);
        } finally {
            close(cursor);
        }
        return listBulletins;
    }

    /**
     * amounts is sent as the SQL LIMIT, so 5 yields at most the five most recently updated
     * bulletins. Rows that fail to convert are dropped, so the list can hold fewer than the limit.
     */
    public List<Bulletin> getBulletinsByTargetIdAndAmount(Context context, String targetId,
                                                          int amounts) {
        SQLiteDatabase database = MessagePlusBulletinDaoHelper.getInstance(context).getReadableDatabase();
        List<Bulletin> listBulletins = new ArrayList<Bulletin>();
        Cursor cursor = null;
        try {
            cursor = database.query(BulletinTable.getTableName(), null, "GROUP_ID=?",
                    new String[] {
                            targetId
                    }, null, null, "UPDATE_TIME desc, ID desc ",
                    String.valueOf(amounts));
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Bulletin bulletin = transformCursorToBulletin(cursor);
                    if (bulletin != null) {
                        listBulletins.add(bulletin);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppLogger.logError(e);
        } finally {
            close(cursor);
        }
        return listBulletins;
    }

    /**
     * Only the update time, title, content and attachment count are written; GROUP_ID, POST_USERID
     * and POST_TIME keep their stored values. Returns the number of rows changed, which is 0 when
     * the id is 0, nothing matches, or the update fails.
     */
    public int updateBulletin(Context context, Bulletin bulletin) {
        SQLiteDatabase database = MessagePlusBulletinDaoHelper.getInstance(context).getWritableDatabase();
        int result = 0;
        try {
            if (bulletin.getId() == 0) {
                AppLogger.logWarning(TAG, "id is zero");
                result = 0;
            } else {
                ContentValues values = new ContentValues();
                values.put("UPDATE_TIME",
                        DateUtils.formatDate(bulletin.getUpdateTime(), "yyyyMMddHHmmss"));
                values.put("TITLE", bulletin.getTitle());
                values.put("CONTENT", bulletin.getContent());
                values.put("ATTACHMENT_COUNT", bulletin.getAttachmentCount());
                result = database.update(BulletinTable.getTableName(), values, Table.getWhereString(
                        "ID"), new String[] {
                    String.valueOf(bulletin.getId())
                });
            }
        } catch (Exception e) {
            AppLogger.logError(e);
            result = 0;
        }
        return result;
    }

}
