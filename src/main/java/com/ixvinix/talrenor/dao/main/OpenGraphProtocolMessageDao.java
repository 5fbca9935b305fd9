/*
 * Stores Open Graph link previews (URL, title, image URL and description) in the main message
 * database, keyed by message TXID and chat room, through one lazily created instance. Each method
 * opens the database through MessagePlusMainDaoHelper for the given Context. Errors inside a query
 * or write are caught and turned into null, -1 or 0. Rows are written one at a time by
 * createOpenGraphProtocolInfo and read back by TXID. They are removed by TXID, by a TXID list, by
 * chat room, all at once, or when no message row shares their TXID.
 */
package com.ixvinix.talrenor.dao.main;

import callbacks.PermissionRequester;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.util.AppUtils;

import com.ixvinix.talrenor.dbinfo.Table;
import com.ixvinix.talrenor.dbinfo.main.MessageTable;
import com.ixvinix.talrenor.dbinfo.main.OpenGraphProtocolInfoTable;
import com.ixvinix.talrenor.ui.chatroom.component.vo.OpenGraphProtocolInfo;

import java.util.List;

import android.database.sqlite.SQLiteDatabase;

public class OpenGraphProtocolMessageDao {
    public final String TAG = "OpenGraphProtocolMessageDao";
    /**
     * Set by the first getInstance call and then returned unchanged.
     */
    private static OpenGraphProtocolMessageDao instance;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private OpenGraphProtocolMessageDao() {
    }

    /**
     * Closes the cursor if it is still open.
     *
     * @param cursor to be closed
     */
    private void close(Cursor cursor) {
        // Any exception thrown while closing is dropped, so a call from a finally block never
        // replaces the method's return value.
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
        }
    }

    public static OpenGraphProtocolMessageDao getInstance() {
        if (instance == null) {
            synchronized (OpenGraphProtocolMessageDao.class) {
                if (instance == null) {
                    instance = new OpenGraphProtocolMessageDao();
                }
            }
        }
        return instance;
    }

    /**
     * Maps the current cursor row to an OpenGraphProtocolInfo, or returns null when TXID is null
     * or blank as AppUtils.isBlank judges it. A column missing from the row makes
     * getColumnIndexOrThrow throw IllegalArgumentException, which the caller catches.
     */
    private OpenGraphProtocolInfo transformCursorToOpenGraphProtocolInfo(
            Cursor cursor) {
        if (AppUtils.isBlank(cursor.getString(cursor
                .getColumnIndexOrThrow("TXID")))) {
            return null;
        }
        String txId = cursor.getString(cursor
                .getColumnIndexOrThrow("TXID"));
        String url = cursor.getString(cursor
                .getColumnIndexOrThrow("URL"));
        String title = cursor.getString(cursor
                .getColumnIndexOrThrow("TITLE"));
        String imageUrl = cursor.getString(cursor
                .getColumnIndexOrThrow("IMAGE_URL"));
        String description = cursor.getString(cursor
                .getColumnIndexOrThrow("DESCRIPTION"));

        OpenGraphProtocolInfo openGraphProtocolInfo = new OpenGraphProtocolInfo(txId, url, title, imageUrl, description);
        return openGraphProtocolInfo;
    }

    /**
     * Returns the preview stored for one TXID from the first matching row, or null when nothing
     * matches or the query throws.
     */
    public OpenGraphProtocolInfo getOpenGraphProtocolInfoByTxId(Context context, String txid) {
        Cursor cursor = null;
        try {
            cursor = MessagePlusMainDaoHelper.getInstance(context).getReadableDatabase().query(
                            OpenGraphProtocolInfoTable.getTableName(), null,
                            "TXID=?",
                            new String[]{txid}, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // A row whose mapping throws is skipped and the next row is tried, while a row
                // with a blank TXID returns null at once instead of moving on.
                do {
                    try {
                        return transformCursorToOpenGraphProtocolInfo(cursor);
                    } catch (Exception e) {
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            // Runs on every exit path, including the return inside the loop, so the cursor is
            // closed before the result reaches the caller.
            close(cursor);
        }
        return null;
    }

    /**
     * Inserts one preview row with CREATE_TIME from PermissionRequester.getCurrentTimestamp() and
     * returns its row id. It returns -1 when the insert fails, including a constraint conflict,
     * which CONFLICT_NONE raises as an exception that is caught below.
     */
    public long createOpenGraphProtocolInfo(Context context, String chatRoomId, String txid, String url, String title, String imageUrl, String description) {
        // Obtained outside the try, so a failure to open the database reaches the caller instead
        // of giving -1.
        SQLiteDatabase database = MessagePlusMainDaoHelper.getInstance(
                context).getWritableDatabase();
        long result = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("CHATROOM_ID", chatRoomId);
            values.put("TXID", txid);
            values.put("URL", url);
            values.put("TITLE", title);
            values.put("IMAGE_URL", imageUrl);
            values.put("DESCRIPTION", description);
            values.put("CREATE_TIME", PermissionRequester.getCurrentTimestamp());
            result = database.insertWithOnConflict(
                    OpenGraphProtocolInfoTable.getTableName(), null, values, SQLiteDatabase.CONFLICT_NONE);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Deletes every preview in one chat room and returns the row count; a null or empty chatRoomId
     * returns 0 without opening the database.
     */
    public int deleteOpenGraphProtocolInfoByChatRoomId(Context context, String chatRoomId) {
        int result = 0;
        if (TextUtils.isEmpty(chatRoomId)) {
            return result;
        }
        try {
            SQLiteDatabase database = MessagePlusMainDaoHelper.getInstance(
                    context).getWritableDatabase();
            // The clause comes from Table.getWhereString for CHATROOM_ID, with chatRoomId passed
            // as the single selection argument.
            result = database.delete(
                    OpenGraphProtocolInfoTable.getTableName(),
                    Table.getWhereString("CHATROOM_ID"),
                    new String[]{chatRoomId});
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Works like the chat room delete but is keyed on TXID; a null or empty txId gives 0.
     */
    public int deleteOpenGraphProtocolInfoByTxId(Context context, String txId) {
        int result = 0;
        if (TextUtils.isEmpty(txId)) {
            return result;
        }
        try {
            SQLiteDatabase database = MessagePlusMainDaoHelper.getInstance(
                    context).getWritableDatabase();
            result = database.delete(
                    OpenGraphProtocolInfoTable.getTableName(),
                    Table.getWhereString("TXID"),
                    new String[]{txId});
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * A null where clause matches every row, so the whole table is cleared.
     */
    public int deleteAllOpenGraphProtocolInfo(Context context) {
        int result = 0;
        try {
            SQLiteDatabase database = MessagePlusMainDaoHelper.getInstance(
                    context).getWritableDatabase();
            result = database.delete(
                    OpenGraphProtocolInfoTable.getTableName(), null, null);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Deletes the previews for many TXIDs in one transaction and returns the total removed, or 0
     * for a null or empty list or on any failure.
     */
    public int deleteOpenGraphProtocolInfoByTxIds(Context context, List<String> txIds) {
        // ids are deleted in chunks of this size
        int NUMBER = 1000;
        int result = 0;
        if (txIds == null || txIds.isEmpty()) {
            return result;
        }
        SQLiteDatabase database = MessagePlusMainDaoHelper.getInstance(
                context).getWritableDatabase();
        database.beginTransaction();
        try {
            int count = txIds.size();
            // Gives the number of chunks, rounded up with a floor of 1. For 2500 ids, 2500/1000 =
            // 2 with remainder 500, so there are 3 passes; exactly 1000 ids give 1 pass, and 5 ids
            // give 0 whole chunks, so also 1.
            int loopNumber = (count / NUMBER) > 0 ? ((count % NUMBER) == 0 ? (count / NUMBER) : (count / NUMBER + 1)) : 1;
            String txId;
            for (int i = 0; i < loopNumber; i++) {
                StringBuilder sb = new StringBuilder();
                // end is clamped to count, so with 2500 ids the third pass covers indexes 2000 to
                // 2499.
                int start = i * NUMBER, end = (start + NUMBER) < count ? (start + NUMBER) : count;
                for (int j = start; j < end; j++) {
                    txId = txIds.get(j);
                    sb.append("'");
                    // Each id is written as an SQL string literal with any single quote doubled,
                    // so an id a'b becomes 'a''b'.
                    sb.append(String.valueOf(txId).replace("'", "''"));
                    sb.append("'");
                    sb.append(",");
                }
                // Drops the trailing comma; each pass adds at least one id, so the list is never
                // empty here.
                if (sb.length() > 1) {
                    sb.delete(sb.length() - 1, sb.length());
                }
                String tempWhere = "TXID in ("
                        + sb.toString() + ")";
                // Every chunk's count is summed; all chunks share one transaction, so an exception
                // in any pass skips setTransactionSuccessful and the earlier deletes roll back
                // and 0 is returned.
                result += database.delete(
                        OpenGraphProtocolInfoTable.getTableName(), tempWhere,
                        new String[0]);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // Discards the partial sum so the caller sees 0, matching the rolled-back state.
            result = 0;
        } finally {
            // Always ends the transaction, which commits only when setTransactionSuccessful ran.
            database.endTransaction();
        }
        return result;
    }

    /**
     * Deletes every preview whose TXID appears in no row of the message table, using one NOT IN
     * subquery, and drops any error. Under SQL rules, a NULL TXID in the message table makes NOT
     * IN match nothing, so no row is deleted in that case.
     */
    public void deleteOrphanOpenGraphProtocolInfo(Context context) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("delete from ");
            sb.append(OpenGraphProtocolInfoTable.getTableName());
            sb.append(" where ");
            sb.append("TXID");
            sb.append(" not in ");
            sb.append("(select TXID from ");
            sb.append(MessageTable.getTableName() + ")");
            SQLiteDatabase database = MessagePlusMainDaoHelper.getInstance(
                    context).getWritableDatabase();
            database.execSQL(sb.toString());
        } catch (Exception e) {
        }
    }
}
