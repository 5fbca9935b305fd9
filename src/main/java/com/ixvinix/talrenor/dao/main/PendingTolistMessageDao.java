/*
 * Keeps receiver lists (TO_LIST) stored against a TXID and GROUP_ID pair, with a CREATE_TIME for
 * each row, through one lazily created instance. Rows stay until they are looked up and removed by
 * that pair, aged out by CREATE_TIME, or cleared all at once. Each method opens the database
 * through MessagePlusMainDaoHelper and turns a failed query or write into null, -1 or 0.
 */
package com.ixvinix.talrenor.dao.main;

import callbacks.PermissionRequester;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;


import com.ixvinix.talrenor.dbinfo.Table;
import com.ixvinix.talrenor.dbinfo.main.PendingTolistMessageTable;


import android.database.sqlite.SQLiteDatabase;

public class PendingTolistMessageDao {
    private static final String TAG = "PendingTolistMessageDao";
    private static PendingTolistMessageDao instance;

    /**
     * The receiver list that arrived before its message, as TO_LIST holds it.
     */
    public static final class PendingTolistMessage {
        /**
         * The TO_LIST column value as stored, or null when that column is null.
         */
        public String toList;
    }

    private PendingTolistMessageDao() {
    }

    /**
     * Exceptions while closing are dropped so that the finally block in getByTxIdAndGroupId cannot
     * replace its result.
     */
    private void close(Cursor cursor) {
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
        }
    }

    public static PendingTolistMessageDao getInstance() {
        if (instance == null) {
            synchronized (PendingTolistMessageDao.class) {
                if (instance == null) {
                    instance = new PendingTolistMessageDao();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the result from the row's TO_LIST column alone.
     */
    private PendingTolistMessage transformCursorToPendingToListMessage(
            Cursor cursor) {
        cursor.getString(cursor
                .getColumnIndexOrThrow("TXID"));
        cursor.getString(cursor
                .getColumnIndexOrThrow("GROUP_ID"));
        String toList = cursor.getString(cursor
                .getColumnIndexOrThrow("TO_LIST"));

        PendingTolistMessage pendingTolistMessage = new PendingTolistMessage();
        pendingTolistMessage.toList = toList;
        return pendingTolistMessage;
    }

    /**
     * Stores a receiver list for one TXID and GROUP_ID pair, with CREATE_TIME from
     * PermissionRequester.getCurrentTimestamp(), and returns the new row id or -1 when the insert
     * throws. The database is opened before the try, so a failure there propagates to the caller.
     */
    public long createPendingToListMessage(
            Context context,
            String txId,
            String groupId,
            String toList) {
        SQLiteDatabase database = MessagePlusMainDaoHelper.getInstance(
                context).getWritableDatabase();
        long result = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("TXID", txId);
            values.put("GROUP_ID", groupId);
            values.put("TO_LIST", toList);
            values.put("CREATE_TIME", PermissionRequester.getCurrentTimestamp());
            result = database.insertWithOnConflict(
                    PendingTolistMessageTable.getTableName(), null, values, SQLiteDatabase.CONFLICT_NONE);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns the first row matching both TXID and GROUP_ID, or null when none matches or the
     * query or mapping throws; any further matches are ignored.
     */
    public PendingTolistMessage getByTxIdAndGroupId(
            Context context,
            String txId,
            String groupId) {
        Cursor cursor = null;
        PendingTolistMessage mPendingTolistMessage = null;
        SQLiteDatabase database = MessagePlusMainDaoHelper.getInstance(
                context).getReadableDatabase();
        try {
            cursor = database.query(
                            PendingTolistMessageTable.getTableName(), null,
                            "TXID=? AND GROUP_ID=?",
                            new String[]{txId, groupId}, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                mPendingTolistMessage = transformCursorToPendingToListMessage(cursor);
            }
        } catch (Exception e) {
        } finally {
            close(cursor);
        }
        return mPendingTolistMessage;
    }

    /**
     * Removes the rows for one TXID and GROUP_ID pair and returns the row count, or 0 on failure.
     * The clause is built by Table.getWhereString over both columns, and the two values are bound
     * in that order.
     */
    public int deleteByTxIdAndGroupId(
            Context context,
            String txId,
            String groupId) {
        SQLiteDatabase database = MessagePlusMainDaoHelper.getInstance(
                context).getWritableDatabase();
        int result = 0;
        try {
            result = database.delete(
                    PendingTolistMessageTable.getTableName(),
                    Table.getWhereString(new String[]{
                            "TXID",
                            "GROUP_ID"}),
                    new String[]{txId, groupId});
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Removes rows whose CREATE_TIME compares below expiredCreateDate. The argument is bound as
     * text, so it must use the same format as the timestamps createPendingToListMessage writes for
     * the comparison to mean earlier.
     */
    public int deleteByExpiredCreateDate(
            Context context,
            String expiredCreateDate) {
        SQLiteDatabase database = MessagePlusMainDaoHelper.getInstance(
                context).getWritableDatabase();
        int result = 0;
        try {
            result = database.delete(
                    PendingTolistMessageTable.getTableName(),
                    "CREATE_TIME<?",
                    new String[]{expiredCreateDate});
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Clears the table with a null where clause and returns the delete count, or 0 when it throws.
     */
    public int deleteAll(Context context) {
        SQLiteDatabase database = MessagePlusMainDaoHelper.getInstance(
                context).getWritableDatabase();
        int result = 0;
        try {
            result = database.delete(
                    PendingTolistMessageTable.getTableName(), null, null);
        } catch (Exception e) {
        }
        return result;
    }
}
