/*
 * Declares the ATTACHMENT table schema: each public String constant holds a stored column name,
 * paired through its ColumnDataType annotation with the SQL type text for that column. The table
 * name comes from the TableName annotation through the inherited getTableName(Class) helper.
 */
package com.ixvinix.talrenor.dbinfo.bulletin;

import com.ixvinix.talrenor.dbinfo.Table;

@Table.TableName("ATTACHMENT")
public class AttachmentTable extends Table {

    @ColumnDataType("INTEGER PRIMARY KEY")
    public static final String ID = "ID";
    /**
     * The Java name TARGET_ID maps to the stored column GROUP_ID, so code must use this constant
     * rather than writing the field name as a string.
     */
    @ColumnDataType("TEXT NOT NULL")
    public static final String TARGET_ID = "GROUP_ID";
    @ColumnDataType("INTEGER NOT NULL")
    public static final String BULLETIN_ID = "BULLETIN_ID";
    @ColumnDataType("TEXT NOT NULL")
    public static final String ATTACHMENT_URL = "ATTACHMENT_URL";
    @ColumnDataType("TEXT NOT NULL")
    public static final String FILENAME = "FILENAME";
    @ColumnDataType("TEXT NOT NULL")
    public static final String CONTENT_TYPE = "CONTENT_TYPE";
    @ColumnDataType("TEXT NOT NULL")
    public static final String ATTACHMENT_TYPE = "ATTACHMENT_TYPE";
    @ColumnDataType("TEXT NOT NULL")
    public static final String ATTACH_TIME = "ATTACH_TIME";
    @ColumnDataType("TEXT NOT NULL")
    public static final String PREVIEW_URL = "PREVIEW_URL";
    /**
     * Stored as TEXT NOT NULL, so this flag is text rather than a number.
     */
    @ColumnDataType("TEXT NOT NULL")
    public static final String IS_EXPIRED = "IS_EXPIRED";

    /**
     * Passes this class to the inherited lookup, so callers get the annotated name without
     * supplying a Class.
     */
    public static String getTableName() {
        return AttachmentTable.getTableName(AttachmentTable.class);
    }
}
