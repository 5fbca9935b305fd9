/*
 * Stores multi-message records keyed by a transaction id in the helper's database, and lists,
 * checks and deletes them. Each method takes its connection from the MessagePlusExtDaoHelper
 * singleton. Failures inside the try blocks become plain results instead of exceptions: -1 for an
 * insert, 0 deleted rows, a partial list, or false. Rows are read back oldest first by their
 * creation time.
 */
package com.ixvinix.talrenor.dao.ext;

import callbacks.PermissionRequester;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import chat.MultiMsg;

import com.ixvinix.talrenor.dbinfo.ext.MultiMsgTable;

import java.util.ArrayList;
import java.util.List;

public class MultiMsgDao {
    public final String TAG = "MultiMsgDao";

    private static MultiMsgDao instance;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static MultiMsgDao getInstance() {
        if (instance == null) {
            synchronized (MultiMsgDao.class) {
                if (instance == null) {
                    instance = new MultiMsgDao();
                }
            }
        }
        return instance;
    }

    private MultiMsgDao() {
    }

    public long createMultiMsg(Context context, String txId, String type, byte[] bytes){
        long result;
        // Opening the database sits outside the try, so a failure to open reaches the caller
        // instead of yielding -1.
        SQLiteDatabase db = MessagePlusExtDaoHelper.getInstance( context ).getWritableDatabase();
        try
        {
            ContentValues values = new ContentValues();
            values.put("TXID", txId);
            values.put("PAYLOAD_DATA", type);
            values.put("RAW_DATA", bytes);
            values.put("CREATE_TIME", PermissionRequester.getCurrentTime());

            // Returns the new row id; on any failure the catch sets -1 instead.
            result = db.insertOrThrow( MultiMsgTable.getTableName(), null, values );
        }
        catch(Exception e)
        {
            result = -1;
        }
        return result;
    }

    public int deleteMultiMsg(Context context, String txId) {
        // A result of 0 means either that no row had this TXID or that the delete failed; callers
        // cannot tell the two apart.
        SQLiteDatabase db = MessagePlusExtDaoHelper.getInstance(context).getWritableDatabase();
        try {
            return db.delete(
                    MultiMsgTable.getTableName(),
                    "TXID=? ",
                    new String[]{txId});
        } catch (Exception e) {
            return 0;
        }
    }

    public List<MultiMsg> getMultiMsg(Context context) {
        List<MultiMsg> multiMsgs = new ArrayList<MultiMsg>();
        SQLiteDatabase db = MessagePlusExtDaoHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = null;

        try {
            // Reads every row, ordered by CREATE_TIME ascending, so the oldest stored message
            // comes first.
            cursor = db.query( MultiMsgTable.getTableName(), null,  null, null, null,
                    null, "CREATE_TIME");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Rows with an empty TXID come back as null and are still added, so the list
                    // may hold null entries.
                    MultiMsg mt = transformCursorToMultiMsg(cursor);
                    multiMsgs.add(mt);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // return whatever was read so far
        } finally {
            close(cursor);
        }
        return multiMsgs;
    }

    /**
     * Builds a MultiMsg from the cursor's current row, taking msgType from PAYLOAD_DATA and data
     * from RAW_DATA. It returns null when TXID is null or empty. A missing column throws, which
     * getMultiMsg catches.
     */
    private MultiMsg transformCursorToMultiMsg(Cursor c) {
        MultiMsg multiMsg = null;
        String txidFromDB = c.getString(c.getColumnIndexOrThrow("TXID"));
        if (!TextUtils.isEmpty(txidFromDB)) {
            int id = c.getInt(c.getColumnIndexOrThrow("_id"));
            String txId = c.getString(c.getColumnIndexOrThrow("TXID"));
            String payloadData = c.getString(c.getColumnIndexOrThrow("PAYLOAD_DATA"));
            byte[] rawData = c.getBlob(c.getColumnIndexOrThrow("RAW_DATA"));
            multiMsg = new MultiMsg();
            multiMsg.txId = txId;
            multiMsg.msgType = payloadData;
            multiMsg.data = rawData;
        }
        return multiMsg;
    }

    /**
     * Check TxId is Existed or not
     *
     * @return true: if (TxId in db != null), false: if (TxId in db == null)
     */
    public boolean isExistedByTxId(Context context, String txId) {

        Cursor cursor = null;

        try {
            // Unlike the other methods, opening the database is inside the try, so an open failure
            // also gives false.
            SQLiteDatabase db = MessagePlusExtDaoHelper.getInstance( context ).getReadableDatabase();
            cursor = db.query(MultiMsgTable.getTableName(), null, "TXID=?", new String[]{txId}, null, null, null);
            if (cursor == null) {
                return false;
            } else if (cursor.getCount() <= 0) {
                return false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            close(cursor);
        }

        // TxId in db != null
        return true;
    }

    private void close(Cursor cursor) {
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            // errors are ignored
        }
    }

}
