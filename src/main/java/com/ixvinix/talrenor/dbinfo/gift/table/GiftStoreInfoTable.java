/*
 * Describes GIFT_STORE_INFO, which holds a store name for each language along with an INTEGER
 * order and a TEXT update time.
 */
package com.ixvinix.talrenor.dbinfo.gift.table;

import com.ixvinix.talrenor.dbinfo.Table;

@Table.TableName("GIFT_STORE_INFO")
public class GiftStoreInfoTable extends Table {

    @ColumnDataType("TEXT")
    public static final String INFO_LANG = "INFO_LANG"; // 語系

    @ColumnDataType("TEXT")
    public static final String INFO_NAME = "INFO_NAME"; // 商店名稱

    /**
     * INFO_ORDER is INTEGER, so ordering by it is numeric: 2 sorts before 10.
     */
    @ColumnDataType("INTEGER")
    public static final String INFO_ORDER = "INFO_ORDER"; // 商店順序

    @ColumnDataType("TEXT")
    public static final String INFO_UTIME = "INFO_UTIME"; // 商店名稱回覆後異動時間

    public static String getTableName(){
        return Table.getTableName(GiftStoreInfoTable.class);
    }
}
