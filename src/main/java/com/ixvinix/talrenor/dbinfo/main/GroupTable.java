/*
 * Defines the GROUPS table, keyed by ID, with name, member count, type, status, history-message
 * settings, icon, member list and board time. ENABLE_HISTORY_MSG and APPLY_HISTORY_MSG are stored
 * in columns named SLOT1 and SLOT2, so raw SQL must go through the constants rather than the field
 * names.
 */
package com.ixvinix.talrenor.dbinfo.main;

import com.ixvinix.talrenor.dbinfo.Table;

@Table.TableName("GROUPS")
public class GroupTable extends Table {

    @ColumnDataType("TEXT PRIMARY KEY")
    public static final String ID = "ID";
    @ColumnDataType("TEXT")
    public static final String NAME = "NAME";
    /**
     * USER_NUM is INTEGER, so counts compare numerically.
     */
    @ColumnDataType("INTEGER")
    public static final String USER_NUM= "USER_NUM";
    @ColumnDataType("TEXT")
    public static final String TYPE = "TYPE";
    @ColumnDataType("TEXT")
    public static final String STATUS = "STATUS";

    /**
     * 開關是否開啟歷史訊息
     */
    @ColumnDataType("TEXT")
    public static final String ENABLE_HISTORY_MSG = "SLOT1";

    /**
     * 詢問是否要查看歷史訊息的訊息
     */
    @ColumnDataType("TEXT")
    public static final String APPLY_HISTORY_MSG = "SLOT2";
    @ColumnDataType("TEXT")
    public static final String USERID = "USERID";
    @ColumnDataType("TEXT")
    public static final String PASSWORD = "PASSWORD";
    /**
     * When an insert omits TIMESTAMP, SQLite fills it with the local time as text in the form
     * YYYY-MM-DD HH:MM:SS; the DATE type gives the column NUMERIC affinity.
     */
    @ColumnDataType("DATE DEFAULT (datetime('now','localtime'))")
    public static final String TIMESTAMP = "TIMESTAMP";
    @ColumnDataType("TEXT")
    public static final String ICON_URL = "ICON_URL";
    /**
     * USER_LIST is a single TEXT value, so the whole member list sits in one column of the row.
     */
    @ColumnDataType("TEXT")
    public static final String USER_LIST = "USER_LIST";
    /**
     * SQLite has no BOOLEAN type, so SEARCHING and ENTERPRISE get NUMERIC affinity and values such
     * as 1 and 0 are kept as integers.
     */
    @ColumnDataType("BOOLEAN")
    public static final String SEARCHING = "SEARCHING";
    @ColumnDataType("BOOLEAN")
    public static final String ENTERPRISE = "ENTERPRISE";
    @ColumnDataType("TEXT")
    public static final String BOARD_TIMESTAMP = "BOARD_TIMESTAMP";
    @ColumnDataType("TEXT")
    public static final String ENTERPRISE_ACCOUNT = "ENTERPRISE_ACCOUNT";

    public static String getTableName() {
        return Table.getTableName(GroupTable.class);
    }
}
