/*
 * Declares the bulletin table the same way: column-name constants annotated with their SQL types,
 * and the table name on the class. TARGET_ID again maps to the GROUP_ID column, and only TITLE has
 * neither NOT NULL nor a primary key.
 */
package com.ixvinix.talrenor.bulletin.dbinfo;

import com.ixvinix.talrenor.dbinfo.Table;

/**
 * 公告資料表的欄位名稱。
 */
@Table.TableName ("BULLETIN")
public class BulletinTable extends Table
{
/**
 * 公告編號
 */
@ColumnDataType ("INTEGER PRIMARY KEY")
public static final String ID = "ID";

/**
 * mTarget 氣泡 ID / 群組 ID。
 */
@ColumnDataType ("TEXT NOT NULL")
public static final String TARGET_ID = "GROUP_ID";


/**
 * 發表人的 user_id。
 */
@ColumnDataType ("TEXT NOT NULL")
public static final String POST_USERID = "POST_USERID";

/**
 * Attachment count
 */
@ColumnDataType ("INTEGER NOT NULL")
public static final String ATTACHMENT_COUNT = "ATTACHMENT_COUNT";


/**
 * 公告標題
 */
@ColumnDataType ("TEXT")
public static final String TITLE = "TITLE";


/**
 * 內容
 */
@ColumnDataType ("TEXT NOT NULL")
public static final String CONTENT = "CONTENT";


// Posting time, kept as text like UPDATE_TIME rather than as a number.
@ColumnDataType ("TEXT NOT NULL")
public static final String POST_TIME = "POST_TIME";

/**
 * 公告更新
 */
@ColumnDataType ("TEXT NOT NULL")
public static final String UPDATE_TIME = "UPDATE_TIME";

/**
 * 取得資料表名稱。
 *
 * @return 資料表名稱。
 */
public static String getTableName()
{
	return getTableName( BulletinTable.class );
}
}
