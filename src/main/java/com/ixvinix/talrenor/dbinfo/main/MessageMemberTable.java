/*
 * Names the MESSAGE_MEMBER table and its columns, which link a user, a chat room and a message by
 * their TEXT IDs. The row key is the separate integer _id, so nothing declared here stops the same
 * trio from appearing twice.
 */
package com.ixvinix.talrenor.dbinfo.main;

import com.ixvinix.talrenor.dbinfo.Table;

@Table.TableName("MESSAGE_MEMBER")
public class MessageMemberTable extends Table {

	@Table.ColumnDataType("INTEGER PRIMARY KEY")
	public static final String _ID = "_id";

	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String USER_ID = "USER_ID";

	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String CHATROOM_ID = "CHATROOM_ID";

	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String MESSAGE_ID = "MESSAGE_ID";

	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String CREATE_TIME = "CREATE_TIME";


	public static String getTableName() {
		return getTableName(MessageMemberTable.class);
	}
}
