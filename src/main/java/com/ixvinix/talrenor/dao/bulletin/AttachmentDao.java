/*
 * Reads and writes attachment rows tied to bulletins in an SQLCipher database reached through
 * MessagePlusBulletinDaoHelper, using a singleton created on first use. Writers take the writable
 * database and readers the readable one. Each read method runs its own query, maps rows with
 * transformCursorToAttachment, and closes its cursor in a finally block. The attachment type and
 * the expired flag are stored as text, using the enum's toString and "true"/"false". The query
 * filters use the same conversions, so stored values and query values must keep matching. Most
 * methods log exceptions from their query and return a default: -1, 0, an empty list or null.
 */
package com.ixvinix.talrenor.dao.bulletin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixvinix.talrenor.dbinfo.Table;
import com.ixvinix.talrenor.dbinfo.bulletin.AttachmentTable;
import com.ixvinix.talrenor.model.bulletin.Attachment;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class AttachmentDao {
    public final String TAG = "AttachmentDao";

    private static AttachmentDao instance = null;

    /**
     * Null-safe cursor close used in the finally block of every read method; a call on an already
     * closed cursor does nothing, and a failure while closing is only logged.
     */
    private void close(Cursor c) {
        try {
            if (c != null && !c.isClosed())
                c.close();
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    private AttachmentDao() {
    }

    /**
     * Double-checked locking: the unsynchronized null test skips the lock once the instance
     * exists. The second test inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static AttachmentDao getInstance() {
        if (instance == null) {
            synchronized (AttachmentDao.class) {
                if (instance == null) {
                    instance = new AttachmentDao();
                }
            }
        }
        return instance;
    }

    /**
     * Maps the cursor's current row to an Attachment. The cursor must hold every column read here,
     * so it is used only with queries that select all columns. Any failure is logged and yields
     * null, which the list readers skip. Examples are a missing column, or ATTACHMENT_TYPE text
     * that matches no enum constant in valueOf.
     */
    private Attachment transformCursorToAttachment(Cursor cursor) {
        Attachment attachment = null;
        try {
            int id = cursor.getInt(cursor.getColumnIndexOrThrow("ID"));
            String fileName = cursor.getString(cursor.getColumnIndexOrThrow("FILENAME"));
            String attachTimeDB = cursor.getString(cursor.getColumnIndexOrThrow("ATTACH_TIME"));
            Attachment.AttachmentType type = null;
            type = Attachment.AttachmentType.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("ATTACHMENT_TYPE")));
            String contentType = cursor.getString(cursor.getColumnIndexOrThrow("CONTENT_TYPE"));
            String previewUrl = cursor.getString(cursor.getColumnIndexOrThrow("PREVIEW_URL"));
            String attachmentUrl = cursor.getString(cursor.getColumnIndexOrThrow("ATTACHMENT_URL"));
            int bulletinId = cursor.getInt(cursor.getColumnIndexOrThrow("BULLETIN_ID"));
            String groupId = cursor.getString(cursor.getColumnIndexOrThrow("GROUP_ID"));
            // IS_EXPIRED is text. parseBoolean returns true only for "true", ignoring case, so
            // null or any other text reads as not expired.
            boolean isExpired = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndexOrThrow("IS_EXPIRED")));
            // ATTACH_TIME is expected as fourteen digits in yyyyMMddHHmmss form, from year down to
            // seconds.
            Date attachTime = DateUtils.parseDate(attachTimeDB, "yyyyMMddHHmmss");
            attachment = new Attachment(id, attachTime, fileName, type,
                    contentType, previewUrl, attachmentUrl, bulletinId, groupId, isExpired);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return attachment;
    }

    /**
     * Inserts one row that uses the attachment's own id as the ID column value. Returns the row id
     * from insertOrThrow, or -1 when the id is 0 or anything in the try throws.
     */
    public long createAttachment(Context context, Attachment attachment) {
        SQLiteDatabase db = MessagePlusBulletinDaoHelper.getInstance(context).getWritableDatabase();
        long id = -1;
        try {
            if(attachment.getId() == 0) {
                AppLogger.logMessage(TAG, "id is zero");
                return -1;
            }
            ContentValues values = new ContentValues();
            values.put("ID", attachment.getId());
            values.put("ATTACH_TIME", attachment.getAttachTime());
            values.put("FILENAME", attachment.getFileName());
            values.put("CONTENT_TYPE", attachment.getContentType());
            // A null attachment type or a null isExpired() throws NullPointerException inside the
            // try, so the method returns -1 and nothing is inserted.
            values.put("ATTACHMENT_TYPE", attachment.getAttachmentType().toString());
            values.put("PREVIEW_URL", attachment.getPreviewUrl());
            values.put("ATTACHMENT_URL", attachment.getAttachmentUrl());
            values.put("BULLETIN_ID", attachment.getBulletinId());
            values.put("GROUP_ID", attachment.getGroupId());
            // Stored as "true"/"false" text, the form that transformCursorToAttachment and the
            // IS_EXPIRED filters expect.
            values.put("IS_EXPIRED", attachment.isExpired().toString());
            id = db.insertOrThrow(AttachmentTable.getTableName(), null, values);

        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return id;
    }

    /**
     * Returns the number of deleted rows, which is 0 when none matched or the delete threw.
     */
    public int deleteAttachmentByBulletinId(Context context, int bulletinId) {
        SQLiteDatabase db = MessagePlusBulletinDaoHelper.getInstance(context).getWritableDatabase();
        int affectedRows = 0;
        try {
            affectedRows = db.delete(AttachmentTable.getTableName(),
                    Table.getWhereString("BULLETIN_ID"),
                    new String[]{String.valueOf(bulletinId)});
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return affectedRows;
    }

    public int deleteAttachmentById(Context context, int attachmentId) {
        SQLiteDatabase db = MessagePlusBulletinDaoHelper.getInstance(context).getWritableDatabase();
        int affectedRows = 0;
        try {
            affectedRows = db.delete(AttachmentTable.getTableName(),
                    Table.getWhereString("ID"),
                    new String[]{String.valueOf(attachmentId)});
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return affectedRows;
    }

    /**
     * Deletes by the GROUP_ID column, with groupId as the bound value; returns the number of rows
     * removed.
     */
    public int deleteAttachmentByTargetId(Context context, String groupId) {
        SQLiteDatabase db = MessagePlusBulletinDaoHelper.getInstance(context).getWritableDatabase();
        int affectedRows = 0;
        try {
            affectedRows = db.delete(AttachmentTable.getTableName(),
                    Table.getWhereString("GROUP_ID"),
                    new String[]{groupId});
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return affectedRows;
    }

    /**
     * Reads only the ID column. No ORDER BY is given, so the order is the database's own. The list
     * is empty when nothing matches or on error.
     */
    public List<Integer> getAttachmentIdsByBulletinId(Context context, int bulletinId) {
        SQLiteDatabase db = MessagePlusBulletinDaoHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = null;
        List<Integer> ids = new ArrayList<>();
        try {
            cursor = db.query(AttachmentTable.getTableName(),
                    new String[]{"ID"},
                    "BULLETIN_ID=?",
                    new String[]{String.valueOf(bulletinId)},
                    null, null, null);

            // moveToFirst returns false for an empty result, so the do-while body never runs when
            // there are no rows.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ids.add(cursor.getInt(cursor.getColumnIndexOrThrow("ID")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            close(cursor);
        }
        return ids;
    }

    /**
     * Returns full attachments of one bulletin, sorted by the ATTACHMENT_TYPE text, then
     * ATTACH_TIME, then ID. Rows that fail to map are left out.
     */
    public List<Attachment> getAttachmentsByBulletinId(Context context, int bulletinId) {
        SQLiteDatabase db = MessagePlusBulletinDaoHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = null;
        List<Attachment> attachments = new ArrayList<>();
        try {
            // A null projection selects all columns, which transformCursorToAttachment needs.
            cursor = db.query(AttachmentTable.getTableName(), null,
                    "BULLETIN_ID=?",
                    new String[]{String.valueOf(bulletinId)},
                    null,
                    null,
                    "ATTACHMENT_TYPE,ATTACH_TIME,ID");

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Attachment attachment = transformCursorToAttachment(cursor);
                    if (attachment != null) {
                        attachments.add(attachment);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            close(cursor);
        }
        return attachments;
    }

    /**
     * isExpired is converted with toString, so Boolean.TRUE matches rows stored as "true". A null
     * argument throws inside the try and gives an empty list. Sorting stops at ATTACH_TIME, so
     * rows that tie on type and time come back in no set order.
     */
    public List<Attachment> getAttachmentsByBulletinIdAndIsExpired(Context context,int bulletinId, Boolean isExpired) {
        SQLiteDatabase db = MessagePlusBulletinDaoHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = null;
        List<Attachment> attachments = new ArrayList<>();
        try {
            cursor = db.query(AttachmentTable.getTableName(), null,
                    "BULLETIN_ID=? and IS_EXPIRED=?",
                    new String[]{String.valueOf(bulletinId), isExpired.toString()},
                    null,
                    null,
                    "ATTACHMENT_TYPE,ATTACH_TIME");

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Attachment attachment = transformCursorToAttachment(cursor);
                    if (attachment != null) {
                        attachments.add(attachment);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            close(cursor);
        }
        return attachments;
    }

    /**
     * Looks up one attachment by ID. The loop overwrites on each row, so if several rows match,
     * the last one is returned. It returns null when nothing matches or mapping fails.
     */
    public Attachment getAttachmentsById(Context context ,int preAttchmentID) {
        SQLiteDatabase db = MessagePlusBulletinDaoHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = null;
        Attachment attachment = null;
        try {
            cursor = db.query(AttachmentTable.getTableName(), null,
                    "ID=?",
                    new String[]{String.valueOf(preAttchmentID)},
                    null,
                    null,
                    null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    attachment = transformCursorToAttachment(cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            close(cursor);
        }
        return attachment;

    }

    /**
     * Filters by bulletin and by the type's toString text. A null type throws inside the try and
     * gives an empty list.
     */
    public List<Attachment> getAttachmentsByTypeAndBulletinId(Context context,Attachment.AttachmentType type, int bulletinId){
        SQLiteDatabase db = MessagePlusBulletinDaoHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = null;
        List<Attachment> attachments = new ArrayList<>();
        try {
            cursor = db.query(AttachmentTable.getTableName(), null,
                    "BULLETIN_ID=? and ATTACHMENT_TYPE=?",
                    new String[]{String.valueOf(bulletinId), type.toString()},
                    null,
                    null,
                    "ATTACHMENT_TYPE,ATTACH_TIME");

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Attachment attachment = transformCursorToAttachment(cursor);
                    if (attachment != null) {
                        attachments.add(attachment);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            close(cursor);
        }
        return attachments;

    }

    /**
     * Works like getAttachmentIdsByBulletinId but keeps only IMAGE rows and sorts them by attach
     * time.
     */
    public List<Integer> getImageAttachmentIdsByBulletinId(Context context , int bulletinId) {
        SQLiteDatabase db = MessagePlusBulletinDaoHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = null;
        List<Integer> ids = new ArrayList<>();
        try {
            cursor = db.query(AttachmentTable.getTableName(),
                    new String[]{"ID"},
                    "BULLETIN_ID=? and ATTACHMENT_TYPE=?",
                    new String[]{String.valueOf(bulletinId), Attachment.AttachmentType.IMAGE.toString()},
                    null,
                    null,
                    "ATTACHMENT_TYPE,ATTACH_TIME");

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ids.add(cursor.getInt(cursor.getColumnIndexOrThrow("ID")));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            close(cursor);
        }
        return ids;
    }

    /**
     * Writes only IS_EXPIRED, for the row whose ID equals data.getId(), and returns the updated
     * row count (0 for an unknown id). Unlike the other methods, errors here are not caught and
     * reach the caller.
     */
    public int updateIsExpiredById(Context context,Attachment data) {
        SQLiteDatabase db = MessagePlusBulletinDaoHelper.getInstance(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("IS_EXPIRED", data.isExpired().toString());
        int updateCount = db.update(AttachmentTable.getTableName(),
                values,
                Table.getWhereString("ID"),
                new String[]{String.valueOf(data.getId())});
        return updateCount;
    }
}
