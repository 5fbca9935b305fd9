/*
 * Defines CHATROOM, one row per room keyed by ID, holding the last message's content, time, type
 * and id on the row itself. GROUP_ID and USER_ID are each UNIQUE, but SQLite lets many rows hold
 * NULL in a UNIQUE column, so rooms that fill only one of the two do not clash. IS_PIN and IS_FANS
 * default to 0 and reject NULL, while IS_HIDDEN is TEXT.
 */
package com.ixvinix.talrenor.dbinfo.main;

import com.ixvinix.talrenor.dbinfo.Table;

@Table.TableName("CHATROOM")
public class ChatRoomTable extends Table {

    // 主鍵ID
    @Table.ColumnDataType("TEXT PRIMARY KEY")
    public static final String ID = "ID";
    /**
     * CREATE_TIME has no default, so each insert must give it.
     */
    @Table.ColumnDataType("TEXT NOT NULL")
    public static final String CREATE_TIME = "CREATE_TIME";
    /**
     * IS_TAG_MYSELF becomes 0 when omitted, but unlike IS_PIN it is not NOT NULL, so an explicit
     * NULL is stored as given.
     */
    @Table.ColumnDataType("INTEGER DEFAULT 0")
    public static final String IS_TAG_MYSELF = "IS_TAG_MYSELF";


    // 最後一次更新時間
    @Table.ColumnDataType("TEXT")
    public static final String LAST_UPDATE = "LAST_UPDATE";
    // 群組ID
    @Table.ColumnDataType("TEXT UNIQUE")
    public static final String GROUP_ID = "GROUP_ID";
    // 用戶ID
    @Table.ColumnDataType("TEXT UNIQUE")
    public static final String USER_ID = "USER_ID";
    // 聊天室名稱
    @Table.ColumnDataType("TEXT")
    public static final String NAME = "NAME";
    // 是否置頂
    @Table.ColumnDataType("INTEGER NOT NULL default 0")
    public static final String IS_PIN = "IS_PIN";
    // 是否隱藏
    @Table.ColumnDataType("TEXT")
    public static final String IS_HIDDEN = "IS_HIDDEN";
    // 最後一筆訊息內容
    @Table.ColumnDataType("TEXT")
    public static final String LAST_MESSAGE = "LAST_MESSAGE";
    // 最後一筆訊息時間
    @Table.ColumnDataType("TEXT")
    public static final String LAST_MESSAGE_TIME = "LAST_MESSAGE_TIME";
    // 最後一筆訊息類型
    @Table.ColumnDataType("INTEGER")
    public static final String LAST_MESSAGE_TYPE = "LAST_MESSAGE_TYPE";
    // 最後一筆訊息的ID
    @Table.ColumnDataType("TEXT")
    public static final String LAST_MESSAGE_ID = "LAST_MESSAGE_ID";
    // 是否是粉絲群
    @Table.ColumnDataType("INTEGER NOT NULL default 0")
    public static final String IS_FANS = "IS_FANS";
    // 服務圈管理者userId
    @Table.ColumnDataType("TEXT")
    public static final String SERVICE_CIRCLE_MANAGER_USER_ID = "SERVICE_CIRCLE_MANAGER_USER_ID";

    public static String getTableName() {
        return Table.getTableName(ChatRoomTable.class);
    }
}
