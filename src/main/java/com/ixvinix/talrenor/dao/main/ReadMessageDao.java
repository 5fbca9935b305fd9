/*
 * Keeps two SQLite tables behind a lazily created singleton: a read-receipt table keyed by message
 * TXID and sender, and a message-member table linking a chat room, a user and a message id. Each
 * query or update method fetches the database from MessagePlusMainDaoHelper on every call, so only
 * the singleton itself persists between calls. Most methods swallow exceptions and return a
 * sentinel such as 0, -1, null or an empty list instead of throwing, so callers must check the
 * returned value. Read receipts are written by createReadMessage and read back as ReadMessage
 * objects. Member rows are inserted only after an existence check, and can be removed all at once,
 * per room, per message, in batches or as orphans.
 */
package com.ixvinix.talrenor.dao.main;

import app.common.DateTimeUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.ixvinix.talrenor.dbinfo.Table;
import com.ixvinix.talrenor.dbinfo.main.MessageMemberTable;
import com.ixvinix.talrenor.dbinfo.main.MessageTable;
import com.ixvinix.talrenor.dbinfo.main.ReadMessageTable;

import app.chat.ReadMessage;

import java.util.ArrayList;
import java.util.List;

import android.database.sqlite.SQLiteDatabase;

public class ReadMessageDao {
	private static final String TAG = ReadMessageDao.class.getSimpleName();
	private static ReadMessageDao instance;

	private ReadMessageDao() {
	}

	/**
	 * Discards any failure from close so that calling it in a finally block can never replace the
	 * method's own return value with an exception.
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
	 * Creates the single instance on first use; the second null check inside the class lock stops
	 * two threads that both saw null from each building one.
	 */
	public static ReadMessageDao getInstance() {
		if (instance == null) {
			synchronized (ReadMessageDao.class) {
				if (instance == null) {
					instance = new ReadMessageDao();
				}
			}
		}
		return instance;
	}

	/**
	 * A null messageId is matched with IS NULL because SQL equality never matches a NULL column,
	 * so the null case needs its own selection.
	 */
	private boolean isExistedMessageMember(Context context, String chatRoomId, String messageId, String userId) {
		Cursor cursor = null;
		try {
			SQLiteDatabase database = MessagePlusMainDaoHelper.getInstance(context).getReadableDatabase();
			if (messageId == null) {
				cursor = database.query(MessageMemberTable.getTableName(), null, "CHATROOM_ID=? AND USER_ID=? AND MESSAGE_ID IS NULL", new String[] { chatRoomId, userId }, null, null, null, null);
			} else {
				cursor = database.query(MessageMemberTable.getTableName(), null, "CHATROOM_ID=? AND USER_ID=? AND MESSAGE_ID=?", new String[] { chatRoomId, userId, messageId }, null, null, null, null);
			}
			// The first row found is enough to answer true; a query failure is treated as not
			// existing, which lets the caller go on to insert.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					try {
						return true;
					} catch (Exception e) {
					}
				} while (cursor.moveToNext());
			}
			return false;
		} catch (Exception e) {
			return false;
		} finally {
			close(cursor);
		}
	}

	/**
	 * getColumnIndexOrThrow throws if TXID or FROM_USERID is absent from the cursor, and each
	 * caller's catch block absorbs that.
	 */
	private ReadMessage transformCursorToReadMessage(Cursor cursor) {
		String txId = cursor.getString(cursor.getColumnIndexOrThrow("TXID"));
		String fromUserId = cursor.getString(cursor.getColumnIndexOrThrow("FROM_USERID"));
		// create ReadMessage finally
		ReadMessage message = new ReadMessage();
		message.fromUserId = fromUserId;
		return message;
	}

	/**
	 * @return row id on success, -1 if skipped (empty ids, member already exists) or insert failed, 0 on error
	 */
	public long createMessageMemberIfNotExistByUserIds(Context context, String chatRoomId, String messageId, String userId) {
		// Both room and user ids are required; messageId may be null or empty and is stored as
		// given, with null checked as its own key by isExistedMessageMember.
		if (TextUtils.isEmpty(chatRoomId) || TextUtils.isEmpty(userId)) {
			return -1;
		}

		try {
			SQLiteDatabase database = MessagePlusMainDaoHelper.getInstance(context).getWritableDatabase();
			// An existing row for the same room, user and message id returns -1, the same value a
			// failed insert returns, so -1 alone does not tell the two cases apart.
			if (isExistedMessageMember(context, chatRoomId, messageId, userId)) {
				return -1;
			}

			ContentValues cv = new ContentValues(5);
			cv.put("CHATROOM_ID", chatRoomId);
			cv.put("USER_ID", userId);
			cv.put("MESSAGE_ID", messageId);
			cv.put("CREATE_TIME", DateTimeUtils.getCurrentDateTime());

			// With CONFLICT_NONE a constraint violation makes insertWithOnConflict return -1
			// rather than replace or ignore; an exception instead falls through to the 0 return.
			return database.insertWithOnConflict(MessageMemberTable.getTableName(), null, cv, SQLiteDatabase.CONFLICT_NONE);
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * add read message
	 *
	 * @return row id on success, -1 on failure
	 */
	public long createReadMessage(Context context, String txId, String fromUserId) {
		SQLiteDatabase database = MessagePlusMainDaoHelper.getInstance(context).getWritableDatabase();
		// Unlike the member insert, no existence check is made first; an exception leaves result
		// at -1, the same value a failed insert gives.
		long result = -1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("TXID", txId);
			cv.put("FROM_USERID", fromUserId);
			cv.put("CREATE_TIME", DateTimeUtils.getCurrentDateTime());
			result = database.insertWithOnConflict(ReadMessageTable.getTableName(), null, cv, SQLiteDatabase.CONFLICT_NONE);
		} catch (Exception e) {
		}
		return result;
	}

	public int deleteAll(Context context) {
		SQLiteDatabase database = MessagePlusMainDaoHelper.getInstance(context).getWritableDatabase();
		int result = 0;
		try {
			// A null where clause removes every read-receipt row; the count removed is returned,
			// or 0 on failure.
			result = database.delete(ReadMessageTable.getTableName(), null, null);
		} catch (Exception e) {
		}
		return result;
	}

	public int deleteAllMessageMember(Context context) {
		try {
			SQLiteDatabase database = MessagePlusMainDaoHelper.getInstance(context).getWritableDatabase();
			// Clears only the member table; read receipts stay in place.
			return database.delete(MessageMemberTable.getTableName(), null, null);
		} catch (Exception e) {
			return 0;
		}
	}

	public int deleteByExpiredCreateDate(Context context, String expiredDate) {
		SQLiteDatabase database = MessagePlusMainDaoHelper.getInstance(context).getWritableDatabase();
		int result = 0;
		try {
			// Rows go when CREATE_TIME compares below the argument; createReadMessage fills that
			// column from DateTimeUtils.getCurrentDateTime, so the cutoff should use the same form
			// for the comparison to follow time order.
			result = database.delete(ReadMessageTable.getTableName(), "CREATE_TIME<?", new String[] { expiredDate });
		} catch (Exception e) {
		}
		return result;
	}

	public int deleteByTxId(Context context, String txId) {
		SQLiteDatabase database = MessagePlusMainDaoHelper.getInstance(context).getWritableDatabase();
		int result = 0;
		try {
			result = database.delete(ReadMessageTable.getTableName(), Table.getWhereString(new String[] { "TXID" }), new String[] { txId });
		} catch (Exception e) {
		}
		return result;
	}

	public int deleteByTxIdAndFromUserId(Context context, String txId, String fromUserId) {
		SQLiteDatabase database = MessagePlusMainDaoHelper.getInstance(context).getWritableDatabase();
		int result = 0;
		try {
			// Removes only one sender's receipt for this message, leaving other senders' receipts
			// on the same TXID.
			result = database.delete(ReadMessageTable.getTableName(), Table.getWhereString(new String[] { "TXID", "FROM_USERID" }), new String[] { txId, fromUserId });
		} catch (Exception e) {
		}
		return result;
	}

	public int deleteMessageMemberByChatRoomId(Context context, String chatRoomId) {
		// An empty room id returns 0 without opening the database.
		if (TextUtils.isEmpty(chatRoomId)) {
			return 0;
		}
		try {
			SQLiteDatabase database = MessagePlusMainDaoHelper.getInstance(context).getWritableDatabase();
			return database.delete(MessageMemberTable.getTableName(), Table.getWhereString("CHATROOM_ID"), new String[] { chatRoomId });
		} catch (Exception e) {
			return 0;
		}
	}

	public int deleteMessageMemberByChatRoomIdAndMessageId(Context context, String chatRoomId, String messageId) {
		// Either id missing returns 0, the same value as a delete that matched nothing.
		if (TextUtils.isEmpty(chatRoomId)) {
			return 0;
		}
		if (TextUtils.isEmpty(messageId)) {
			return 0;
		}
		try {
			SQLiteDatabase database = MessagePlusMainDaoHelper.getInstance(context).getWritableDatabase();
			return database.delete(MessageMemberTable.getTableName(), Table.getWhereString(new String[] { "CHATROOM_ID", "MESSAGE_ID" }), new String[] { chatRoomId, messageId });
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Upper bound on the number of ids placed in one IN list, which keeps the length of each
	 * DELETE statement bounded.
	 */
	private static final int MAX_PER_DELETE_SIZE = 1000;

	/**
	 * Removes member rows of one room whose message id is in the list, in batches of
	 * MAX_PER_DELETE_SIZE within one transaction, adding up the per-batch counts.
	 */
	public int deleteMessageMemberByChatRoomIdAndMessageIds(Context context, String chatRoomId, List<String> messageIds) {
		if (TextUtils.isEmpty(chatRoomId)) {
			return 0;
		}
		if (messageIds == null || messageIds.isEmpty()) {
			return 0;
		}
		int result = 0;
		SQLiteDatabase database = MessagePlusMainDaoHelper.getInstance(context).getWritableDatabase();
		database.beginTransaction();
		try {
			StringBuilder sb = null;
			int messageIdSize = messageIds.size();
			int executeTimes = 1;
			// Rounds the batch count up: 2500 ids give 2500/1000 = 2 with remainder 500, so 3
			// batches; exactly 1000 gives 1; below 1000 the quotient is 0 and the default of 1
			// stands.
			if (messageIdSize / MAX_PER_DELETE_SIZE > 0) {
				executeTimes = messageIdSize % MAX_PER_DELETE_SIZE == 0 ? messageIdSize / MAX_PER_DELETE_SIZE : messageIdSize / MAX_PER_DELETE_SIZE + 1;
			}
			for (int i = 0; i < executeTimes; i++) {
				sb = new StringBuilder();
				int startPos = i * MAX_PER_DELETE_SIZE;
				// Clamps the last batch to the list size: with 2500 ids the third batch covers
				// indices 2000 to 2499.
				int endPos = startPos + MAX_PER_DELETE_SIZE >= messageIdSize ? messageIdSize : startPos + MAX_PER_DELETE_SIZE;
				for (int j = startPos; j < endPos; j++) {
					// String.valueOf turns a null id into the text null, which is then quoted like
					// any other id instead of throwing.
					String messageId = messageIds.get(j);
					// double single quotes so an id cannot break out of the SQL literal
					sb.append("'").append(String.valueOf(messageId).replace("'", "''")).append("'").append(",");
				}
				// Strips the trailing comma the loop leaves, so 'a','b', becomes 'a','b'.
				if (sb.length() > 1) {
					sb.delete(sb.length() - 1, sb.length());
				}
				// Only the room id is bound as an argument; the message ids are inlined as the
				// quoted literals built above.
				result += database.delete(MessageMemberTable.getTableName(), "CHATROOM_ID=? AND MESSAGE_ID in (" + sb.toString() + ")", new String[] { chatRoomId });
			}
			// Reached only when every batch succeeded; if any batch throws, endTransaction in
			// finally rolls back all the batches together.
			database.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			database.endTransaction();
		}

		return result;
	}

	public void deleteOrphanMessageMember(Context context) {
		try {
			SQLiteDatabase database = MessagePlusMainDaoHelper.getInstance(context).getWritableDatabase();
			StringBuilder sb = new StringBuilder();
			// By SQL NOT IN rules, rows whose MESSAGE_ID is NULL are kept, and if any TXID in the
			// subquery is NULL no row matches at all.
			sb.append("delete from ").append(MessageMemberTable.getTableName()).append(" where MESSAGE_ID not in (select TXID from ").append(MessageTable.getTableName()).append(")");
			database.execSQL(sb.toString());
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the first record matching the message and sender
	 */
	public ReadMessage getByTxIdAndFromUserId(Context context, String txId, String fromUserId) {
		SQLiteDatabase database = MessagePlusMainDaoHelper.getInstance(context).getReadableDatabase();
		ReadMessage message = null;
		Cursor cursor = null;
		try {
			// Arguments follow the placeholder order, sender then TXID; null is returned when no
			// row matches or the query fails.
			cursor = database.query(ReadMessageTable.getTableName(), null, "FROM_USERID=? AND TXID=?", new String[] { fromUserId, txId }, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				message = transformCursorToReadMessage(cursor);
			}
		} catch (Exception e) {
		} finally {
			close(cursor);
		}
		return message;
	}

	public ArrayList<String> getMessageMemberByChatRoomIdAndMessageId(Context context, String chatRoomId, String messageId) {
		Cursor cursor = null;
		ArrayList<String> userIds = null;
		// Null signals missing ids or a failed query, while a query that simply matches nothing
		// yields an empty list, so callers can tell these apart.
		if (TextUtils.isEmpty(chatRoomId) || TextUtils.isEmpty(messageId)) {
			return null;
		}
		try {
			SQLiteDatabase database = MessagePlusMainDaoHelper.getInstance(context).getReadableDatabase();
			cursor = database.query(MessageMemberTable.getTableName(), null, "CHATROOM_ID=? and MESSAGE_ID=?", new String[] { chatRoomId, messageId }, null, null, null, null);

			userIds = new ArrayList<>();
			if (cursor != null && cursor.moveToFirst()) {
				do {
					try {
						// A row whose USER_ID cannot be read is skipped rather than ending the
						// scan.
						userIds.add(cursor.getString(cursor.getColumnIndexOrThrow("USER_ID")));
					} catch (Exception e) {
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			return null;
		} finally {
			close(cursor);
		}

		return userIds;
	}

	public int getMessageMemberCountByChatRoomIdAndMessageId(Context context, String chatRoomId, String messageId) {
		// -1 marks invalid input, a missing result row or an error, keeping it distinct from a
		// real count of 0.
		if (TextUtils.isEmpty(chatRoomId) || TextUtils.isEmpty(messageId)) {
			return -1;
		}
		SQLiteDatabase database = MessagePlusMainDaoHelper.getInstance(context).getReadableDatabase();
		String sql = "SELECT COUNT(*) FROM " + MessageMemberTable.getTableName() + " WHERE CHATROOM_ID=?" + " AND MESSAGE_ID=?";
		Cursor cursor = null;
		try {
			// This overload takes a CancellationSignal as its third argument; null means the query
			// cannot be cancelled.
			cursor = database.rawQuery(sql, new String[] { chatRoomId, messageId }, null);
			if (cursor == null || !cursor.moveToFirst()) {
				return -1;
			}
			return cursor.getInt(0);
		} catch (Exception e) {
		} finally {
			close(cursor);
		}
		return -1;
	}

	/**
	 * get readMessage by txId and return collection when multiple friend(s) read the same message
	 */
	public List<ReadMessage> getReadMessagesByTxId(Context context, String txId) {
		// Returns one ReadMessage per matching row with no ordering requested; on error the list
		// keeps the rows added before the failure and is never null.
		SQLiteDatabase database = MessagePlusMainDaoHelper.getInstance(context).getReadableDatabase();
		Cursor cursor = null;
		ArrayList<ReadMessage> messages = new ArrayList<>();
		try {
			cursor = database.query(ReadMessageTable.getTableName(), null, "TXID=?", new String[] { txId }, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					ReadMessage message = transformCursorToReadMessage(cursor);
					messages.add(message);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
		} finally {
			close(cursor);
		}
		return messages;
	}
}
