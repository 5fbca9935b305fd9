/*
 * Defines the GIFT_BOX table. Each public String constant is a column name, its ColumnDataType
 * annotation carries the SQL type text, and getTableName supplies the table's name for queries.
 * Every column except ORDER_ID is plain TEXT with no NOT NULL, so a row may leave any of them
 * empty.
 */
package com.ixvinix.talrenor.dbinfo.gift.table;

import com.ixvinix.talrenor.dbinfo.Table;

@Table.TableName("GIFT_BOX")
public class GiftBoxTable extends Table {

    /**
     * ORDER_ID is the only column with a key constraint, so a second row with the same ORDER_ID
     * breaks the declared primary key.
     */
    @ColumnDataType("TEXT PRIMARY KEY")
    public static final String ORDER_ID = "ORDER_ID";

    @ColumnDataType("TEXT")
    public static final String PIC_URL = "PIC_URL"; // 產品大圖網址

    @ColumnDataType("TEXT")
    public static final String PIC_URL_S = "PIC_URL_S"; // 產品縮圖網址

    @ColumnDataType("TEXT")
    public static final String CONTENT_ID = "CONTENT_ID"; // 產品編號

    @ColumnDataType("TEXT")
    public static final String CONTENT_NAME = "CONTENT_NAME"; // 產品描述

    @ColumnDataType("TEXT")
    public static final String SERIAL_NO = "SERIAL_NO"; // 序號

    @ColumnDataType("TEXT")
    public static final String SENDER_ID = "SENDER_ID"; // 贈與人會員編號

    @ColumnDataType("TEXT")
    public static final String SENDER_NAME = "SENDER_NAME"; // 贈與人姓名

    @ColumnDataType("TEXT")
    public static final String SENDER_MSISDN = "SENDER_MSISDN"; // 贈與人門號

    @ColumnDataType("TEXT")
    public static final String INS_TIME = "INS_TIME"; // 贈與或存入時間

    @ColumnDataType("TEXT")
    public static final String END_DATE = "END_DATE"; // 過期日

    @ColumnDataType("TEXT")
    public static final String MEMO = "MEMO"; // 備註

    @ColumnDataType("TEXT")
    public static final String STORE = "STORE"; // 商店

    @ColumnDataType("TEXT")
    public static final String SEND_MSG = "SEND_MSG"; // 祝福語句

    /**
     * USED is held as TEXT, not INTEGER like the DOWNLOADED columns elsewhere, so its values are
     * stored and compared as text.
     */
    @ColumnDataType("TEXT")
    public static final String USED = "USED"; // 是否已經 used

    @ColumnDataType("TEXT")
    public static final String SERIAL_PIC = "SERIAL_PIC"; // 序號條碼圖檔

    public static String getTableName(){
        return Table.getTableName(GiftBoxTable.class);
    }
}
