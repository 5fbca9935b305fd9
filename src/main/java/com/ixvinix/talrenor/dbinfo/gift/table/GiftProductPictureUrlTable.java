/*
 * Defines GIFT_PRODUCT_PICTURE_URL, whose rows link a CONTENT_ID to a PROD_URL with an INTEGER
 * DOWNLOADED value. No key is declared, so several rows may share a CONTENT_ID.
 */
package com.ixvinix.talrenor.dbinfo.gift.table;

import com.ixvinix.talrenor.dbinfo.Table;

@Table.TableName("GIFT_PRODUCT_PICTURE_URL")
public class GiftProductPictureUrlTable extends Table {

    @ColumnDataType("TEXT")
    public static final String CONTENT_ID = "CONTENT_ID"; // 產品編號

    @ColumnDataType("TEXT")
    public static final String PROD_URL = "PROD_URL"; // 該產品中的各種圖片 URL

    @ColumnDataType("INTEGER")
    public static final String DOWNLOADED = "DOWNLOADED"; // 是否已經下載

    public static String getTableName(){
        return Table.getTableName(GiftProductPictureUrlTable.class);
    }
}
