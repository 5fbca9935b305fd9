/*
 * Defines the CELEBRITY table, one row per USER_ID, with profile, category, fan-count and on-air
 * fields. Only USER_ID, CREATE_TIME and UPDATE_TIME carry constraints, so the rest may be NULL.
 */
package com.ixvinix.talrenor.dbinfo.main;

import com.ixvinix.talrenor.dbinfo.Table;

@Table.TableName("CELEBRITY")
public class CelebrityTable extends Table {

    @ColumnDataType("TEXT PRIMARY KEY")
    public static final String USER_ID = "USER_ID";

    @ColumnDataType("TEXT")
    public static final String TYPE = "TYPE";

    @ColumnDataType("TEXT")
    public static final String ADMIN_NICKNAME = "ADMIN_NICKNAME";

    @ColumnDataType("TEXT")
    public static final String BOT_NAME = "BOT_NAME";

    /**
     * Both timestamps are NOT NULL, so every insert must supply CREATE_TIME and UPDATE_TIME or
     * SQLite rejects the row.
     */
    @ColumnDataType("TEXT NOT NULL")
    public static final String CREATE_TIME = "CREATE_TIME";

    @ColumnDataType("TEXT NOT NULL")
    public static final String UPDATE_TIME = "UPDATE_TIME";

    @ColumnDataType("TEXT")
    public static final String COUNTRY = "COUNTRY";

    @ColumnDataType("TEXT")
    public static final String CATEGORY_TYPE = "CATEGORY_TYPE";

    @ColumnDataType("TEXT")
    public static final String SUB_CATEGORY_TYPE = "SUB_CATEGORY_TYPE";

    /**
     * FANS_COUNT is the only INTEGER column here, so it compares numerically while the others
     * compare as text.
     */
    @ColumnDataType("INTEGER")
    public static final String FANS_COUNT = "FANS_COUNT";

    @ColumnDataType("TEXT")
    public static final String DEFAULT_MESSAGE = "DEFAULT_MESSAGE";

    /**
     * ON_AIR_START_TIME and ON_AIR_END_TIME are optional TEXT, so a row may have neither, one or
     * both.
     */
    @ColumnDataType("TEXT")
    public static final String ON_AIR_START_TIME = "ON_AIR_START_TIME";

    @ColumnDataType("TEXT")
    public static final String ON_AIR_END_TIME = "ON_AIR_END_TIME";

    @ColumnDataType("TEXT")
    public static final String MEMO = "MEMO";

    public static String getTableName() {
        return Table.getTableName(CelebrityTable.class);
    }
}
