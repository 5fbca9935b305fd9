/*
 * Stores and reads chat rooms and their member rows in a local SQLite database reached through the
 * shared MessagePlusMainDaoHelper singleton. A room row is keyed by ID and belongs either to one
 * user (USER_ID) or to a group (GROUP_ID), plus flags for hidden, pinned and fans rooms. Query
 * methods walk a cursor and turn each full row into a ChatRoom through createChatRoomByCursor and
 * createChatRoomByArguments, closing the cursor in finally. Most write methods catch every
 * exception and report failure only as a zero count, a false result or a null room, so callers
 * cannot tell an error from "nothing matched".
 */
package com.ixvinix.talrenor.dao.main;

import callbacks.PermissionRequester;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.chat.ChatRoom;
import app.chat.Member;
import app.util.AppUtils;

import com.ixvinix.talrenor.dbinfo.main.ChatMemberTable;
import com.ixvinix.talrenor.dbinfo.main.ChatRoomTable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ChatRoomDao {

	private static final String TAG = "ChatRoomDao";
	/**
	 * Lazily created by getInstance; the class itself holds no other state, so all data lives in
	 * the database.
	 */
	private static ChatRoomDao instance;
	private ChatRoomDao() {
		// private
	}

	/**
	 * Double-checked locking: the outer check skips the lock once the instance exists, and the
	 * inner check stops two threads that both passed the outer check from each creating one.
	 */
	public static ChatRoomDao getInstance() {
		if (instance == null) {
			synchronized (ChatRoomDao.class) {
				if (instance == null) {
					instance = new ChatRoomDao();
				}
			}
		}

		return instance;
	}

	/**
	 * Any exception from closing is swallowed so that a finally block calling this never replaces
	 * the method's own result or exception.
	 */
	private void close(Cursor c) {
		try {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null when rid is empty, when both userId and groupId are empty, or when anything in
	 * the insert path throws.
	 */
	public ChatRoom createChatRoom(Context context, String rid, String userId,
			String groupId, String managerUserId, String name, String isHidden, String lastMsg,
			String lastUpdateTime) {

		// sanity check
		if (TextUtils.isEmpty(rid)
				|| (TextUtils.isEmpty(userId) && TextUtils.isEmpty(groupId))) {
			return null;
		}

		ChatRoom room = null;

		try {
			String creationTime = PermissionRequester.getCurrentTimeString();

			MessagePlusMainDaoHelper dbHelper = MessagePlusMainDaoHelper
					.getInstance(context);

			// A non-empty userId wins: if both ids are given, only USER_ID is written and groupId
			// is dropped.
			boolean isP2P = !TextUtils.isEmpty(userId);
			ContentValues cv = new ContentValues();
			cv.put("ID", rid);
			if (isP2P) {
				cv.put("USER_ID", userId);
			} else {
				cv.put("GROUP_ID", groupId);
			}
			cv.put("LAST_MESSAGE", lastMsg);
			cv.put("LAST_UPDATE", lastUpdateTime);
			cv.put("IS_HIDDEN", isHidden);
			cv.put("NAME", name);
			// Fans status is derived from the user id alone; IS_PIN always starts at 0, and the
			// last-message id, type and time columns are not set here.
			cv.put("IS_FANS", Member.isFansUserId(userId) ? 1 : 0);
			cv.put("IS_PIN", 0);
			cv.put("CREATE_TIME", creationTime);
			cv.put("SERVICE_CIRCLE_MANAGER_USER_ID", managerUserId);

			dbHelper.insert(ChatRoomTable.getTableName(), cv);
			// The returned room is built from the arguments, not read back from the table.
			room = createChatRoomByArguments(rid, userId, groupId, name,
					lastUpdateTime, lastMsg, isHidden, creationTime,
					0, null, null, false, Member.isFansUserId(userId), false, managerUserId);

		} catch (Exception e) {
		}

		return room;
	}

	/**
	 * Returns the number of deleted rows: 0 for an empty rid, an unknown id or a thrown exception.
	 * The room's CHAT_MEMBER rows are left in place; deleteChatMembers removes them.
	 */
	public int deleteChatRoom(Context context, String rid) {

		int count = 0;
		if (TextUtils.isEmpty(rid)) {
			return count;
		}

		try {
			MessagePlusMainDaoHelper dbHelper = MessagePlusMainDaoHelper
					.getInstance(context);

			String where = "ID=?";
			String[] whereArgs = new String[] { rid };
			count = dbHelper
					.delete(ChatRoomTable.getTableName(), where, whereArgs);
		} catch (Exception e) {
		}

		return count;
	}

	/**
	 * Returns an empty list, not null, when the table has no rows. Rows with an empty ID are
	 * skipped. An exception from the helper or the query propagates, because there is no catch.
	 */
	public List<String> getChatRoomIdList(Context context) {
		List<String> chatRoomIdList = null;
		// execute query get
		Cursor cursor = null;
		try {
			MessagePlusMainDaoHelper databaseHelper = MessagePlusMainDaoHelper
					.getInstance(context);
			chatRoomIdList = new ArrayList<String>();
			// query
			cursor = databaseHelper.query(ChatRoomTable.getTableName(),
					new String[] { "ID" }, null, null, null,
					null, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String roomId = cursor.getString(cursor
							.getColumnIndexOrThrow("ID"));
					if (!TextUtils.isEmpty(roomId)) {
						chatRoomIdList.add(roomId);
					}
				} while (cursor.moveToNext());
			}
		} finally {
			close(cursor);
		}

		return chatRoomIdList;
	}

	public List<String> getChatRoomUserGroupIdList(Context context) {
		List<String> chatRoomIdList = null;
		// execute query get
		Cursor cursor = null;
		try {
			MessagePlusMainDaoHelper databaseHelper = MessagePlusMainDaoHelper
					.getInstance(context);
			chatRoomIdList = new ArrayList<String>();
			String[] columns = new String[] { "USER_ID", "GROUP_ID" };
			// query
			cursor = databaseHelper.query(ChatRoomTable.getTableName(),
					columns, null, null, null, null, null);
			// Each row contributes its group id if set, otherwise its user id, which may be null.
			// For example, rows (USER_ID=u1, GROUP_ID=null) and (USER_ID=null, GROUP_ID=g7) give
			// [u1, g7].
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String gid = cursor.getString(cursor
							.getColumnIndexOrThrow("GROUP_ID"));
					String uid = cursor.getString(cursor
							.getColumnIndexOrThrow("USER_ID"));
					if (!TextUtils.isEmpty(gid)) {
						chatRoomIdList.add(gid);
					} else {
						chatRoomIdList.add(uid);
					}
				} while (cursor.moveToNext());
			}
		} finally {
			close(cursor);
		}

		return chatRoomIdList;
	}

	/**
	 * Get all non-fans chat rooms, or null if there are none.
	 */
	public List<ChatRoom> getChatRooms( Context context) {

		List<ChatRoom> chatRoomList = null;

		Cursor cursor = null;
		try {
			MessagePlusMainDaoHelper dbHelper = MessagePlusMainDaoHelper
					.getInstance(context);
			// Only non-fans rooms, newest LAST_UPDATE first. The projection is null so that every
			// column createChatRoomByCursor reads is present.
			String selection = "IS_FANS = 0 ";

			cursor = dbHelper.query(ChatRoomTable.getTableName(), null,
					selection, null, null, null, "LAST_UPDATE DESC");
			if (cursor != null && cursor.moveToFirst()) {
				// The list is created only when at least one row exists, which is why an empty
				// table yields null rather than an empty list.
				chatRoomList = new LinkedList<ChatRoom>();
				do {
					// A row that fails to convert is skipped, so the result can be shorter than
					// the row count.
					try {
						chatRoomList.add(createChatRoomByCursor(cursor));
					} catch (Exception e) {
					}
				} while (cursor.moveToNext());
			}
		} finally {
			close(cursor);
		}

		return chatRoomList;
	}

	/**
	 * Returns the ids of every room whose SERVICE_CIRCLE_MANAGER_USER_ID matches, whatever its
	 * IS_FANS value; empty rather than null when none match.
	 */
	public List<String> getFansChatRoomIdList(Context context, String managerUserId) {
		List<String> chatRoomIdList = null;
		// execute query get
		Cursor cursor = null;
		try {
			MessagePlusMainDaoHelper databaseHelper = MessagePlusMainDaoHelper
					.getInstance(context);
			chatRoomIdList = new ArrayList<String>();
			// query
			String where = "SERVICE_CIRCLE_MANAGER_USER_ID=?";
			String[] selectionArgs = new String[] { managerUserId };
			cursor = databaseHelper.query(ChatRoomTable.getTableName(), new String[] { "ID" }, where, selectionArgs, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String roomId = cursor.getString(cursor
							.getColumnIndexOrThrow("ID"));
					if (!TextUtils.isEmpty(roomId)) {
						chatRoomIdList.add(roomId);
					}
				} while (cursor.moveToNext());
			}
		} finally {
			close(cursor);
		}

		return chatRoomIdList;
	}

	/**
	 * Get the fans chat rooms of the given manager, or null if there are none.
	 */
	public List<ChatRoom> getFansChatRooms( Context context,  String managerUserId) {

		List<ChatRoom> chatRoomList = null;

		Cursor cursor = null;
		try {
			MessagePlusMainDaoHelper dbHelper = MessagePlusMainDaoHelper
					.getInstance(context);
			// Both conditions must hold: the room is a fans room and it belongs to the given
			// manager.
			String selection = "IS_FANS = 1  AND SERVICE_CIRCLE_MANAGER_USER_ID=?";
			String[] selectionArgs = new String[] { managerUserId };

			cursor = dbHelper.query(ChatRoomTable.getTableName(), null,
					selection, selectionArgs, null, null, "LAST_UPDATE DESC");
			if (cursor != null && cursor.moveToFirst()) {
				chatRoomList = new LinkedList<ChatRoom>();
				do {
					try {
						chatRoomList.add(createChatRoomByCursor(cursor));
					} catch (Exception e) {
					}
				} while (cursor.moveToNext());
			}
		} finally {
			close(cursor);
		}

		return chatRoomList;
	}

	/**
	 * Get recently changed rooms(order by last message time desc)
	 */
	public List<String> getRecentlyChangeGroupChatRoomIdList( Context context) {

		List<String> chatRoomIdList = new ArrayList<String>();

		Cursor cursor = null;
		try {
			MessagePlusMainDaoHelper dbHelper = MessagePlusMainDaoHelper
					.getInstance(context);

			// Visible, non-fans group rooms whose GROUP_ID ends in "777", ordered by
			// LAST_MESSAGE_TIME rather than LAST_UPDATE and capped at 5 rows by the limit
			// argument.
			String selection = "IS_FANS = 0  AND IS_HIDDEN ='N' AND GROUP_ID IS NOT NULL AND GROUP_ID LIKE '%777'";

			cursor = dbHelper.query(ChatRoomTable.getTableName(),
					new String[] { "ID" }, selection, null,
					null, null, "LAST_MESSAGE_TIME DESC", String.valueOf(5)/*limit*/);

			if (cursor != null && cursor.moveToFirst()) {
				// Starts as an empty ArrayList so callers get an empty list on no rows; it is
				// swapped for a LinkedList only once a first row exists.
				chatRoomIdList = new LinkedList<String>();
				do {
					try {
						String id = cursor.getString(cursor
								.getColumnIndexOrThrow("ID"));
						chatRoomIdList.add(id);
					} catch (Exception e) {
					}
				} while (cursor.moveToNext());
			}
		} finally {
			close(cursor);
		}

		return chatRoomIdList;
	}
	
/**
 * Returns at most 5 ids of visible, non-fans one-to-one rooms, newest LAST_MESSAGE_TIME first, or
 * an empty list when none match.
 */
public List<String> getRecentlyChangeP2pChatRoomIdList( Context context) {
		

		List<String> chatRoomIdList = new ArrayList<String>();

		Cursor cursor = null;
		try {
			MessagePlusMainDaoHelper dbHelper = MessagePlusMainDaoHelper
					.getInstance(context);

			// The two NOT LIKE patterns drop user ids that start with "9" or with "Cel"; the
			// values go in as bound arguments.
			String selection = "IS_FANS = ?  AND IS_HIDDEN =? AND USER_ID IS NOT NULL AND USER_ID NOT LIKE ? AND USER_ID NOT LIKE ?";
			String[] selectionArgs = new String[] {"0", "N", "9%", "Cel%"};

			cursor = dbHelper.query(ChatRoomTable.getTableName(),
					new String[] { "ID" }, selection, selectionArgs,
					null, null, "LAST_MESSAGE_TIME DESC", String.valueOf(5)/*limit*/);

			if (cursor != null && cursor.moveToFirst()) {
				chatRoomIdList = new LinkedList<String>();
				do {
					try {
						String id = cursor.getString(cursor
								.getColumnIndexOrThrow("ID"));
						chatRoomIdList.add(id);
					} catch (Exception e) {
					}
				} while (cursor.moveToNext());
			}
		} finally {
			close(cursor);
		}

		return chatRoomIdList;
	}

	/**
	 * Get recently changed non-hidden rooms of celebrity members of type 'C'
	 * (order by last message time desc, at most 5)
	 */
	public List<String> getRecentlyChangeServiceCircleChatRoomIdList( Context context) {

		List<String> chatRoomIdList = new ArrayList<String>();

		Cursor cursor = null;
		try {
			MessagePlusMainDaoHelper dbHelper = MessagePlusMainDaoHelper
					.getInstance(context);

			// Joins chatRoom to member and celebrity on USER_ID, so only one-to-one rooms whose
			// user has a celebrity row of TYPE 'C' appear; unlike the other recent lists, IS_FANS
			// is not checked.
			String query = "select c.id from chatRoom c, member m, celebrity s where c.IS_HIDDEN='N' and c.USER_ID = m.USER_ID and m.USER_ID = s.USER_ID and s.TYPE='C' order by c.LAST_MESSAGE_TIME desc limit 5";
			// Raw query with no bind arguments and no cancellation signal; the readable database
			// comes from the same helper as the other calls.
			cursor = dbHelper.getReadableDatabase().rawQuery(query, null, null);

			if (cursor != null && cursor.moveToFirst()) {
				chatRoomIdList = new LinkedList<String>();
				do {
					try {
						chatRoomIdList.add(cursor.getString(cursor
								.getColumnIndexOrThrow("ID")));
					} catch (Exception e) {
					}
				} while (cursor.moveToNext());
			}
		} finally {
			close(cursor);
		}

		return chatRoomIdList;
	}

	/**
	 * Returns null for an empty rid, no match or a failure. The loop keeps the last row that
	 * converts, though an ID lookup normally yields one row.
	 */
	public ChatRoom getRoomByRoomPrimaryId(Context context, String rid) {

		ChatRoom chatRoom = null;

		Cursor cursor = null;
		try {
			if (!TextUtils.isEmpty(rid)) {
				MessagePlusMainDaoHelper dbHelper = MessagePlusMainDaoHelper
						.getInstance(context);

				String selection = "ID=?";
				String[] selectionArgs = new String[] { rid };

				cursor = dbHelper.query(ChatRoomTable.getTableName(), null,
						selection, selectionArgs, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					do {
						try {
							chatRoom = createChatRoomByCursor(cursor);
						} catch (Exception e) {
						}
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
		} finally {
			close(cursor);
		}

		return chatRoom;
	}

	public ChatRoom getRoomByUserIdOrGId(Context context, String userIdOrGroupId) {

		ChatRoom chatRoom = null;

		if (TextUtils.isEmpty(userIdOrGroupId)) {
			return null;
		}

		Cursor cursor = null;
		try {
			MessagePlusMainDaoHelper dbHelper = MessagePlusMainDaoHelper
					.getInstance(context);

			// One argument is matched against both columns, so a value that is a user id in one
			// row and a group id in another returns whichever row the cursor gives last.
			String selection = "USER_ID=? OR GROUP_ID=?";
			String[] selectionArgs = new String[] { userIdOrGroupId,
					userIdOrGroupId };

			cursor = dbHelper.query(ChatRoomTable.getTableName(), null,
					selection, selectionArgs, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					try {
						chatRoom = createChatRoomByCursor(cursor);
					} catch (Exception e) {
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
		} finally {
			close(cursor);
		}

		return chatRoom;
	}

	/**
	 * Returns the number of rows updated; 0 for an empty rid, an unknown id or a thrown exception.
	 */
	public int updateChatRoomLastMessage(Context context, String rid,
			String lastMessage, String lastTxId, int lastTaskCode,
			String lastMsgTime, String lastUpdateTime) {

		if (TextUtils.isEmpty(rid)) {
			return 0;
		}

		int rowCount = 0;
		try {
			MessagePlusMainDaoHelper databaseHelper = MessagePlusMainDaoHelper
					.getInstance(context);
			ContentValues values = new ContentValues(5);
			values.put("LAST_MESSAGE_ID", lastTxId);
			values.put("LAST_MESSAGE_TYPE", lastTaskCode);
			values.put("LAST_MESSAGE_TIME", lastMsgTime);
			values.put("LAST_MESSAGE", lastMessage);
			
			// An empty lastUpdateTime leaves the stored LAST_UPDATE unchanged, so list ordering by
			// LAST_UPDATE only moves when a time is given.
			if(!TextUtils.isEmpty(lastUpdateTime))
				values.put("LAST_UPDATE", lastUpdateTime);
			
			rowCount = databaseHelper.update(ChatRoomTable.getTableName(),
					values, "ID=?",
					new String[] { rid });
		} catch (Exception e) {
		}

		return rowCount;
	}

	public int updateAllChatRoomLastMessageToEmpty(Context context) {

		int rowCount = 0;
		try {
			MessagePlusMainDaoHelper databaseHelper = MessagePlusMainDaoHelper
					.getInstance(context);
			ContentValues values = new ContentValues(4);
			values.put("LAST_MESSAGE", "");
			values.put("LAST_MESSAGE_TIME", "");
			values.put("LAST_MESSAGE_ID", "");
			values.put("LAST_MESSAGE_TYPE", 0);
			// Rows whose LAST_MESSAGE is the "group_dismiss_last_msg" marker keep their data; rows
			// with a NULL LAST_MESSAGE are not matched either, because != against NULL is never
			// true in SQL.
			rowCount = databaseHelper.update(ChatRoomTable.getTableName(),
					values, "LAST_MESSAGE!=?",
					new String[] { "group_dismiss_last_msg" });
		} catch (Exception e) {
		}

		return rowCount;
	}

	/**
	 * Writes IS_TAG_MYSELF as 1 or 0 for the room; failures are swallowed and no row count is
	 * returned.
	 */
	public void updateChatRoomIsTagMyself(Context context, String rid, boolean isTagMyself) {
		try {
			MessagePlusMainDaoHelper databaseHelper = MessagePlusMainDaoHelper
					.getInstance(context);
			ContentValues values = new ContentValues();
			values.put("IS_TAG_MYSELF", isTagMyself ? 1 : 0);
			databaseHelper.update(ChatRoomTable.getTableName(),
					values, "ID=?",
					new String[] { rid });
		} catch (Exception e) {
		}
	}


	/**
	 * isHidden is stored as given. Reads turn any value other than "Y" into "N", so only "Y" hides
	 * a room.
	 */
	public int updateHiddenChat(Context context, String rid,
			String isHidden) {

		if (TextUtils.isEmpty(rid)) {
			return 0;
		}

		int rowCount = 0;
		try {
			MessagePlusMainDaoHelper databaseHelper = MessagePlusMainDaoHelper
					.getInstance(context);
			ContentValues values = new ContentValues(2);
			values.put("IS_HIDDEN", isHidden);

			rowCount = databaseHelper.update(ChatRoomTable.getTableName(),
					values, "ID=?",
					new String[] { rid });
		} catch (Exception e) {
		}

		return rowCount;
	}

	/**
	 * No where clause: every room row, hidden or not, is rewritten to "N", and the count includes
	 * rows that were already "N".
	 */
	public int updateAllChatToNotHidden(Context context) {

		int rowCount = 0;
		try {
			MessagePlusMainDaoHelper databaseHelper = MessagePlusMainDaoHelper
					.getInstance(context);
			ContentValues values = new ContentValues();
			values.put("IS_HIDDEN", "N");
			rowCount = databaseHelper.update(ChatRoomTable.getTableName(),
					values, null, null);
		} catch (Exception e) {
		}

		return rowCount;
	}

	public int updateRoomName(Context context, String rid, String name) {

		if (TextUtils.isEmpty(rid)) {
			return 0;
		}

		int rowCount = 0;
		try {
			MessagePlusMainDaoHelper databaseHelper = MessagePlusMainDaoHelper
					.getInstance(context);
			ContentValues values = new ContentValues();
			values.put("NAME", name);
			rowCount = databaseHelper.update(ChatRoomTable.getTableName(),
					values, "ID=?",
					new String[] { rid });
		} catch (Exception e) {
		}

		return rowCount;
	}
	
	/**
	 * Renames every room with this group id, which may be more than one row; one-to-one rooms are
	 * never touched.
	 */
	public int updateRoomNameByGroupId(Context context, String gid, String name) {

		if (TextUtils.isEmpty(gid)) {
			return 0;
		}

		int rowCount = 0;
		try {
			MessagePlusMainDaoHelper databaseHelper = MessagePlusMainDaoHelper
					.getInstance(context);
			ContentValues values = new ContentValues();
			values.put("NAME", name);
			rowCount = databaseHelper.update(ChatRoomTable.getTableName(),
					values, "GROUP_ID=?",
					new String[] { gid });
		} catch (Exception e) {
		}

		return rowCount;
	}

	// Joins the ids for use inside quoted SQL literals, escaping single quotes.
	private static String joinQuotedIds(List<String> ids) {
		List<String> escaped = new ArrayList<String>(ids.size());
		for (String id : ids) {
			escaped.add(id == null ? null : id.replace("'", "''"));
		}
		return TextUtils.join("','", escaped);
	}

	/**
	 * rids holds user ids and group ids, not room ids. A null list makes isEmpty throw inside the
	 * try, so the method returns false instead of crashing.
	 */
	public boolean updateAllChatRoomsHiddenStatus(Context context, @NonNull List<String> rids) {
		try {
			MessagePlusMainDaoHelper databaseHelper = MessagePlusMainDaoHelper.getInstance(context);

			if (!rids.isEmpty()) {
				final String joinedRids = joinQuotedIds(rids);

				// Marked all chat rooms whose group id or user id is included in the given 'rids' as hidden
				ContentValues values = new ContentValues();
				values.put("IS_HIDDEN", "Y");
				databaseHelper.update(ChatRoomTable.getTableName(), values,
						"(GROUP_ID IS NOT NULL and GROUP_ID in ('" + joinedRids + "')"
								+ ") or USER_ID in ('" + joinedRids + "')",
						null);

				// Marked all others as non-hidden
				values = new ContentValues();
				values.put("IS_HIDDEN", "N");
				databaseHelper.update(ChatRoomTable.getTableName(), values,
						"(GROUP_ID IS NOT NULL and GROUP_ID not in ('" + joinedRids + "')"
								+ ") or USER_ID not in ('" + joinedRids + "')",
						null);

			} else {
				// An empty list means nothing should be hidden, so only rooms currently marked 'Y'
				// are rewritten.
				ContentValues values = new ContentValues();
				values.put("IS_HIDDEN", "N");
				databaseHelper.update(ChatRoomTable.getTableName(), values,
						"IS_HIDDEN = 'Y'", null);
			}

			return true;

		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * Works like updateAllChatRoomsHiddenStatus but on IS_PIN (1 or 0): the same id matching, the
	 * same two passes, and the same false result on any exception.
	 */
	public boolean updateAllChatRoomPin(Context context, List<String> rids) {
		try {
			MessagePlusMainDaoHelper databaseHelper = MessagePlusMainDaoHelper.getInstance(context);

			if (!rids.isEmpty()) {
				final String joinedRids = joinQuotedIds(rids);

				// set all the chat rooms whose group id or user id is included in the
				// given 'rids' as pinned
				ContentValues values = new ContentValues();
				values.put("IS_PIN", 1);
				databaseHelper.update(ChatRoomTable.getTableName(), values,
						"(GROUP_ID IS NOT NULL and GROUP_ID in ('" + joinedRids + "')"
								+ ") or USER_ID in ('" + joinedRids + "')",
						null);

				// Marked all others as non-pinned
				values = new ContentValues();
				values.put("IS_PIN", 0);
				databaseHelper.update(ChatRoomTable.getTableName(), values,
						"(GROUP_ID IS NOT NULL and GROUP_ID not in ('" + joinedRids + "')"
								+ ") or USER_ID not in ('" + joinedRids + "')",
						null);

			} else {
				// Marked all as non-pinned
				ContentValues values = new ContentValues();
				values.put("IS_PIN", 0);
				databaseHelper.update(ChatRoomTable.getTableName(), values,
						"IS_PIN = 1", null);
			}

			return true;

		} catch (Exception e) {
		}

		return false;
	}
	
	/**
	 * Pins or unpins every room whose user id or group id equals the argument; errors are
	 * swallowed.
	 */
	public void updateChatRoomPin(Context context, String uidOrGid, boolean isPin) {
		try {
			MessagePlusMainDaoHelper databaseHelper = MessagePlusMainDaoHelper.getInstance(context);
			ContentValues values = new ContentValues();
			values.put("IS_PIN", isPin ? 1 : 0);
			databaseHelper.update(ChatRoomTable.getTableName(), values,
					"USER_ID= ? or GROUP_ID = ?", new String[] { uidOrGid, uidOrGid });
		} catch (Exception e) {
		}
	}


	/**
	 * The user ids of the room's CHAT_MEMBER rows, in the order they were added.
	 */
	public List<String> getChatMemberUserIds(Context context, String rid) {
		List<String> userIds = new ArrayList<String>();
		Cursor cursor = null;
		try {
			// Sorted by CREATE_TIME. Rows added by one createChatMembers call share a single
			// timestamp, so their order among themselves is left to SQLite.
			cursor = MessagePlusMainDaoHelper.getInstance(context).query(
					ChatMemberTable.getTableName(), new String[] { "USER_ID" },
					"CHATROOM_ID=?", new String[] { rid }, null, null, "CREATE_TIME");
			// A fresh cursor sits before the first row, so moveToNext alone visits every row. An
			// exception stops the walk and returns the ids read so far.
			while (cursor != null && cursor.moveToNext()) {
				userIds.add(cursor.getString(0));
			}
		} catch (Exception e) {
		} finally {
			close(cursor);
		}
		return userIds;
	}

	/**
	 * Adds a CHAT_MEMBER row for each member not in the room yet; returns how many went in.
	 */
	public int createChatMembers(Context context, String rid, List<Member> members) {
		int count = 0;
		MessagePlusMainDaoHelper dbHelper = MessagePlusMainDaoHelper.getInstance(context);
		String creationTime = PermissionRequester.getCurrentTimeString();
		for (Member member : members) {
			if (member == null) {
				continue;
			}
			ContentValues cv = new ContentValues();
			// One row per room and user.
			cv.put("_id", rid + "@" + member.userId);
			cv.put("CHATROOM_ID", rid);
			cv.put("USER_ID", member.userId);
			cv.put("CREATE_TIME", creationTime);
			cv.put("NICKNAME", member.nickName == null ? "" : member.nickName);
			cv.put("INNER_IP", member.innerIp == null ? "" : member.innerIp);
			cv.put("DOMAIN_IP", member.domainIp == null ? "" : member.domainIp);
			try {
				// With CONFLICT_IGNORE a colliding row is dropped without an exception and
				// insertWithOnConflict returns -1, so count only grows for rows that really went
				// in.
				if (dbHelper.getWritableDatabase().insertWithOnConflict(ChatMemberTable.getTableName(),
						null, cv, SQLiteDatabase.CONFLICT_IGNORE) >= 0) {
					count++;
				}
			} catch (Exception e) {
			}
		}
		return count;
	}

	/**
	 * Removes one member row; returns the rows deleted, or 0 on failure.
	 */
	public int deleteChatMember(Context context, String rid, String userId) {
		try {
			return MessagePlusMainDaoHelper.getInstance(context).delete(ChatMemberTable.getTableName(),
					"CHATROOM_ID=? AND USER_ID=?", new String[] { rid, userId });
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Removes every member row of the room, for example after deleteChatRoom; returns the count,
	 * or 0 on failure.
	 */
	public int deleteChatMembers(Context context, String rid) {
		try {
			return MessagePlusMainDaoHelper.getInstance(context).delete(ChatMemberTable.getTableName(),
					"CHATROOM_ID=?", new String[] { rid });
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * getColumnIndexOrThrow needs every named column in the cursor, which is why callers query
	 * with a null (all columns) projection; a missing column throws, and callers skip that row.
	 */
	private ChatRoom createChatRoomByCursor( Cursor cursor) {
		// sanity check
		if (cursor == null || cursor.isClosed()) {
			return null;
		}

		ChatRoom chatRoom = createChatRoomByArguments(
				cursor.getString(cursor
						.getColumnIndexOrThrow("ID")),
				cursor.getString(cursor
						.getColumnIndexOrThrow("USER_ID")),
				cursor.getString(cursor
						.getColumnIndexOrThrow("GROUP_ID")),
				cursor.getString(cursor
						.getColumnIndexOrThrow("NAME")),
				cursor.getString(cursor
						.getColumnIndexOrThrow("LAST_UPDATE")),
				cursor.getString(cursor
						.getColumnIndexOrThrow("LAST_MESSAGE")),
				cursor.getString(cursor
						.getColumnIndexOrThrow("IS_HIDDEN")),
				cursor.getString(cursor
						.getColumnIndexOrThrow("CREATE_TIME")),
				cursor.getInt(cursor
						.getColumnIndexOrThrow("LAST_MESSAGE_TYPE")),
				cursor.getString(cursor
						.getColumnIndexOrThrow("LAST_MESSAGE_ID")),
				cursor.getString(cursor
						.getColumnIndexOrThrow("LAST_MESSAGE_TIME")),
				cursor.getInt(cursor
						.getColumnIndexOrThrow("IS_TAG_MYSELF")) == 1,
				cursor.getInt(cursor
						.getColumnIndexOrThrow("IS_FANS")) == 1,
				cursor.getInt(cursor
						.getColumnIndexOrThrow("IS_PIN")) == 1,
				cursor.getString(cursor
						.getColumnIndexOrThrow("SERVICE_CIRCLE_MANAGER_USER_ID")));

		return chatRoom;
	}

	/**
	 * Fills the ChatRoom fields in one place for both new rooms and rows read from the cursor.
	 */
	private ChatRoom createChatRoomByArguments(String rid, String userId,
			String groupId, String name, String lastUpdateTime,			
			String lastMsg, String isHidden, String creationTime,
			int lastTaskCode, String lastMessageTxId, String lastMessageTime, boolean isTagMyself, 
					boolean isFans, boolean isPin, String managerUserId) {
		ChatRoom room = new ChatRoom(rid, creationTime);

		// Mirrors createChatRoom: a non-blank user id makes a one-to-one room and the group id is
		// ignored; otherwise groupId is used, even if it is null.
		if (!AppUtils.isBlank(userId)) {
			room.userId = userId;
		} else {
			room.groupId = groupId;
		}

		room.roomName = name;
		// A null last message becomes an empty string, so lastMsgStr is never null.
		room.lastMsgStr = lastMsg == null ? "" : lastMsg;
		room.lastTime = lastUpdateTime;
		room.lastMsgType = lastTaskCode;
		room.lastMsgTxId = lastMessageTxId;
		room.lastMsgTime = lastMessageTime;

		// Any value other than exactly "Y", including null and lowercase "y", becomes "N".
		if (isHidden != null && isHidden.equals("Y")) {
			room.hidden = "Y";
		} else {
			room.hidden = "N";
		}

		room.archived = isTagMyself;
		room.favorite = isFans;
		room.pinned = isPin;
		room.avatarUrl = managerUserId;

		return room;
	}
}
