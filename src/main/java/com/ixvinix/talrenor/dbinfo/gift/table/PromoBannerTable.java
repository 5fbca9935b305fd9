/*
 * Describes PROMO_BANNER, whose rows are per-language banners holding a URL, a title, and the
 * CONTENT_ID, PROMO_ID and CATEGORY_ID they refer to, plus an INTEGER DOWNLOADED value. No key or
 * NOT NULL constraint is declared, so every column may be NULL.
 */
package com.ixvinix.talrenor.dbinfo.gift.table;

import com.ixvinix.talrenor.dbinfo.Table;

@Table.TableName("PROMO_BANNER")
public class PromoBannerTable extends Table {

    @ColumnDataType("TEXT")
    public static final String PROMO_LANG = "PROMO_LANG"; // 語系

    @ColumnDataType("TEXT")
    public static final String PROMO_URL = "PROMO_URL"; // 廣告Banner網址

    @ColumnDataType("TEXT")
    public static final String PROMO_NAME = "PROMO_NAME"; // 廣告Banner標題

    @ColumnDataType("TEXT")
    public static final String CONTENT_ID = "CONTENT_ID"; // 產品編號

    @ColumnDataType("TEXT")
    public static final String PROMO_ID = "PROMO_ID"; // 禮物NEW編號

    @ColumnDataType("TEXT")
    public static final String CATEGORY_ID= "CATEGORY_ID"; // 商店類型分類

    @ColumnDataType("INTEGER")
    public static final String DOWNLOADED = "DOWNLOADED"; // 是否已經下載

    public static String getTableName(){
        return Table.getTableName(PromoBannerTable.class);
    }
}
