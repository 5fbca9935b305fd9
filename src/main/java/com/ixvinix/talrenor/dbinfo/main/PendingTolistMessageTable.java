/*
 * Names the PENDING_TO_LIST_MESSAGE table, which holds a TO_LIST stored as one TEXT value for each
 * message TXID and group. Every column except the integer _id key is required.
 */
package com.ixvinix.talrenor.dbinfo.main;

import com.ixvinix.talrenor.dbinfo.Table;

@Table.TableName("PENDING_TO_LIST_MESSAGE")
public class PendingTolistMessageTable extends Table {

	@Table.ColumnDataType("INTEGER PRIMARY KEY")
	public static final String _ID = "_id";

	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String TXID = "TXID";

	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String GROUP_ID = "GROUP_ID";

	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String CREATE_TIME = "CREATE_TIME";

	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String TO_LIST = "TO_LIST";

	public static String getTableName() {
		return getTableName(PendingTolistMessageTable.class);
	}
}
