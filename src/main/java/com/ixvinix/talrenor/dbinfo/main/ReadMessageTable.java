/*
 * Names the READ_MESSAGE table, which records a message TXID with its FROM_USERID and CREATE_TIME,
 * all required, under an integer _id key.
 */
package com.ixvinix.talrenor.dbinfo.main;

import com.ixvinix.talrenor.dbinfo.Table;

@Table.TableName("READ_MESSAGE")
public class ReadMessageTable extends Table {

	@Table.ColumnDataType("INTEGER PRIMARY KEY")
	public static final String _ID = "_id";

	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String TXID = "TXID";

	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String CREATE_TIME = "CREATE_TIME";

	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String FROM_USERID = "FROM_USERID";

	public static String getTableName() {
		return getTableName(ReadMessageTable.class);
	}
}
