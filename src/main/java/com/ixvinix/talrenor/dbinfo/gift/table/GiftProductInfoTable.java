/*
 * Describes the GIFT_PRODUCT_INFO table as column-name constants plus SQL type annotations. Unlike
 * GIFT_BOX it declares no primary key, so nothing in the schema stops two rows from sharing a
 * CONTENT_ID.
 */
package com.ixvinix.talrenor.dbinfo.gift.table;

import com.ixvinix.talrenor.dbinfo.Table;

@Table.TableName("GIFT_PRODUCT_INFO")
public class GiftProductInfoTable extends Table {

    @ColumnDataType("TEXT")
    public static final String CONTENT_ID = "CONTENT_ID"; // 產品編號

    /**
     * DOWNLOADED is an INTEGER with no default, so a row inserted without it holds NULL rather
     * than 0.
     */
    @ColumnDataType("INTEGER")
    public static final String DOWNLOADED = "DOWNLOADED"; // 是否已經下載

    @ColumnDataType("TEXT")
    public static final String PROD_PIC_URL_S = "PROD_PIC_URL_S"; // 產品縮圖網址

    @ColumnDataType("TEXT")
    public static final String CATEGORY_ID= "CATEGORY_ID"; // 商店類型分類

    @ColumnDataType("TEXT")
    public static final String PROD_LANG = "PROD_LANG"; // 語系

    @ColumnDataType("TEXT")
    public static final String PROD_CONTENT_NAME = "PROD_CONTENT_NAME";// 贈品名稱

    @ColumnDataType("TEXT")
    public static final String PROD_CONTENT = "PROD_CONTENT"; // 產品描述

    @ColumnDataType("TEXT")
    public static final String PROD_CONTENT_S = "PROD_CONTENT_S";// 產品內容說明

    /**
     * PROD_PRICE and PROD_ACT_PRICE are INTEGER, so SQLite sorts and compares them as numbers: 99
     * comes before 100.
     */
    @ColumnDataType("INTEGER")
    public static final String PROD_PRICE = "PROD_PRICE";    // 產品原價

    @ColumnDataType("INTEGER")
    public static final String PROD_ACT_PRICE = "PROD_ACT_PRICE"; // 產品特價

    @ColumnDataType("TEXT")
    public static final String PROD_PRICE_MEMO = "PROD_PRICE_MEMO"; // 產品售價話題

    @ColumnDataType("TEXT")
    public static final String PROD_STORE_NAME = "PROD_STORE_NAME"; // 商店名稱

    public static String getTableName(){
        return Table.getTableName(GiftProductInfoTable.class);
    }
}
