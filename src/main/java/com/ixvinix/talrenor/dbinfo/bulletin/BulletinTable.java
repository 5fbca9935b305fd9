/*
 * Declares the BULLETIN table schema as column-name constants with their SQL types in
 * ColumnDataType annotations, and exposes the annotated table name through a static wrapper around
 * the inherited Table lookup.
 */
package com.ixvinix.talrenor.dbinfo.bulletin;

import com.ixvinix.talrenor.dbinfo.Table;

@Table.TableName("BULLETIN")
public class BulletinTable extends Table {

    @ColumnDataType("INTEGER PRIMARY KEY")
    public static final String ID = "ID";
    /**
     * As in the attachment table, the constant TARGET_ID names the column GROUP_ID.
     */
    @ColumnDataType("TEXT NOT NULL")
    public static final String TARGET_ID = "GROUP_ID";
    /**
     * TITLE is the only column here without NOT NULL, so rows may lack a title.
     */
    @ColumnDataType("TEXT")
    public static final String TITLE = "TITLE";
    @ColumnDataType("TEXT NOT NULL")
    public static final String CONTENT = "CONTENT";
    /**
     * Kept as a stored integer, separate from the rows in the attachment table.
     */
    @ColumnDataType("INTEGER NOT NULL")
    public static final String ATTACHMENT_COUNT = "ATTACHMENT_COUNT";
    @ColumnDataType("TEXT NOT NULL")
    public static final String POST_TIME = "POST_TIME";
    @ColumnDataType("TEXT NOT NULL")
    public static final String POST_USERID = "POST_USERID";
    @ColumnDataType("TEXT NOT NULL")
    public static final String UPDATE_TIME = "UPDATE_TIME";

    public static String getTableName() {
        return BulletinTable.getTableName(BulletinTable.class);
    }
}
