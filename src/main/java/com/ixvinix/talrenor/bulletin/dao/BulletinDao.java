/*
 * Reads and writes bulletin rows through the shared database helper, turning Bulletin objects into
 * ContentValues on the way in and back into Bulletin objects on the way out. Both time fields are
 * stored as yyyyMMddHHmmss strings by PermissionRequester.formatDate, so the text order of
 * UPDATE_TIME follows time order and the list queries can sort on it. Each method gets the
 * database from the helper singleton first. Errors raised after that are caught and reported
 * through the return value (0, -1, null or an empty list) rather than thrown.
 */
package com.ixvinix.talrenor.bulletin.dao;

import callbacks.PermissionRequester;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.bulletin.Bulletin;

import com.ixvinix.talrenor.bulletin.dbinfo.BulletinTable;
import com.ixvinix.talrenor.dbinfo.Table;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import android.database.sqlite.SQLiteDatabase;

public class BulletinDao {
    public final String TAG = "BulletinDao";
    private static BulletinDao instance = null;

    private BulletinDao() {
    }

    /**
     * Creates the single instance on first use and takes the class lock only while it is still
     * null.
     */
    public static BulletinDao getInstance() {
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
     * Closes the cursor only if it exists and is still open, and swallows any error so the finally
     * blocks below never replace a method's result with an exception.
     */
    private void close(Cursor cursor) {
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Rewrites only update time, title, content and attachment count of the row with the matching
     * ID, while group, poster and post time keep their stored values. Returns the number of rows
     * changed, so 0 covers no such row, an id of 0, and a failure.
     */
    public int updateBulletin(Context context, Bulletin bulletin) {
        SQLiteDatabase database = MessagePlusBulletinDaoHelper.getInstance(context).getWritableDatabase();
        try {

            // An id of 0 is treated as unset, so nothing is written.
            if ((bulletin.id == 0)) {
                return 0;
            }
            ContentValues values = new ContentValues();
            values.put("UPDATE_TIME", PermissionRequester.formatDate(bulletin.updateTime, "yyyyMMddHHmmss"));
            values.put("TITLE", bulletin.title);
            values.put("CONTENT", bulletin.content);
            values.put("ATTACHMENT_COUNT", bulletin.attachmentCount);
            return database.updateWithOnConflict(BulletinTable.getTableName(), values, Table.getWhereString("ID"), new String[]{String.valueOf(bulletin.id)}, SQLiteDatabase.CONFLICT_NONE);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Inserts a full row keyed by the bulletin's own id, with targetId stored in GROUP_ID. Returns
     * the new row id, or -1 when the id is 0 or the insert throws.
     */
    public long createBulletin(Context context, Bulletin bulletin) {
        SQLiteDatabase database = MessagePlusBulletinDaoHelper.getInstance(context).getWritableDatabase();
        try {

            if ((bulletin.id == 0)) {
                return -1;
            }
            ContentValues values = new ContentValues();
            values.put("ID", bulletin.id);
            values.put("GROUP_ID", bulletin.targetId);
            values.put("POST_USERID", bulletin.postUserId);
            values.put("POST_TIME", PermissionRequester.formatDate(bulletin.postTime, "yyyyMMddHHmmss"));
            values.put("UPDATE_TIME", PermissionRequester.formatDate(bulletin.updateTime, "yyyyMMddHHmmss"));
            values.put("TITLE", bulletin.title);
            values.put("CONTENT", bulletin.content);
            values.put("ATTACHMENT_COUNT", bulletin.attachmentCount);
            return database.insertWithOnConflict(BulletinTable.getTableName(), null, values, SQLiteDatabase.CONFLICT_NONE);
        } catch (Exception e) {
            return -1;
        }

    }

    /**
     * Returns the number of rows removed, which is also 0 on failure.
     */
    public int deleteBulletinById(Context context, int bulletinId) {

        SQLiteDatabase database = MessagePlusBulletinDaoHelper.getInstance(context).getWritableDatabase();
        try {
            return database.delete(BulletinTable.getTableName(), Table.getWhereString("ID"), new String[]{String.valueOf(bulletinId)});
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Removes every bulletin of one group, because GROUP_ID holds the bulletin's targetId.
     * Attachment rows are not touched by this call.
     */
    public int deleteBulletinByTargetId(Context context, String targetId) {

        SQLiteDatabase database = MessagePlusBulletinDaoHelper.getInstance(context).getWritableDatabase();
        try {
            return database.delete(BulletinTable.getTableName(), Table.getWhereString("GROUP_ID"), new String[]{targetId});
        } catch (Exception e) {
            return 0;
        }
    }


    /**
     * Returns the group's ids newest first. Sorting UPDATE_TIME as text works because the stored
     * format runs from year down to second, and ID desc orders bulletins with equal timestamps. If
     * reading fails part way, the ids already read are still returned.
     */
    public List<Integer> getBulletinIdsByTargetId(Context context, String targetId) {

        SQLiteDatabase database = MessagePlusBulletinDaoHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = null;
        List<Integer> bulletinIds = new ArrayList<>();
        try {
            cursor = database.query(BulletinTable.getTableName(), new String[]{"ID"},
                    "GROUP_ID=?",
                    new String[]{targetId}, null, null, "UPDATE_TIME desc, ID desc ", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    bulletinIds.add(cursor.getInt(cursor.getColumnIndexOrThrow("ID")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            close(cursor);
        }
        return bulletinIds;
    }

    /**
     * Returns the first row with this ID that converts into a Bulletin and skips rows whose
     * conversion returned null. Returns null when no row converts or the query fails.
     */
    public Bulletin getBulletinById(Context context, int bulletinId) {

        SQLiteDatabase database = MessagePlusBulletinDaoHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query(BulletinTable.getTableName(), null,
                    "ID=?",
                    new String[]{String.valueOf(bulletinId)},
                    null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Bulletin bulletin = transformCursorToBulletin(cursor);
                    if (bulletin != null) {
                        return bulletin;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            close(cursor);
        }
        return null;
    }

    /**
     * Orders rows like getBulletinIdsByTargetId but returns whole bulletins, with amount passed as
     * the SQL LIMIT: amount 5 gives the five most recently updated. Rows that fail conversion are
     * dropped, so the list can be shorter than the limit.
     */
    public List<Bulletin> getBulletinsByTargetIdAndAmount(Context context, String targetId, int amount) {

        SQLiteDatabase database = MessagePlusBulletinDaoHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = null;
        List<Bulletin> bulletins = new ArrayList<>();
        try {
            cursor = database.query(BulletinTable.getTableName(), null, "GROUP_ID=?",
                    new String[]{targetId}, null, null,
                    "UPDATE_TIME desc, ID desc ",
                    String.valueOf(amount));
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Bulletin bulletin = transformCursorToBulletin(cursor);
                    if (bulletin != null) {
                        bulletins.add(bulletin);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            close(cursor);
        }
        return bulletins;
    }

    /**
     * Builds a Bulletin from the cursor's current row and parses both time strings with the same
     * pattern used when writing. A missing column or a parse error returns null, and both callers
     * skip that row.
     */
    private Bulletin transformCursorToBulletin(Cursor cursor) {
        try {
            int id = cursor.getInt(cursor.getColumnIndexOrThrow("ID"));
            String targetId = cursor
                    .getString(cursor.getColumnIndexOrThrow("GROUP_ID"));
            String postUserId = cursor.getString(cursor.getColumnIndexOrThrow("POST_USERID"));
            String postTime = cursor.getString(cursor.getColumnIndexOrThrow("POST_TIME"));
            String updateTime = cursor.getString(cursor.getColumnIndexOrThrow("UPDATE_TIME"));
            String bulletinTitle = cursor.getString(cursor.getColumnIndexOrThrow("TITLE"));
            String bulletinContent = cursor.getString(cursor.getColumnIndexOrThrow("CONTENT"));
            int attachmentCount = cursor.getInt(cursor.getColumnIndexOrThrow("ATTACHMENT_COUNT"));
            Date postDate = PermissionRequester.parseDate(postTime, "yyyyMMddHHmmss");
            Date updateDate = PermissionRequester.parseDate(updateTime, "yyyyMMddHHmmss");
            return new Bulletin(id, targetId, postUserId, postDate, updateDate, bulletinTitle,
                    bulletinContent, attachmentCount);
        } catch (Exception e) {
            return null;
        }


    }

}
