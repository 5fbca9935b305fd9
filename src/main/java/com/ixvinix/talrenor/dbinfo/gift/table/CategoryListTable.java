/*
 * Maps the SQLite table CATEGORY_LIST, whose columns are the annotated string constants; callers
 * use those constants as column names and getTableName for the table name.
 */
package com.ixvinix.talrenor.dbinfo.gift.table;

import com.ixvinix.talrenor.dbinfo.Table;

@Table.TableName("CATEGORY_LIST")
public class CategoryListTable extends Table {

    @ColumnDataType("TEXT")
    public static final String CTGRY_LANG = "CTGRY_LANG"; // 語系

    @ColumnDataType("TEXT")
    public static final String CTGRY_ID = "CTGRY_ID"; // 分類編號

    @ColumnDataType("TEXT")
    public static final String CTGRY_NAME = "CTGRY_NAME"; // 分類名稱

    @ColumnDataType("INTEGER")
    public static final String CTGRY_ORDER = "CTGRY_ORDER"; // 分類顯示順序

    /**
     * Passes its own class literal because a static method cannot tell which subclass it was
     * called through, so every table class repeats this.
     */
    public static String getTableName(){
        return Table.getTableName(CategoryListTable.class);
    }
}
