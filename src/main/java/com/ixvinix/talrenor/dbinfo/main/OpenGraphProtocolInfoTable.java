/*
 * Names the OPEN_GRAPH_PROTOCOL_INFO table, whose rows tie a URL to a message TXID and a chat
 * room. Only the IDs, the URL and CREATE_TIME are required, so a row can be saved before any
 * image, description or title is known.
 */
package com.ixvinix.talrenor.dbinfo.main;

import com.ixvinix.talrenor.dbinfo.Table;

@Table.TableName("OPEN_GRAPH_PROTOCOL_INFO")
public class OpenGraphProtocolInfoTable extends Table {

	@Table.ColumnDataType("INTEGER PRIMARY KEY")
	public static final String _ID = "_id";

	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String TXID = "TXID";

	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String CHATROOM_ID = "CHATROOM_ID";

	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String URL = "URL";

	@Table.ColumnDataType("TEXT")
	public static final String IMAGE_URL = "IMAGE_URL";

	@Table.ColumnDataType("TEXT")
	public static final String DESCRIPTION = "DESCRIPTION";

	@Table.ColumnDataType("TEXT")
	public static final String TITLE = "TITLE";

	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String CREATE_TIME = "CREATE_TIME";

	public static String getTableName() {
		return getTableName(OpenGraphProtocolInfoTable.class);
	}
}
