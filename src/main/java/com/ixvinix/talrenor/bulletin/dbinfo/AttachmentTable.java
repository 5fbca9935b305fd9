/*
 * Declares the bulletin attachment table. Each public constant is a column name annotated with its
 * SQL type, and the class annotation gives the table name. TARGET_ID holds the column name
 * GROUP_ID, so code using that constant reaches the GROUP_ID column.
 */
package com.ixvinix.talrenor.bulletin.dbinfo;

import com.ixvinix.talrenor.dbinfo.Table;

/**
 * 公告附件資料表的欄位名稱。
 */
@Table.TableName ("ATTACHMENT")
public class AttachmentTable extends Table
{
/**
 * 附件唯一碼
 */
@ColumnDataType ("INTEGER PRIMARY KEY")
public static final String ID = "ID";

/**
 * 公告編號
 */
@ColumnDataType ("INTEGER NOT NULL")
public static final String BULLETIN_ID = "BULLETIN_ID";


/**
 * mTarget 氣泡 ID / 群組 ID。
 */
@ColumnDataType ("TEXT NOT NULL")
public static final String TARGET_ID = "GROUP_ID";


/**
 * 附件類型
 */
@ColumnDataType ("TEXT NOT NULL")
public static final String ATTACHMENT_TYPE = "ATTACHMENT_TYPE";


/**
 * 附件網址
 */
@ColumnDataType ("TEXT NOT NULL")
public static final String ATTACHMENT_URL = "ATTACHMENT_URL";



/**
 * 內容格式。
 */
@ColumnDataType ("TEXT NOT NULL")
public static final String CONTENT_TYPE = "CONTENT_TYPE";

/**
 * 預覽網址。
 */
@ColumnDataType ("TEXT NOT NULL")
public static final String PREVIEW_URL = "PREVIEW_URL";		    


/**
 * 檔案名稱。
 */
@ColumnDataType ("TEXT NOT NULL")
public static final String FILENAME = "FILENAME";


/**
 * 附件時間。
 */
@ColumnDataType ("TEXT NOT NULL")
public static final String ATTACH_TIME = "ATTACH_TIME";

/**
 * 附件已過期
 */
@ColumnDataType ("TEXT NOT NULL")
public static final String IS_EXPIRED = "IS_EXPIRED";

/**
 * 取得資料表名稱。
 * 
 * @return 資料表名稱。
 */
public static String getTableName()
{
	// A static method has no this, so the class must be passed explicitly to the inherited lookup.
	return getTableName( AttachmentTable.class );
}
}
