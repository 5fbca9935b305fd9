/*
 * Defines the RESOURCE_XMLS table schema. Each constant holds a column name, its ColumnDataType
 * annotation gives the SQL clause for that column, and the TableName annotation gives the table
 * name. Most set fields are plain TEXT, while the flags and counters carry defaults, so an insert
 * may leave those out.
 */
package com.ixvinix.talrenor.dbinfo.sticker;

import com.ixvinix.talrenor.dbinfo.Table;

@Table.TableName("RESOURCE_XMLS")
public class ResourceXmlsTable extends Table {

    /**
     * RESOURCE_TIME and RESOURCE_SET are both NOT NULL and together form the key declared at the
     * end. So there is one row per time and set pair, and inserting the same pair again conflicts.
     */
    @ColumnDataType("TEXT NOT NULL")
    public static final String RESOURCE_TIME = "RESOURCE_TIME";

    @ColumnDataType("TEXT NOT NULL")
    public static final String RESOURCE_SET = "RESOURCE_SET";

    @ColumnDataType("TEXT")
    public static final String RESOURCE_XML = "RESOURCE_XML";

    /**
     * The BOOLEAN flags here and below default to false when an insert leaves them out.
     */
    @ColumnDataType("BOOLEAN DEFAULT false")
    public static final String DOWNLOADABLEBYHIDE = "DOWNLOADABLEBYHIDE";

    @ColumnDataType("BOOLEAN DEFAULT false")
    public static final String HASGETSTICKERITEM = "HASGETSTICKERITEM";

    @ColumnDataType("BOOLEAN DEFAULT false")
    public static final String ISDEFAULTICON = "ISDEFAULTICON";

    @ColumnDataType("TEXT NOT NULL")
    public static final String TYPE = "TYPE";

    @ColumnDataType("TEXT")
    public static final String SET_EXPIRETIME1 = "SET_EXPIRETIME1";

    @ColumnDataType("TEXT")
    public static final String SET_EXPIRETIME2 = "SET_EXPIRETIME2";

    @ColumnDataType("TEXT")
    public static final String SET_ONICON = "SET_ONICON";

    @ColumnDataType("TEXT")
    public static final String SET_OFFICON = "SET_OFFICON";

    @ColumnDataType("TEXT")
    public static final String SET_PREVIEW_TOP = "SET_PREVIEW_TOP";

    @ColumnDataType("TEXT")
    public static final String SET_PREVIEW_BOTTOM = "SET_PREVIEW_BOTTOM";

    @ColumnDataType("TEXT")
    public static final String SET_LISTICON = "SET_LISTICON";

    @ColumnDataType("TEXT")
    public static final String SET_CONTENT = "SET_CONTENT";

    @ColumnDataType("TEXT")
    public static final String SET_CONTENT_TEXT = "SET_CONTENT_TEXT";

    @ColumnDataType("TEXT")
    public static final String SET_ANDROID_PID = "SET_ANDROID_PID";

    @ColumnDataType("TEXT")
    public static final String SET_PRICE = "SET_PRICE";

    @ColumnDataType("TEXT")
    public static final String SET_HIDE = "SET_HIDE";

    /**
     * SET_ORDER and DEFTABORDER are INTEGER, so they sort numerically, and they take -1 when an
     * insert omits them.
     */
    @ColumnDataType("INTEGER DEFAULT -1")
    public static final String SET_ORDER = "SET_ORDER";

    @ColumnDataType("TEXT")
    public static final String COUNTS = "COUNTS";

    @ColumnDataType("INTEGER DEFAULT -1")
    public static final String DEFTABORDER = "DEFTABORDER";

    @ColumnDataType("TEXT")
    public static final String NAME = "NAME";

    @ColumnDataType("TEXT")
    public static final String ORDERS = "ORDERS";

    @ColumnDataType("BOOLEAN DEFAULT false")
    public static final String RECOMMENDABLEBYHIDE = "RECOMMENDABLEBYHIDE";

    /**
     * RECOMMENDCOUNT starts at 0 rather than null when an insert leaves it out.
     */
    @ColumnDataType("INTEGER DEFAULT 0")
    public static final String RECOMMENDCOUNT = "RECOMMENDCOUNT";

    /**
     * Unlike the other constants, this value is a table constraint rather than a column name, and
     * its type clause is a single blank.
     */
    @ColumnDataType(" ")
    public static final String Z_Composite_Primary_Key = "PRIMARY KEY(RESOURCE_TIME,RESOURCE_SET)";


    /**
     * Passes this class to the Table helper, which does the name lookup, so callers get the table
     * name without a hard-coded string.
     */
    public static String getTableName() {
        return Table.getTableName(ResourceXmlsTable.class);
    }
}
