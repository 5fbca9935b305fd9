/*
 * Declares the CELEBRITY_FUNCTION table schema as column-name constants, each paired with its SQL
 * type text through a ColumnDataType annotation. The static getTableName resolves the name from
 * the TableName annotation via the inherited Table helper.
 */
package com.ixvinix.talrenor.dbinfo.main;

import com.ixvinix.talrenor.dbinfo.Table;

@Table.TableName("CELEBRITY_FUNCTION")
public class CelebrityFunctionTable extends Table {
    /**
     * The column name is lowercase _id, unlike the upper-case names used elsewhere in these
     * tables.
     */
    @ColumnDataType("INTEGER PRIMARY KEY")
    public static final String _ID = "_id";
    /**
     * Both time columns are INTEGER here, while the bulletin tables store their times as TEXT.
     */
    @ColumnDataType("INTEGER NOT NULL")
    public static final String CONTENT_TIME = "CONTENT_TIME";
    @ColumnDataType("INTEGER NOT NULL")
    public static final String CREATE_TIME = "CREATE_TIME";
    /**
     * The type text is TEXT yet the default is the unquoted 1, so an insert that omits this column
     * gets 1.
     */
    @ColumnDataType("TEXT NOT NULL DEFAULT 1")
    public static final String FUNC_TYPE = "FUNC_TYPE";
    @ColumnDataType("TEXT NOT NULL")
    public static final String ICON_URL = "ICON_URL";
    @ColumnDataType("TEXT NOT NULL")
    public static final String LINK = "LINK";
    @ColumnDataType("TEXT NOT NULL")
    public static final String VIEW_TYPE = "VIEW_TYPE";
    @ColumnDataType("TEXT NOT NULL")
    public static final String TITLE = "TITLE";
    @ColumnDataType("TEXT NOT NULL")
    public static final String USER_ID = "USER_ID";
    @ColumnDataType("INTEGER NOT NULL")
    public static final String ORDER_ID = "ORDER_ID";
    /**
     * MESSAGE is the only nullable column in this table.
     */
    @ColumnDataType("TEXT")
    public static final String MESSAGE = "MESSAGE";

    public static String getTableName() {

        return CelebrityFunctionTable.getTableName(CelebrityFunctionTable.class);
    }
}
