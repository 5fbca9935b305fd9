/*
 * Stores scheduled outgoing messages in a SQLite table where one TXID may own several rows,
 * reached through a lazily created singleton. createScheduleMessage writes one row, encoding the
 * sticker flag as Y or N, and transformCursorToScheduleMessage decodes it when rows are read back.
 * getScheduleMessages reads the whole table ordered by SCHEDULE_TIME then TXID and groups adjacent
 * rows that share a TXID, while getScheduleMessageByTxId returns the rows of a single TXID.
 * Failures are logged or swallowed and reported through return values rather than thrown.
 */
package com.ixvinix.talrenor.dao.main;

import app.common.DateTimeUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.ixvinix.talrenor.dbinfo.Table;
import com.ixvinix.talrenor.dbinfo.main.ScheduleMessageTable;

import app.chat.ScheduleMessage;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;

import android.database.sqlite.SQLiteDatabase;

public class ScheduleMessageDao {
    public final String TAG = ScheduleMessageDao.class.getSimpleName();
    private static ScheduleMessageDao instance;

    private ScheduleMessageDao() {
    }

    /**
     * Discards close errors so that cleanup in a finally block cannot throw.
     */
    private void close(Cursor cursor) {
        try {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Lazy creation with a second null check under the class lock, so two threads that both saw
     * null build only one instance.
     */
    public static ScheduleMessageDao getInstance() {
        if (null == instance) {
            synchronized (ScheduleMessageDao.class) {
                if (null == instance) {
                    instance = new ScheduleMessageDao();
                }
            }
        }
        return instance;
    }

    /**
     * 在SQLite中轉換ScheduleMessage
     */
    private ScheduleMessage transformCursorToScheduleMessage(Cursor cursor) {

        // A row with a blank TXID yields null instead of a ScheduleMessage; IS_STICKER reads as
        // true only for the exact text Y, so N, null or anything else gives false.
        if (!AppUtils.isBlank(cursor.getString(cursor.getColumnIndexOrThrow("TXID")))) {
            String txId = cursor.getString(cursor.getColumnIndexOrThrow("TXID"));
            String type = cursor.getString(cursor.getColumnIndexOrThrow("TYPE"));
            String UserId = cursor.getString(cursor.getColumnIndexOrThrow("USER_ID"));
            String GroupId = cursor.getString(cursor.getColumnIndexOrThrow("GROUP_ID"));
            String toId = cursor.getString(cursor.getColumnIndexOrThrow("TO_ID"));
            int toCount = cursor.getInt(cursor.getColumnIndexOrThrow("TO_COUNT"));
            String scheduleTime = cursor.getString(cursor.getColumnIndexOrThrow("SCHEDULE_TIME"));
            String text = cursor.getString(cursor.getColumnIndexOrThrow("TEXT"));
            String isSticker = cursor.getString(cursor.getColumnIndexOrThrow("IS_STICKER"));

            String fileName = cursor.getString(cursor.getColumnIndexOrThrow("FILENAME"));
            long attachLength = cursor.getLong(cursor.getColumnIndexOrThrow("ATTACH_LENGTH"));

            boolean bIsSticker = "Y".equals(isSticker);

            return new ScheduleMessage(txId, type, UserId, GroupId, toId, toCount, scheduleTime, text, bIsSticker, fileName, attachLength);
        }
        return null;
    }

    /**
     * 建立預約
     *
     * @return 建立成功的ScheduleMessage table的row ID。
     * @return -1 如果失敗
     */
    public long createScheduleMessage(Context context, String txId, String type, String userId, String groupId, String toId, int toCount, String scheduleTime, String text, boolean isSticker, String filename, long attachLength) {
        MessagePlusMainDaoHelper helper = MessagePlusMainDaoHelper.getInstance(context);

        // Stays -1 if building the values or the helper insert throws; otherwise it holds whatever
        // helper.insert returns.
        long result = -1;
        try {
            ContentValues cv = new ContentValues();
            // 為什麼是用這些欄位？要看ScheduleMessgae的TABLE欄位

            cv.put("TXID", txId);
            cv.put("TYPE", type);
            cv.put("USER_ID", userId);
            cv.put("GROUP_ID", groupId);
            cv.put("TO_ID", toId);
            cv.put("TO_COUNT", toCount);
            cv.put("SCHEDULE_TIME", scheduleTime);
            cv.put("TEXT", text);
            // Stored as Y or N text, matching the check in transformCursorToScheduleMessage.
            cv.put("IS_STICKER", isSticker ? "Y" : "N");
            cv.put("FILENAME", filename);
            cv.put("ATTACH_LENGTH", attachLength);

            // CREATE_TIME is stamped here but transformCursorToScheduleMessage does not read it
            // back.
            cv.put("CREATE_TIME", DateTimeUtils.getCurrentDateTime());

            result = helper.insert(ScheduleMessageTable.getTableName(), cv);
        } catch (Exception e) {
        }
        return result;
    }

    public int deleteScheduleMessageByTxId(Context context, String txId) {
        int result = 0;

        // Three outcomes: 0 for an empty txId, -1 if the delete throws, otherwise the helper's
        // result for the rows with that TXID.
        if (TextUtils.isEmpty(txId)) {
            return result;
        }

        try {
            MessagePlusMainDaoHelper helper = MessagePlusMainDaoHelper.getInstance(context);
            result = helper.delete(ScheduleMessageTable.getTableName(),
                    Table.getWhereString("TXID"),
                    new String[]{txId});
        } catch (Exception e) {
            result = -1;
        }
        return result;
    }

    /**
     * 用此 txId 可以取得原始送訊的預約
     */
    public List<ScheduleMessage> getScheduleMessageByTxId(Context context, String txId) {

        Cursor cursor = null;
        ArrayList<ScheduleMessage> sm_list = new ArrayList<>();

        try {

            // 取得可讀的SQLite底層EndPoint，抽象的SQLited
            SQLiteDatabase database = MessagePlusMainDaoHelper.getInstance(context).getReadableDatabase();

            cursor = database.query(ScheduleMessageTable.getTableName(), null, "TXID=?",
                    new String[]{txId}, null, null, null, null);

            // A conversion failure skips only that row; a query failure is logged, and the list
            // collected so far, possibly empty, is still returned.
            if (null != cursor && cursor.moveToFirst()) {

                do {
                    try {
                        ScheduleMessage sm = transformCursorToScheduleMessage(cursor);
                        sm_list.add(sm);
                    } catch (Exception e) {
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, "getScheduleMessageByTxId failed", e);
        } finally {
            close(cursor);
        }

        return sm_list;


    }

    /**
     * 讀取所有預約
     *
     * @return 一個陣列由ScheduleMessage組成。陣列的內容，來自讀取Database ScheduleMessage
     */
    public List<List<ScheduleMessage>> getScheduleMessages(Context context) {

        Cursor cursor = null;
        List<List<ScheduleMessage>> scheduleMessageList = new ArrayList<>();
        List<ScheduleMessage> tmpList = new ArrayList<>();

        try {

            // 取得可讀的SQLite底層EndPoint，抽象的SQLited
            SQLiteDatabase database = MessagePlusMainDaoHelper.getInstance(context).getReadableDatabase();

            // Ordering by SCHEDULE_TIME then TXID places rows of one TXID next to each other when
            // they share a schedule time; the grouping below merges only adjacent rows.
            cursor = database.query(ScheduleMessageTable.getTableName(), null, null, null, null, null, "SCHEDULE_TIME,TXID", null);

            if (null != cursor && cursor.moveToFirst()) {

                String lastTxId = null;
                // Starts from an empty list so the first row, with lastTxId still null, opens a
                // new group without emitting anything.
                List<ScheduleMessage> scListTmp = tmpList;
                do {

                    try {

                        // If the row converts to null, reading sm.txId throws and the inner catch
                        // skips that row.
                        ScheduleMessage sm = transformCursorToScheduleMessage(cursor);

                        // Trace: rows A, A, B give groups [A, A] then [B]; each change of TXID
                        // closes the current group, if it is non-empty, and starts another.
                        if (TextUtils.isEmpty(lastTxId) || !sm.txId.equals(lastTxId)) {
                            if (scListTmp.size() > 0) {
                                scheduleMessageList.add(scListTmp);
                            }
                            lastTxId = sm.txId;
                            scListTmp = new ArrayList<>();
                        }
                        scListTmp.add(sm);

                    } catch (Exception e) {
                    }


                } while (cursor.moveToNext());

                // Flushes the last group, which the loop never emits because no later change of
                // TXID follows it.
                if (scListTmp.size() > 0) {
                    scheduleMessageList.add(scListTmp);
                }

            }

        } catch (Exception e) {
            Log.e(TAG, "getScheduleMessages failed", e);
        } finally {
            close(cursor);
        }

        return scheduleMessageList;
    }


    /**
     * Rewrites FILENAME and ATTACH_LENGTH on every row with this TXID and returns how many rows
     * changed, or 0 on failure.
     */
    public int updateFileNameAndAttachLength(Context context, String txId, String filename, long attachLength) {
        int result = 0;
        try {
            SQLiteDatabase database = MessagePlusMainDaoHelper.getInstance(context).getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("FILENAME", filename);
            cv.put("ATTACH_LENGTH", attachLength);
            result = database.updateWithOnConflict(ScheduleMessageTable.getTableName(), cv, "TXID=?", new String[]{txId}, SQLiteDatabase.CONFLICT_NONE);
        } catch (Exception e) {
        }
        return result;
    }
}
