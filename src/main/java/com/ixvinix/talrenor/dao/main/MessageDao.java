/*
 * Stores, finds, updates and deletes chat message rows through MessagePlusMainDaoHelper. Messages
 * go in as ContentValues built by toContentValues and come back as Message2 objects rebuilt column
 * by column by transformCursorToMessage. Most public methods go through the private helpers
 * queryMessages, count, update, updateMessage and delete. Each helper closes its own cursor and
 * turns any exception into an empty or partial list, 0 or false, so callers get no database
 * errors. Values are bound as ? arguments, and IN lists are built with placeholders and withFirst
 * so the argument order matches. Many filters rely on unsent messages holding an empty SEND_TIME
 * and on SEND_TIME comparing as text.
 */
package com.ixvinix.talrenor.dao.main;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.chat.BinaryField;
import app.chat.CelebrityField;
import app.chat.Message2;
import app.chat.MessageAttachment;
import app.chat.RoomFlagUpdate;

import com.ixvinix.talrenor.dbinfo.main.ChatRoomTable;
import com.ixvinix.talrenor.dbinfo.main.MessageTable;
import com.ixvinix.talrenor.ui.chatroom.component.vo.MediaMsgVo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of MESSAGE. A message is keyed by its room and TXID; the same TXID may stand in several
 * rooms (a forwarded message). Flags are stored as "Y" or "N".
 * <p>
 * Schedule messages wait in the table with an empty CHATROOM_ID until they are sent. CREATE_TIME
 * and UPDATE_TIME hold epoch milliseconds.
 */
public class MessageDao {

    /**
     * The shared key filter; its arguments must come room first, then TXID.
     */
    private static final String ROOM_AND_TXID = "CHATROOM_ID=? AND TXID=?";

    /**
     * Created on first use by getInstance and kept for the life of the process.
     */
    private static MessageDao instance;

    private MessageDao() {
    }

    /**
     * Checks once without the lock for speed, then again inside the lock, so that two threads
     * arriving together still build only one instance.
     */
    public static MessageDao getInstance() {
        if (instance == null) {
            synchronized (MessageDao.class) {
                if (instance == null) {
                    instance = new MessageDao();
                }
            }
        }
        return instance;
    }

    /**
     * Swallows any error from closing, so a finally block that calls it cannot replace the
     * method's result with an exception.
     */
    private void close(Cursor cursor) {
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
        }
    }

    private static String yn(boolean value) {
        return value ? "Y" : "N";
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Throws when the cursor has no such column; every caller runs inside a try that catches it.
     */
    private static String column(Cursor cursor, String name) {
        return cursor.getString(cursor.getColumnIndexOrThrow(name));
    }

    /**
     * A null or non-numeric value gives 0, because Integer.parseInt throws and the catch returns
     * 0; for example "12" gives 12 and "" gives 0.
     */
    private static int intColumn(Cursor cursor, String name) {
        try {
            return Integer.parseInt(column(cursor, name));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Rebuilds a message from the current cursor row. Only flags written with yn are turned back
     * into booleans by comparing with "Y"; IS_READ, IS_ENTER_OR_LEAVE, IS_DOWNLOAD_OK and
     * IS_LETTER come back as the raw stored strings. Values the table does not hold are passed as
     * null or false.
     */
    private Message2 transformCursorToMessage(Cursor cursor) {
        BinaryField binaryField = new BinaryField(
                "Y".equals(column(cursor, MessageTable.IS_LOCAL)),
                "Y".equals(column(cursor, MessageTable.IS_HISTORY)),
                column(cursor, MessageTable.IS_READ),
                column(cursor, MessageTable.IS_ENTER_OR_LEAVE),
                column(cursor, MessageTable.IS_DOWNLOAD_OK),
                "Y".equals(column(cursor, MessageTable.IS_STICKER)),
                column(cursor, MessageTable.IS_LETTER),
                "Y".equals(column(cursor, MessageTable.IS_FORWARD)),
                "Y".equals(column(cursor, MessageTable.IS_SECURITY)));
        // Only SEND_TIME and TO_ID are stored for this part; its other slots come back as null.
        RoomFlagUpdate timeField = new RoomFlagUpdate(null, column(cursor, MessageTable.SEND_TIME),
                column(cursor, MessageTable.TO_ID), null, null);
        MessageAttachment mediaField = new MessageAttachment(column(cursor, MessageTable.FILENAME),
                column(cursor, MessageTable.CONTENT_TYPE), column(cursor, MessageTable.FILE_URL),
                column(cursor, MessageTable.ICON_URL), column(cursor, MessageTable.EXPIRE_TIME),
                intColumn(cursor, MessageTable.ATTACH_LENGTH));
        CelebrityField celebrityField = new CelebrityField(column(cursor, MessageTable.FANS),
                column(cursor, MessageTable.APP_ADMIN), column(cursor, MessageTable.APP_ADMIN_NAME),
                column(cursor, MessageTable.PROCESS_TYPE));
        return new Message2(column(cursor, MessageTable.TXID), column(cursor, MessageTable.TYPE),
                column(cursor, MessageTable.STATUS), column(cursor, MessageTable.FROM_ID), null,
                column(cursor, MessageTable.TEXT), column(cursor, MessageTable.CHATROOM_ID),
                column(cursor, MessageTable.CREATER), intColumn(cursor, MessageTable.TO_COUNT), false,
                column(cursor, MessageTable.COUPON_ID), column(cursor, MessageTable.PROMOTE_TEXT),
                column(cursor, MessageTable.PROMOTE_SET), column(cursor, MessageTable.ORI_MSG_TXID),
                column(cursor, MessageTable.QNR_MESSAGE_ID), column(cursor, MessageTable.TAG_MAP),
                binaryField, timeField, mediaField, celebrityField);
    }

    /**
     * Builds the full row for an insert. The nested field objects must be non-null, or the
     * NullPointerException ends the insert in the caller's catch. Text columns go through orEmpty,
     * so an unsent message stores SEND_TIME as '' rather than NULL; the SEND_TIME<>'' and
     * SEND_TIME='' filters below depend on that. Media, celebrity and promotion columns are stored
     * as given and may be NULL.
     */
    private ContentValues toContentValues(Message2 message) {
        ContentValues cv = new ContentValues();
        // One clock reading is used for both CREATE_TIME and UPDATE_TIME, so a new row has equal
        // values in both.
        String now = String.valueOf(System.currentTimeMillis());
        BinaryField binaryField = message.binaryField;
        RoomFlagUpdate timeField = message.timeField;
        MessageAttachment mediaField = message.mediaField;
        CelebrityField celebrityField = message.celebrityField;
        cv.put(MessageTable.TXID, message.txId);
        cv.put(MessageTable.CHATROOM_ID, orEmpty(message.chatRoomId));
        cv.put(MessageTable.TEXT, orEmpty(message.text));
        cv.put(MessageTable.TYPE, orEmpty(message.type));
        cv.put(MessageTable.FROM_ID, orEmpty(message.fromId));
        cv.put(MessageTable.TO_ID, orEmpty(timeField.toId));
        cv.put(MessageTable.TO_COUNT, String.valueOf(message.toCount));
        cv.put(MessageTable.STATUS, orEmpty(message.status));
        cv.put(MessageTable.IS_LOCAL, yn(binaryField.isLocal));
        cv.put(MessageTable.IS_HISTORY, yn(binaryField.isHistory));
        cv.put(MessageTable.IS_LETTER, orEmpty(binaryField.isLetter));
        cv.put(MessageTable.CREATER, orEmpty(message.creator));
        cv.put(MessageTable.IS_READ, orEmpty(binaryField.isRead));
        cv.put(MessageTable.SEND_TIME, orEmpty(timeField.sendTime));
        cv.put(MessageTable.CREATE_TIME, now);
        cv.put(MessageTable.UPDATE_TIME, now);
        cv.put(MessageTable.IS_FORWARD, yn(binaryField.isForward));
        cv.put(MessageTable.FILENAME, orEmpty(mediaField.fileName));
        cv.put(MessageTable.FILE_URL, mediaField.fileUrl);
        cv.put(MessageTable.ATTACH_LENGTH, String.valueOf(mediaField.fileSize));
        cv.put(MessageTable.ICON_URL, mediaField.iconUrl);
        cv.put(MessageTable.CONTENT_TYPE, mediaField.contentType);
        cv.put(MessageTable.EXPIRE_TIME, mediaField.expireTime);
        cv.put(MessageTable.IS_ENTER_OR_LEAVE, orEmpty(binaryField.isEnterOrLeave));
        cv.put(MessageTable.IS_DOWNLOAD_OK, orEmpty(binaryField.isDownloadOK));
        cv.put(MessageTable.IS_STICKER, yn(binaryField.isSticker));
        cv.put(MessageTable.IS_SECURITY, yn(binaryField.isSecurity));
        cv.put(MessageTable.FANS, celebrityField.fans);
        cv.put(MessageTable.APP_ADMIN, celebrityField.appAdmin);
        cv.put(MessageTable.APP_ADMIN_NAME, celebrityField.appAdminName);
        cv.put(MessageTable.PROCESS_TYPE, celebrityField.processType);
        cv.put(MessageTable.QNR_MESSAGE_ID, message.qnrMessageId);
        cv.put(MessageTable.PROMOTE_TEXT, message.promoteText);
        cv.put(MessageTable.PROMOTE_SET, message.promoteSet);
        cv.put(MessageTable.TAG_MAP, message.tagMap);
        cv.put(MessageTable.COUPON_ID, message.couponId);
        cv.put(MessageTable.ORI_MSG_TXID, message.oriMsgTxId);
        // Every row written here has an empty SCHEDULE_TIME, so it is left out of the schedule
        // queries.
        cv.put(MessageTable.SCHEDULE_TIME, "");
        return cv;
    }

    /**
     * If a read fails partway through, the rows read so far are still returned. A null orderBy or
     * limit leaves that clause out.
     */
    private ArrayList<Message2> queryMessages(Context context, String selection, String[] selectionArgs,
                                              String orderBy, String limit) {
        ArrayList<Message2> messages = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = MessagePlusMainDaoHelper.getInstance(context).query(MessageTable.getTableName(), null,
                    selection, selectionArgs, null, null, orderBy, limit);
            while (cursor != null && cursor.moveToNext()) {
                messages.add(transformCursorToMessage(cursor));
            }
        } catch (Exception e) {
        } finally {
            close(cursor);
        }
        return messages;
    }

    /**
     * Returns the single COUNT(*) value, or 0 when the query fails or yields no row.
     */
    private int count(Context context, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = MessagePlusMainDaoHelper.getInstance(context).query(MessageTable.getTableName(),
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
     * Adds a fresh UPDATE_TIME to the caller's values before writing, so every update path stamps
     * the row. Returns the number of rows changed, or 0 on error.
     */
    private int update(Context context, ContentValues values, String selection, String[] selectionArgs) {
        try {
            values.put(MessageTable.UPDATE_TIME, String.valueOf(System.currentTimeMillis()));
            return MessagePlusMainDaoHelper.getInstance(context).update(MessageTable.getTableName(), values,
                    selection, selectionArgs);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * An empty room or txId returns 0 without touching the database. Schedule rows, whose
     * CHATROOM_ID is empty, therefore cannot be changed through this path;
     * updateScheduleToChatRoom calls update directly.
     */
    private int updateMessage(Context context, String chatRoomId, String txId, ContentValues values) {
        if (TextUtils.isEmpty(chatRoomId) || TextUtils.isEmpty(txId)) {
            return 0;
        }
        return update(context, values, ROOM_AND_TXID, new String[]{chatRoomId, txId});
    }

    private int delete(Context context, String selection, String[] selectionArgs) {
        try {
            return MessagePlusMainDaoHelper.getInstance(context).delete(MessageTable.getTableName(), selection,
                    selectionArgs);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Builds the ? list for an IN clause: 3 gives "?,?,?" and 0 gives "". Callers check for an
     * empty list first, because "IN ()" would be an SQL error.
     */
    private static String placeholders(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(i == 0 ? "?" : ",?");
        }
        return builder.toString();
    }

    /**
     * Puts the room id ahead of the txIds so the arguments line up with "CHATROOM_ID=? AND TXID IN
     * (...)". For example, "r" with [a, b] gives [r, a, b].
     */
    private static String[] withFirst(String first, List<String> rest) {
        String[] args = new String[rest.size() + 1];
        args[0] = first;
        for (int i = 0; i < rest.size(); i++) {
            args[i + 1] = rest.get(i);
        }
        return args;
    }

    /**
     * Returns true when the row went in. The parameters follow Message2's constructor.
     */
    public boolean createMessage(Context context, String txId, String type, String status, String fromId,
                                 String clientKey, String text, int toCount, String creator, String chatRoomId,
                                 String couponId, String promoteText, String promoteSet, String oriMsgTxId,
                                 String qnrMessageId, String tagMap, BinaryField binaryField,
                                 RoomFlagUpdate timeField, MessageAttachment mediaField,
                                 CelebrityField celebrityField) {
        // The message is built only to reuse toContentValues; its boolean argument is fixed to
        // false.
        Message2 message = new Message2(txId, type, status, fromId, clientKey, text, chatRoomId, creator, toCount,
                false, couponId, promoteText, promoteSet, oriMsgTxId, qnrMessageId, tagMap, binaryField, timeField,
                mediaField, celebrityField);
        try {
            // A row id of 0 or more counts as success; a negative id or any exception, such as a
            // null field object, gives false.
            return MessagePlusMainDaoHelper.getInstance(context).insert(MessageTable.getTableName(),
                    toContentValues(message)) >= 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Inserts the messages in one transaction and returns how many rows went in.
     */
    public int createMessageList(Context context, List<Message2> messages) {
        // A row that fails to insert is not counted and does not stop the loop. An exception,
        // including one from a null list or null fields, skips setTransactionSuccessful, so
        // endTransaction rolls back every row and 0 is returned.
        int count = 0;
        SQLiteDatabase db = MessagePlusMainDaoHelper.getInstance(context).getWritableDatabase();
        db.beginTransaction();
        try {
            for (Message2 message : messages) {
                if (db.insert(MessageTable.getTableName(), null, toContentValues(message)) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            count = 0;
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * The txIds come as one list of quoted SQL literals ('a','b''c'); each stored pair is returned
     * as txId + "_" + chatRoomId.
     */
    public List<String> getExistedMsgTxIdAndChatRoomIdListByTxIds(Context context, String quotedTxIds) {
        ArrayList<String> keys = new ArrayList<>();
        if (TextUtils.isEmpty(quotedTxIds)) {
            return keys;
        }
        ArrayList<String> txIds = new ArrayList<>();
        // Splitting on "','" and then trimming the outer quotes undoes the quoting. For example,
        // 'a','b''c' splits into 'a and b''c', trims to a and b''c, and after the doubled quote is
        // restored gives a and b'c. The values are then bound as arguments, not pasted into the
        // SQL. The split always yields at least one entry, so the IN list is never empty.
        for (String quoted : quotedTxIds.split("','")) {
            String txId = quoted;
            if (txId.startsWith("'")) {
                txId = txId.substring(1);
            }
            if (txId.endsWith("'")) {
                txId = txId.substring(0, txId.length() - 1);
            }
            txIds.add(txId.replace("''", "'"));
        }
        Cursor cursor = null;
        try {
            cursor = MessagePlusMainDaoHelper.getInstance(context).query(MessageTable.getTableName(),
                    new String[]{MessageTable.TXID, MessageTable.CHATROOM_ID},
                    "TXID IN (" + placeholders(txIds.size()) + ")", txIds.toArray(new String[0]),
                    null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                // A txId that stands in two rooms yields two keys, one per room, for example
                // "t1_r1" and "t1_r2".
                keys.add(cursor.getString(0) + "_" + cursor.getString(1));
            }
        } catch (Exception e) {
        } finally {
            close(cursor);
        }
        return keys;
    }

    public int getMessageCount(Context context) {
        return count(context, null, null);
    }

    public int getMessageCountByTxId(Context context, String txId) {
        return count(context, "TXID=?", new String[]{txId});
    }

    public int getMessageCountByChatRoomId(Context context, String chatRoomId) {
        return count(context, "CHATROOM_ID=?", new String[]{chatRoomId});
    }

    /**
     * Messages sent before the time stamp (SEND_TIME compares as text).
     */
    public int getMessageCountByTimeStamp(Context context, String timeStamp) {
        // Unsent rows are left out. The text comparison matches numeric order only for strings of
        // the same length, for example "1500" < "1600".
        return count(context, "SEND_TIME<>'' AND SEND_TIME<?", new String[]{timeStamp});
    }

    /**
     * Up to limit messages sent before the time stamp, by room id.
     */
    public Map<String, List<Message2>> getAllMessagesByTimeStamp(Context context, String timeStamp, int limit) {
        // LinkedHashMap keeps rooms in the order of their oldest matching message.
        LinkedHashMap<String, List<Message2>> map = new LinkedHashMap<>();
        // The limit caps the total over all rooms, not each room. Rows come oldest first, so each
        // room's list is also oldest first.
        for (Message2 message : queryMessages(context, "SEND_TIME<>'' AND SEND_TIME<?", new String[]{timeStamp},
                "SEND_TIME", String.valueOf(limit))) {
            List<Message2> list = map.get(message.chatRoomId);
            if (list == null) {
                list = new ArrayList<>();
                map.put(message.chatRoomId, list);
            }
            list.add(message);
        }
        return map;
    }

    public Message2 getMessageByTxId(Context context, String txId) {
        // With a txId that stands in several rooms, the row picked is whichever the database
        // returns first, as no order is given.
        ArrayList<Message2> messages = queryMessages(context, "TXID=?", new String[]{txId}, null, "1");
        return messages.isEmpty() ? null : messages.get(0);
    }

    /** The replies sent to a questionnaire message, newest first, at most limit of them. */
    public List<Message2> getMessagesByQnrMessageId(Context context, String qnrMessageId, int limit) {
        return queryMessages(context, MessageTable.QNR_MESSAGE_ID + "=?", new String[]{qnrMessageId},
                MessageTable.SEND_TIME + " DESC", String.valueOf(limit));
    }

    public Message2 getMessageByTxIdAndRoomId(Context context, String txId, String chatRoomId) {
        // The arguments follow ROOM_AND_TXID's order, room first.
        ArrayList<Message2> messages = queryMessages(context, ROOM_AND_TXID, new String[]{chatRoomId, txId}, null, "1");
        return messages.isEmpty() ? null : messages.get(0);
    }

    public List<Message2> getMultipleMessageByTxId(Context context, String txId) {
        return queryMessages(context, "TXID=?", new String[]{txId}, null, null);
    }

    public List<Message2> getMessageByRoomIdAndInTxIds(Context context, String chatRoomId, List<String> txIds) {
        if (txIds == null || txIds.isEmpty()) {
            return new ArrayList<>();
        }
        // An empty or null txIds list returns an empty list, because an empty IN list is not valid
        // SQL.
        return queryMessages(context, "CHATROOM_ID=? AND TXID IN (" + placeholders(txIds.size()) + ")",
                withFirst(chatRoomId, txIds), null, null);
    }

    /**
     * The room's newest message: the greatest SEND_TIME, with unsent ones (empty SEND_TIME) last
     * of all, as the room's message list sorts them.
     */
    public Message2 getLastMessageByChatRoom(Context context, String chatRoomId) {
        // SEND_TIME='' is 1 for an unsent row, so DESC puts unsent rows ahead of sent ones. When
        // the room has any unsent message, the one with the greatest TXID is returned; otherwise
        // the one with the latest SEND_TIME.
        ArrayList<Message2> messages = queryMessages(context, "CHATROOM_ID=?", new String[]{chatRoomId},
                "SEND_TIME='' DESC, SEND_TIME DESC, TXID DESC", "1");
        return messages.isEmpty() ? null : messages.get(0);
    }

    public Message2 getFirstMessageByChatRoomAndSendTime(Context context, String chatRoomId, String sendTime) {
        // Returns the earliest message at or after sendTime, with TXID breaking ties. A sendTime
        // of "" matches every row, and then an unsent row, whose '' sorts lowest, comes first.
        ArrayList<Message2> messages = queryMessages(context, "CHATROOM_ID=? AND SEND_TIME>=?",
                new String[]{chatRoomId, sendTime}, "SEND_TIME, TXID", "1");
        return messages.isEmpty() ? null : messages.get(0);
    }

    /**
     * A page of the room's messages in send order, for a backup.
     */
    public List<Message2> getChatRoomBackupMessages(Context context, String chatRoomId, int offset, int limit) {
        // The limit clause is SQLite's "offset,limit" form, for example "200,100" for the third
        // page of 100. Because '' sorts lowest, unsent messages come at the start of the first
        // page.
        return queryMessages(context, "CHATROOM_ID=?", new String[]{chatRoomId}, "SEND_TIME, TXID",
                offset + "," + limit);
    }

    /**
     * Local messages of the room that were not confirmed sent yet.
     */
    public List<Message2> getUnsyncMsgsByChatRoomId(Context context, String chatRoomId) {
        // Only rows the device wrote itself (IS_LOCAL='Y') that still have no SEND_TIME.
        return queryMessages(context, "CHATROOM_ID=? AND IS_LOCAL='Y' AND SEND_TIME=''", new String[]{chatRoomId},
                "TXID", null);
    }

    public boolean isMessageHasSentTime(Context context, String chatRoomId, String txId) {
        // A stored literal 'null' string is treated as no send time, just like ''.
        return count(context, ROOM_AND_TXID + " AND SEND_TIME<>'' AND SEND_TIME<>'null'",
                new String[]{chatRoomId, txId}) > 0;
    }

    /**
     * Returns {TYPE, CREATER} of the message, or null when there is none.
     */
    public String[] getMessageTypeAndCreatorByRoomIdAndTxId(Context context, String chatRoomId, String txId) {
        // The argument order is swapped here on purpose: getMessageByTxIdAndRoomId takes txId
        // first.
        Message2 message = getMessageByTxIdAndRoomId(context, txId, chatRoomId);
        return message == null ? null : new String[]{message.type, message.creator};
    }

    public int getMessageCountByChatRoomIdQueryWords(Context context, String chatRoomId, String queryWords) {
        // Any % or _ inside queryWords keeps its LIKE wildcard meaning. SQLite's LIKE ignores case
        // for ASCII letters.
        return count(context, "CHATROOM_ID=? AND TEXT LIKE ?", new String[]{chatRoomId, "%" + queryWords + "%"});
    }

    /**
     * The room's messages whose text holds the query words, newest first; offset and limit page
     * through them.
     */
    public List<Message2> getMessagesByChatRoomIdQueryWords(Context context, String chatRoomId, String queryWords,
                                                            int offset, int limit) {
        return queryMessages(context, "CHATROOM_ID=? AND TEXT LIKE ?", new String[]{chatRoomId, "%" + queryWords + "%"},
                MessageTable.SEND_TIME + " DESC", offset + "," + limit);
    }

    /**
     * For each room with messages whose text holds the query words, how many there are; the room
     * with the latest such message first.
     */
    public Map<String, Integer> getMessagesCountMapByQueryWords(Context context, String queryWords) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            // Schedule rows, which have an empty CHATROOM_ID, are excluded. Rows are grouped per
            // room, and rooms are ordered by their greatest SEND_TIME.
            cursor = MessagePlusMainDaoHelper.getInstance(context).query(MessageTable.getTableName(),
                    new String[]{MessageTable.CHATROOM_ID, "COUNT(*)"}, "CHATROOM_ID<>'' AND TEXT LIKE ?",
                    new String[]{"%" + queryWords + "%"}, MessageTable.CHATROOM_ID, null,
                    "MAX(" + MessageTable.SEND_TIME + ") DESC");
            while (cursor != null && cursor.moveToNext()) {
                counts.put(cursor.getString(0), cursor.getInt(1));
            }
        } catch (Exception e) {
        } finally {
            close(cursor);
        }
        return counts;
    }

    /**
     * The messages of the room (txIds among the given ones, or all) whose txId stands in no other
     * row, so their files belong to them alone.
     */
    public List<Message2> getMessageTxIdByChatRoomIdAndTxIdsUniqueInTable(Context context, String chatRoomId,
                                                                          List<String> txIds) {
        if (txIds == null || txIds.isEmpty()) {
            return new ArrayList<>();
        }
        // The subquery keeps only txIds that occur in exactly one row of the whole table. For
        // example, a txId forwarded into rooms r1 and r2 has two rows and is dropped, even if it
        // is among the given txIds.
        return queryMessages(context, "CHATROOM_ID=? AND TXID IN (" + placeholders(txIds.size())
                + ") AND TXID IN (SELECT TXID FROM " + MessageTable.getTableName()
                + " GROUP BY TXID HAVING COUNT(*)=1)", withFirst(chatRoomId, txIds), null, null);
    }

    /**
     * The same uniqueness test as above, applied to every message of the room.
     */
    public List<Message2> getMessageTxIdByChatRoomIdAndUniqueInTable(Context context, String chatRoomId) {
        return queryMessages(context, "CHATROOM_ID=? AND TXID IN (SELECT TXID FROM " + MessageTable.getTableName()
                + " GROUP BY TXID HAVING COUNT(*)=1)", new String[]{chatRoomId}, null, null);
    }

    /**
     * Delete methods return the number of rows removed, or 0 when the delete throws.
     */
    public int deleteMessageByChatRoomIdAndTxId(Context context, String chatRoomId, String txId) {
        return delete(context, ROOM_AND_TXID, new String[]{chatRoomId, txId});
    }

    public int deleteMessageByChatRoomIdAndTxIds(Context context, String chatRoomId, List<String> txIds) {
        if (txIds == null || txIds.isEmpty()) {
            return 0;
        }
        // An empty list returns 0 before building the SQL, for the same reason as the IN queries.
        return delete(context, "CHATROOM_ID=? AND TXID IN (" + placeholders(txIds.size()) + ")",
                withFirst(chatRoomId, txIds));
    }

    public int deleteMessageByChatRoom(Context context, String chatRoomId) {
        // Removes every message of the room, but not copies of the same TXIDs kept in other rooms.
        return delete(context, "CHATROOM_ID=?", new String[]{chatRoomId});
    }

    public int updateMessageAsRead(Context context, String chatRoomId, String txId) {
        ContentValues values = new ContentValues();
        values.put(MessageTable.IS_READ, "Y");
        return updateMessage(context, chatRoomId, txId, values);
    }

    /**
     * Marks the room's own messages that were delivered or sent as read.
     */
    public int updateLocalMessagesAsRead(Context context, String chatRoomId) {
        ContentValues values = new ContentValues();
        values.put(MessageTable.IS_READ, "Y");
        // Only rows whose STATUS is one of the two values in the filter below move to this status;
        // local rows with any other status keep it.
        values.put(MessageTable.STATUS, "@read?");
        return update(context, values, "CHATROOM_ID=? AND IS_LOCAL='Y' AND STATUS IN ('@delivered?','@sent?')",
                new String[]{chatRoomId});
    }

    public int batchUpdateMessagesAsRead(Context context, List<String> txIds) {
        if (txIds == null || txIds.isEmpty()) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put(MessageTable.IS_READ, "Y");
        values.put(MessageTable.STATUS, "@read?");
        // Not limited to a room, so every row with a listed TXID is changed, including copies in
        // other rooms.
        return update(context, values, "TXID IN (" + placeholders(txIds.size()) + ")", txIds.toArray(new String[0]));
    }

    /**
     * A null isRead or sendTime leaves that column as it is.
     */
    public int updateMessageStatusAndSendTime(Context context, String chatRoomId, String txId, String status,
                                              String isRead, String sendTime) {
        ContentValues values = new ContentValues();
        // A null status is stored as "", not left unchanged.
        values.put(MessageTable.STATUS, orEmpty(status));
        if (isRead != null) {
            values.put(MessageTable.IS_READ, isRead);
        }
        if (sendTime != null) {
            values.put(MessageTable.SEND_TIME, sendTime);
        }
        return updateMessage(context, chatRoomId, txId, values);
    }

    public int updateMessageStatusAndToCountAndIsRead(Context context, String chatRoomId, String txId,
                                                      String status, int toCount, String isRead) {
        ContentValues values = new ContentValues();
        values.put(MessageTable.STATUS, orEmpty(status));
        values.put(MessageTable.TO_COUNT, String.valueOf(toCount));
        // Unlike the method above, a null isRead here overwrites IS_READ with "".
        values.put(MessageTable.IS_READ, orEmpty(isRead));
        return updateMessage(context, chatRoomId, txId, values);
    }

    /**
     * Marks the message sent (the server took it); a null sendTime leaves SEND_TIME as it is.
     */
    public int updateMessageToSend(Context context, String chatRoomId, String txId, String sendTime) {
        ContentValues values = new ContentValues();
        values.put(MessageTable.STATUS, "@sent?");
        if (sendTime != null) {
            values.put(MessageTable.SEND_TIME, sendTime);
        }
        return updateMessage(context, chatRoomId, txId, values);
    }

    public int updateMessageTypeAndText(Context context, String chatRoomId, String txId, String type, String text) {
        ContentValues values = new ContentValues();
        values.put(MessageTable.TYPE, orEmpty(type));
        values.put(MessageTable.TEXT, orEmpty(text));
        return updateMessage(context, chatRoomId, txId, values);
    }

    /**
     * A null sendTime leaves SEND_TIME as it is.
     */
    public int updateMessageTextAndSendTime(Context context, String chatRoomId, String txId, String text,
                                            String sendTime) {
        ContentValues values = new ContentValues();
        values.put(MessageTable.TEXT, orEmpty(text));
        if (sendTime != null) {
            values.put(MessageTable.SEND_TIME, sendTime);
        }
        return updateMessage(context, chatRoomId, txId, values);
    }

    public int updateMessageAttachFileNameAndAttachLength(Context context, String chatRoomId, String txId,
                                                          String fileName, long attachLength) {
        ContentValues values = new ContentValues();
        values.put(MessageTable.FILENAME, orEmpty(fileName));
        values.put(MessageTable.ATTACH_LENGTH, String.valueOf(attachLength));
        return updateMessage(context, chatRoomId, txId, values);
    }

    public int updateMessageDownloadStatus(Context context, String chatRoomId, String txId, String isDownloadOK) {
        ContentValues values = new ContentValues();
        values.put(MessageTable.IS_DOWNLOAD_OK, orEmpty(isDownloadOK));
        return updateMessage(context, chatRoomId, txId, values);
    }

    public int updateMessageEmojiReactionListAndSelfEmoji(Context context, String chatRoomId, String txId,
                                                          String emojiReactionList, String selfEmoji) {
        ContentValues values = new ContentValues();
        // These values are stored as given, so null clears the column.
        values.put(MessageTable.EMOJI_REACTION_LIST, emojiReactionList);
        values.put(MessageTable.SELF_EMOJI, selfEmoji);
        return updateMessage(context, chatRoomId, txId, values);
    }

    /**
     * The uploaded file's address (FILE_URL), icon address, expiry (EXPIRE_TIME) and length.
     */
    public int updateMessageFileInfo(Context context, String chatRoomId, String txId, String filePath,
                                     String thumbPath, String fileHash, int length) {
        ContentValues values = new ContentValues();
        values.put(MessageTable.FILE_URL, filePath);
        values.put(MessageTable.ICON_URL, thumbPath);
        // fileHash is stored in the EXPIRE_TIME column. MessageAttachment reads that column back
        // as its expiry value.
        values.put(MessageTable.EXPIRE_TIME, fileHash);
        values.put(MessageTable.ATTACH_LENGTH, String.valueOf(length));
        return updateMessage(context, chatRoomId, txId, values);
    }

    public int updateMessageToIdAndToCount(Context context, String chatRoomId, String txId, String toId,
                                           int toCount) {
        ContentValues values = new ContentValues();
        values.put(MessageTable.TO_ID, orEmpty(toId));
        values.put(MessageTable.TO_COUNT, String.valueOf(toCount));
        return updateMessage(context, chatRoomId, txId, values);
    }

    public List<Message2> getScheduleMessages(Context context) {
        // Rows with a non-empty SCHEDULE_TIME are listed in that column's text order.
        return queryMessages(context, "SCHEDULE_TIME<>''", null, "SCHEDULE_TIME", null);
    }

    public List<Message2> getScheduleMessagesByTxiId(Context context, String txId) {
        return queryMessages(context, "SCHEDULE_TIME<>'' AND TXID=?", new String[]{txId}, null, null);
    }

    public int deleteScheduleMessages(Context context) {
        // Deletes every pending schedule row at once, whatever room it will later go to.
        return delete(context, "SCHEDULE_TIME<>''", null);
    }

    /**
     * Moves a sent schedule message into its room.
     */
    public int updateScheduleToChatRoom(Context context, String txId, String sendTime, String chatRoomId,
                                        String creator, String status) {
        ContentValues values = new ContentValues();
        // Matches by TXID alone because schedule rows have no room yet. Clearing SCHEDULE_TIME
        // takes the row out of getScheduleMessages, and it also makes a second call match nothing
        // and return 0.
        values.put(MessageTable.SEND_TIME, orEmpty(sendTime));
        values.put(MessageTable.CHATROOM_ID, orEmpty(chatRoomId));
        values.put(MessageTable.CREATER, orEmpty(creator));
        values.put(MessageTable.STATUS, orEmpty(status));
        values.put(MessageTable.SCHEDULE_TIME, "");
        return update(context, values, "TXID=? AND SCHEDULE_TIME<>''", new String[]{txId});
    }

    /**
     * Used only by getLatestMediaMsgVoListByChatRoomId; the image-id query below lists only the
     * first two of these types.
     */
    private static final String MEDIA_TYPES = "TYPE IN ('@image?','@oriimage?','@video?')";

    /**
     * The ids of the room's pictures, newest first.
     */
    public ArrayList<String> getLatestImageMsgIdListByChatRoomId(Context context, String chatRoomId) {
        ArrayList<String> txIds = new ArrayList<>();
        // Builds a full Message2 per row only to read its txId. Unsent rows, with '' as SEND_TIME,
        // sort last.
        for (Message2 message : queryMessages(context, "CHATROOM_ID=? AND TYPE IN ('@image?','@oriimage?')",
                new String[]{chatRoomId}, "SEND_TIME DESC, TXID DESC", null)) {
            txIds.add(message.txId);
        }
        return txIds;
    }

    /**
     * The room's pictures and videos, newest first.
     */
    public List<MediaMsgVo> getLatestMediaMsgVoListByChatRoomId(Context context, String chatRoomId) {
        ArrayList<MediaMsgVo> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = MessagePlusMainDaoHelper.getInstance(context).query(MessageTable.getTableName(), null,
                    "CHATROOM_ID=? AND " + MEDIA_TYPES, new String[]{chatRoomId}, null, null,
                    "SEND_TIME DESC, TXID DESC");
            while (cursor != null && cursor.moveToNext()) {
                // Reads just the columns MediaMsgVo needs, straight from the cursor, instead of
                // rebuilding a Message2.
                list.add(new MediaMsgVo(column(cursor, MessageTable.TXID), column(cursor, MessageTable.TYPE),
                        column(cursor, MessageTable.FILENAME), column(cursor, MessageTable.ICON_URL),
                        column(cursor, MessageTable.FILE_URL), column(cursor, MessageTable.CONTENT_TYPE),
                        "Y".equals(column(cursor, MessageTable.IS_SECURITY)), column(cursor, MessageTable.SEND_TIME),
                        column(cursor, MessageTable.CREATE_TIME)));
            }
        } catch (Exception e) {
        } finally {
            close(cursor);
        }
        return list;
    }

    /**
     * Which rooms the search looks in: the manager's fans rooms, or the rooms that are not fans
     * rooms; hidden rooms only while they are unlocked.
     */
    private static String searchRooms(boolean hiddenChatUnlocked, boolean fansRooms, List<String> args,
                                      String managerUserId) {
        // IS_FANS is compared with the integer 1 or 0. For example, fansRooms=false with hidden
        // rooms locked gives "CHATROOM_ID IN (SELECT ID FROM <rooms> WHERE IS_FANS=0 AND
        // (IS_HIDDEN IS NULL OR IS_HIDDEN<>'Y'))".
        StringBuilder rooms = new StringBuilder("CHATROOM_ID IN (SELECT ID FROM ").append(ChatRoomTable.getTableName())
                .append(" WHERE IS_FANS=").append(fansRooms ? 1 : 0);
        if (fansRooms) {
            rooms.append(" AND SERVICE_CIRCLE_MANAGER_USER_ID=?");
            // The manager id is appended to the caller's argument list. It must come after the
            // LIKE argument the caller added first, matching the order of the ? marks in the final
            // selection.
            args.add(managerUserId);
        }
        if (!hiddenChatUnlocked) {
            // A NULL IS_HIDDEN counts as not hidden; only an exact 'Y' hides a room.
            rooms.append(" AND (IS_HIDDEN IS NULL OR IS_HIDDEN<>'Y')");
        }
        return rooms.append(")").toString();
    }

    /**
     * The number of messages holding the words, by room, for one page of rooms (the room with the
     * newest match first).
     */
    public Map<String, Integer> getMessagesCountMapByQueryWords(Context context, String queryWords,
                                                                boolean hiddenChatUnlocked, boolean fansRooms,
                                                                String managerUserId, int limit, int offset) {
        LinkedHashMap<String, Integer> counts = new LinkedHashMap<>();
        ArrayList<String> args = new ArrayList<>();
        // The LIKE argument goes in before searchRooms adds its own, because "TEXT LIKE ?" comes
        // first in the selection.
        args.add("%" + queryWords + "%");
        String selection = "TEXT LIKE ? AND " + searchRooms(hiddenChatUnlocked, fansRooms, args, managerUserId);
        Cursor cursor = null;
        try {
            cursor = MessagePlusMainDaoHelper.getInstance(context).query(MessageTable.getTableName(),
                    new String[]{MessageTable.CHATROOM_ID, "COUNT(*)"}, selection, args.toArray(new String[0]),
                    MessageTable.CHATROOM_ID, null, "MAX(SEND_TIME) DESC", offset + "," + limit);
            while (cursor != null && cursor.moveToNext()) {
                counts.put(cursor.getString(0), cursor.getInt(1));
            }
        } catch (Exception e) {
        } finally {
            close(cursor);
        }
        return counts;
    }

    public int getMessagesCountByQueryWords(Context context, String queryWords, boolean hiddenChatUnlocked,
                                            boolean fansRooms, String managerUserId) {
        ArrayList<String> args = new ArrayList<>();
        args.add("%" + queryWords + "%");
        // Uses the same selection as the paged map, so it gives the total number of matching
        // messages over all of its pages.
        String selection = "TEXT LIKE ? AND " + searchRooms(hiddenChatUnlocked, fansRooms, args, managerUserId);
        return count(context, selection, args.toArray(new String[0]));
    }

    /**
     * A page of the room's sent messages before (older than) sendTime, and of sendTime with a smaller
     * txId, oldest first; with a null sendTime the newest page, unsent ones included.
     */
    public List<Message2> getMessagesBefore(Context context, String chatRoomId, String sendTime, String txId, int limit) {
        ArrayList<Message2> messages;
        // With no cursor, the newest page is taken, with unsent rows counted as newest, as in
        // getLastMessageByChatRoom.
        if (TextUtils.isEmpty(sendTime)) {
            messages = queryMessages(context, "CHATROOM_ID=?", new String[]{chatRoomId},
                    "SEND_TIME='' DESC, SEND_TIME DESC, TXID DESC", String.valueOf(limit));
        } else {
            // AND binds tighter than OR, so this reads SEND_TIME<? OR (SEND_TIME=? AND TXID<?).
            // For example, with rows (100,a), (100,b) and (200,c), sendTime 200, txId c and limit
            // 2, the query picks (100,b) then (100,a). A null txId becomes '', so TXID<'' matches
            // nothing and only strictly older send times qualify.
            messages = queryMessages(context, "CHATROOM_ID=? AND SEND_TIME<>'' AND (SEND_TIME<? OR SEND_TIME=? AND TXID<?)",
                    new String[]{chatRoomId, sendTime, sendTime, orEmpty(txId)}, "SEND_TIME DESC, TXID DESC", String.valueOf(limit));
        }
        // The query runs newest first so the limit keeps the rows nearest the cursor; reversing
        // the list hands them back oldest first.
        java.util.Collections.reverse(messages);
        return messages;
    }

    /**
     * A page of the room's messages after (newer than) sendTime, and of sendTime with a greater txId,
     * oldest first; the unsent ones come last.
     */
    public List<Message2> getMessagesAfter(Context context, String chatRoomId, String sendTime, String txId, int limit) {
        // Unsent rows always match, whatever the cursor. Ordering by SEND_TIME='' puts sent rows
        // (0) ahead of unsent ones (1). A null sendTime becomes '', so SEND_TIME>'' matches every
        // sent row and the call returns the room's oldest page.
        return queryMessages(context, "CHATROOM_ID=? AND (SEND_TIME='' OR SEND_TIME>? OR SEND_TIME=? AND TXID>?)",
                new String[]{chatRoomId, orEmpty(sendTime), orEmpty(sendTime), orEmpty(txId)}, "SEND_TIME='', SEND_TIME, TXID", String.valueOf(limit));
    }

    /** How many received messages of the room are not read yet. */
    public int getUnreadMessageCount(Context context, String chatRoomId) {
        // Only an exact 'N' counts as unread, so a received row with IS_READ stored as '' is not
        // counted.
        return count(context, "CHATROOM_ID=? AND IS_LOCAL='N' AND IS_READ='N'", new String[]{chatRoomId});
    }

    /** The messages of a type sent up to sendTime (epoch ms), of every room, newest first. */
    public List<Message2> getMessagesByTypeBefore(Context context, String type, String sendTime) {
        // The bound is inclusive. A null sendTime becomes '', and no row can be both <>'' and
        // <='', so the result is empty.
        return queryMessages(context, "TYPE=? AND SEND_TIME<>'' AND SEND_TIME<=?",
                new String[]{type, orEmpty(sendTime)}, "SEND_TIME DESC, TXID DESC", null);
    }
}
