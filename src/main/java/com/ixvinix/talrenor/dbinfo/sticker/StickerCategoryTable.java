/*
 * Declares the STICKER_CATEGORY table: the constants name its columns and the annotations give
 * their SQL types. Every column is bare TEXT with no NOT NULL or key, so any field may be null and
 * the schema itself allows duplicate CATEGORY_ID rows.
 */
package com.ixvinix.talrenor.dbinfo.sticker;

import com.ixvinix.talrenor.dbinfo.Table;

@Table.TableName("STICKER_CATEGORY")
public class StickerCategoryTable extends Table {

    @ColumnDataType("TEXT")
    public static final String CATEGORY_ID = "CATEGORY_ID";

    @ColumnDataType("TEXT")
    public static final String CATEGORY_NAME = "CATEGORY_NAME";

    @ColumnDataType("TEXT")
    public static final String LAST_UPDATETIME = "LAST_UPDATETIME";

    @ColumnDataType("TEXT")
    public static final String LAST_ADD_UPDATETIME = "LAST_ADD_UPDATETIME";

    @ColumnDataType("TEXT")
    public static final String LANG = "LANG";

    @ColumnDataType("TEXT")
    public static final String SETID = "SETID";

    @ColumnDataType("TEXT")
    public static final String BANNER_IMG = "BANNER_IMG";

    @ColumnDataType("TEXT")
    public static final String BANNER_SETID = "BANNER_SETID";

    @ColumnDataType("TEXT")
    public static final String TEXT = "TEXT";

    /**
     * Named tableName rather than getTableName as in the sibling tables, so callers must use this
     * name.
     */
    public static String tableName() {
        return Table.getTableName(StickerCategoryTable.class);
    }

}
