/*
 * Declares the MESSAGE table schema. The class annotation names the table, each field's annotation
 * sets its column's SQL type and constraints, and each field's value is the column name used in
 * queries. Most flags and counts are stored as TEXT. getTableName passes this class literal to the
 * inherited lookup, because a static method has no instance.
 */
package com.ixvinix.talrenor.dbinfo.main;

import com.ixvinix.talrenor.dbinfo.Table;

@Table.TableName("MESSAGE")
public class MessageTable extends Table {

	@Table.ColumnDataType("INTEGER PRIMARY KEY")
	public static final String _ID = "_id";

	/**
	 * These NOT NULL columns have no default, so every insert must supply each of them or the row
	 * is rejected. Only IS_FORWARD and IS_SECURITY fall back to 'N'.
	 */
	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String TXID = "TXID";

	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String CHATROOM_ID = "CHATROOM_ID";

	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String TEXT = "TEXT";

	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String TYPE = "TYPE";

	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String FROM_ID = "FROM_ID";

	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String TO_ID = "TO_ID";

	/**
	 * TO_COUNT is TEXT here, but SCHEDULE_MESSAGE declares its TO_COUNT as INTEGER, so the two
	 * tables give this value different declared types.
	 */
	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String TO_COUNT = "TO_COUNT";

	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String STATUS = "STATUS";

	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String IS_LOCAL = "IS_LOCAL";

	/**
	 * The constant is IS_HISTORY, but the stored column is IS_RESPONSE, so queries should go
	 * through the constant.
	 */
	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String IS_HISTORY = "IS_RESPONSE";

	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String IS_LETTER = "IS_LETTER";

	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String CREATER = "CREATER";

	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String IS_READ = "IS_READ";

	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String SEND_TIME = "SEND_TIME";

	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String CREATE_TIME = "CREATE_TIME";

	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String UPDATE_TIME = "UPDATE_TIME";

	// to do : change field name (broadcast to forward)
	@Table.ColumnDataType("TEXT NOT NULL DEFAULT 'N'")
	public static final String IS_FORWARD = "IS_BROADCAST";

	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String FILENAME = "FILENAME";

	@Table.ColumnDataType("TEXT")
	public static final String FILE_URL = "FILE_URL";

	/**
	 * ATTACH_LENGTH is TEXT NOT NULL here but a nullable INTEGER in SCHEDULE_MESSAGE.
	 */
	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String ATTACH_LENGTH = "ATTACH_LENGTH";

	@Table.ColumnDataType("TEXT")
	public static final String ICON_URL = "ICON_URL";

	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String IS_ENTER_OR_LEAVE = "IS_ENTER_OR_LEAVE";

	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String IS_DOWNLOAD_OK = "IS_DOWNLOAD_OK";

	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String IS_STICKER = "IS_STICKER";

	@Table.ColumnDataType("TEXT")
	public static final String APP_ADMIN = "APP_ADMIN";

	@Table.ColumnDataType("TEXT")
	public static final String APP_ADMIN_NAME = "APP_ADMIN_NAME";

    /**
     * Defaults to 'N', so an insert that leaves this column out stores 'N' instead of failing the
     * NOT NULL check.
     */
    @Table.ColumnDataType("TEXT NOT NULL DEFAULT 'N'")
    public static final String IS_SECURITY = "IS_SECURITY";

	@Table.ColumnDataType("TEXT")
	public static final String QNR_MESSAGE_ID = "QNR_MESSAGE_ID";

	@Table.ColumnDataType("TEXT")
	public static final String CONTENT_TYPE = "CONTENT_TYPE";

	@Table.ColumnDataType("TEXT")
	public static final String PROMOTE_TEXT = "PROMOTE_TEXT";

	@Table.ColumnDataType("TEXT")
	public static final String PROMOTE_SET = "PROMOTE_SET";

	@Table.ColumnDataType("TEXT")
	public static final String FANS ="FANS";

	@Table.ColumnDataType("TEXT")
	public static final String TAG_MAP ="TAG_MAP";

    @Table.ColumnDataType("TEXT")
    public static final String PROCESS_TYPE = "PROCESS_TYPE";

  /**
   * NOT NULL with no default, so every insert into MESSAGE needs a value here, as SCHEDULE_MESSAGE
   * also requires.
   */
  @Table.ColumnDataType("TEXT NOT NULL")
    public static final String SCHEDULE_TIME = "SCHEDULE_TIME";

	@Table.ColumnDataType("TEXT")
	public static final String EXPIRE_TIME = "EXPIRE_TIME";

    @Table.ColumnDataType("TEXT")
    public static final String DEFAULT_SEND_TIME = "DEFAULT_SEND_TIME";

	@Table.ColumnDataType("TEXT")
	public static final String COUPON_ID = "COUPON_ID";

	@Table.ColumnDataType("TEXT")
	public static final String EMOJI_REACTION_LIST = "EMOJI_REACTION_LIST";

	@Table.ColumnDataType("TEXT")
	public static final String SELF_EMOJI = "SELF_EMOJI";

	@Table.ColumnDataType("TEXT")
	public static final String ORI_MSG_TXID = "ORI_MSG_TXID";

	public static String getTableName() {
		return getTableName(MessageTable.class);
	}
}
