/*
 * Describes the MULTI_MSG table for Table's reflective SQL builders; each annotated constant names
 * a column and gives its SQL type.
 */
package com.ixvinix.talrenor.dbinfo.ext;

import com.ixvinix.talrenor.dbinfo.Table;

@Table.TableName(value = "MULTI_MSG")
public class MultiMsgTable extends Table {
	
	public static String getTableName() {
		return Table.getTableName(MultiMsgTable.class);
	}
	
	/**
	 * The key is declared inline in the type, since TableName lists no primaryKeys.
	 */
	@ColumnDataType(value = "INTEGER PRIMARY KEY")
	public static final String _ID = "_id";
	
	@ColumnDataType(value = "TEXT NOT NULL")
	public static final String TXID = "TXID";
	@ColumnDataType(value = "TEXT NOT NULL")
	public static final String CREATE_TIME = "CREATE_TIME";
	@ColumnDataType(value = "BLOB NOT NULL")
	public static final String RAW_DATA = "RAW_DATA";
	@ColumnDataType(value = "TEXT NOT NULL")
	public static final String PAYLOAD_DATA = "PAYLOAD_DATA";
}
