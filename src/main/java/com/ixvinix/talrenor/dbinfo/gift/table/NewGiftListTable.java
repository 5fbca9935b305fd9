/*
 * Defines NEW_GIFT_LIST, a one-column table of serial numbers with no key, so duplicate SERIAL_NO
 * values are allowed.
 */
package com.ixvinix.talrenor.dbinfo.gift.table;

import com.ixvinix.talrenor.dbinfo.Table;

@Table.TableName("NEW_GIFT_LIST")
public class NewGiftListTable extends Table {

    @Table.ColumnDataType("TEXT")
    public static final String SERIAL_NO = "SERIAL_NO"; // 新禮物序號

    public static String getTableName(){
        return Table.getTableName(NewGiftListTable.class);
    }
}
