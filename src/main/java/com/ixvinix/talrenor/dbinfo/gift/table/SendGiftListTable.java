/*
 * Defines SEND_GIFT_LIST, one row per ORDER_ID carrying product, payment, recipient, status and
 * invoice details. Each constant is a column name and its annotation is the SQL type. ORDER_ID is
 * the primary key, and every other column is TEXT without NOT NULL, so rows may leave any of them
 * empty.
 */
package com.ixvinix.talrenor.dbinfo.gift.table;

import com.ixvinix.talrenor.dbinfo.Table;

@Table.TableName("SEND_GIFT_LIST")
public class SendGiftListTable extends Table {

    /**
     * Uses the same column name and declaration as GiftBoxTable.ORDER_ID, so values from the two
     * tables can be matched on it.
     */
    @ColumnDataType("TEXT PRIMARY KEY")
    public static final String ORDER_ID = "ORDER_ID";

    @ColumnDataType("TEXT")
    public static final String PIC_URL = "PIC_URL"; // 產品大圖網址

    @ColumnDataType("TEXT")
    public static final String PIC_URL_S = "PIC_URL_S"; // 產品縮圖網址

    @ColumnDataType("TEXT")
    public static final String SERIAL_NO = "SERIAL_NO"; // 序號

    @ColumnDataType("TEXT")
    public static final String CONTENT_ID = "CONTENT_ID"; // 產品編號

    @ColumnDataType("TEXT")
    public static final String CONTENT_NAME = "CONTENT_NAME"; // 產品描述

    @ColumnDataType("TEXT")
    public static final String PAYMENT_METHOD = "PAYMENT_METHOD"; // 付款方式

    /**
     * ACT_PRICE is TEXT here, while GiftProductInfoTable keeps prices as INTEGER, so ORDER BY on
     * this column sorts as text: "100" comes before "99".
     */
    @ColumnDataType("TEXT")
    public static final String ACT_PRICE = "ACT_PRICE"; // 價格

    @ColumnDataType("TEXT")
    public static final String DONEE_CODE = "DONEE_CODE"; // 受贈人代號

    @ColumnDataType("TEXT")
    public static final String DONEE_NAME = "DONEE_NAME"; // 受贈人姓名

    @ColumnDataType("TEXT")
    public static final String CARD_MESSAGE = "CARD_MESSAGE"; // 卡片敘述

    @ColumnDataType("TEXT")
    public static final String CARRIER_TYPE = "CARRIER_TYPE"; // 平台別

    @ColumnDataType("TEXT")
    public static final String RECEIVER_MSISDN = "RECEIVER_MSISDN"; // 受贈人門號

    @ColumnDataType("TEXT")
    public static final String RECEIVER_ID = "RECEIVER_ID"; // 受贈人ID

    @ColumnDataType("TEXT")
    public static final String RECEIVER_NAME = "RECEIVER_NAME"; // 受贈人名稱

    /**
     * EXCHANGE_DATE and END_DATE are TEXT, so comparing them in SQL is a string comparison whose
     * result depends on the stored format.
     */
    @ColumnDataType("TEXT")
    public static final String EXCHANGE_DATE = "EXCHANGE_DATE"; // 兌換日期

    @ColumnDataType("TEXT")
    public static final String END_DATE = "END_DATE"; // 禮物過期日期

    @ColumnDataType("TEXT")
    public static final String STATUS = "STATUS"; // 禮物狀態

    @ColumnDataType("TEXT")
    public static final String INVOICE_TYPE = "INVOICE_TYPE";

    @ColumnDataType("TEXT")
    public static final String INVOICE_NUMBER = "INVOICE_NUMBER";

    @ColumnDataType("TEXT")
    public static final String INVOICE_TIME = "INVOICE_TIME";

    @ColumnDataType("TEXT")
    public static final String CARRIER_ID = "CARRIER_ID";

    public static String getTableName(){
        return Table.getTableName(SendGiftListTable.class);
    }
}
