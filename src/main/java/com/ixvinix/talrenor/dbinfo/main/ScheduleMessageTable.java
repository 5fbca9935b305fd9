/*
 * Names the SCHEDULE_MESSAGE table, which holds a message's TXID, content fields, recipients and
 * SCHEDULE_TIME. getTableName hands this class literal to the inherited lookup, because a static
 * method has no instance.
 */
package com.ixvinix.talrenor.dbinfo.main;

import com.ixvinix.talrenor.dbinfo.Table;

@Table.TableName("SCHEDULE_MESSAGE")
public class ScheduleMessageTable extends Table {

  @Table.ColumnDataType("INTEGER PRIMARY KEY")
  public static final String _ID = "_id";

  @Table.ColumnDataType("TEXT NOT NULL")
  public static final String TXID = "TXID";

  @Table.ColumnDataType("TEXT")
  public static final String TEXT = "TEXT";

  /**
   * GROUP_ID and USER_ID are both nullable, so nothing here requires a row to name a group or a
   * user. TO_ID and TO_COUNT below are required.
   */
  @Table.ColumnDataType("TEXT")
  public static final String GROUP_ID = "GROUP_ID";

  @Table.ColumnDataType("TEXT")
  public static final String USER_ID = "USER_ID";

  /**
   * A nullable INTEGER here, unlike the TEXT NOT NULL ATTACH_LENGTH in MESSAGE.
   */
  @Table.ColumnDataType("INTEGER")
  public static final String ATTACH_LENGTH = "ATTACH_LENGTH";

  @Table.ColumnDataType("TEXT")
  public static final String FILENAME = "FILENAME";

  @Table.ColumnDataType("TEXT NOT NULL")
  public static final String IS_STICKER = "IS_STICKER";

	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String TYPE = "TYPE";

	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String CREATE_TIME = "CREATE_TIME";

  @Table.ColumnDataType("TEXT NOT NULL")
  public static final String SCHEDULE_TIME = "SCHEDULE_TIME";

  @Table.ColumnDataType("INTEGER NOT NULL")
  public static final String TO_COUNT = "TO_COUNT";

  @Table.ColumnDataType("TEXT NOT NULL")
  public static final String TO_ID = "TO_ID";

  public static String getTableName() {
    return getTableName(ScheduleMessageTable.class);
  }
}
