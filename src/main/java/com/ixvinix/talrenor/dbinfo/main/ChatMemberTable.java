/*
 * Defines CHAT_MEMBER, linking a CHATROOM_ID to a USER_ID with nickname and IP fields. Every
 * column is NOT NULL text, so an insert must fill them all.
 */
package com.ixvinix.talrenor.dbinfo.main;

import com.ixvinix.talrenor.dbinfo.Table;

@Table.TableName("CHAT_MEMBER")
public class ChatMemberTable extends Table{

    /**
     * The constant ID maps to the column "_id", so queries must use the constant rather than the
     * field name.
     */
    @ColumnDataType("TEXT PRIMARY KEY")
    public static final String ID = "_id";

    @ColumnDataType("TEXT NOT NULL")
    public static final String CHATROOM_ID = "CHATROOM_ID";

    @ColumnDataType("TEXT NOT NULL")
    public static final String USER_ID = "USER_ID";

    @ColumnDataType("TEXT NOT NULL")
    public static final String CREATE_TIME = "CREATE_TIME";

    @ColumnDataType("TEXT NOT NULL")
    public static final String NICKNAME = "NICKNAME";

    @ColumnDataType("TEXT NOT NULL")
    public static final String INNER_IP = "INNER_IP";

    @ColumnDataType("TEXT NOT NULL")
    public static final String DOMAIN_IP = "DOMAIN_IP";

    public static String getTableName() {
        return Table.getTableName(ChatMemberTable.class);
    }
}
