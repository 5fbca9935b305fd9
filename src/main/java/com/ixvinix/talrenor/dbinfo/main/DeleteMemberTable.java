/*
 * Defines DELETE_MEMBER with the same two columns as BLOCK_MEMBER: a USER_ID primary key and a
 * required CREATE_TIME text.
 */
package com.ixvinix.talrenor.dbinfo.main;

import com.ixvinix.talrenor.dbinfo.Table;

@Table.TableName("DELETE_MEMBER")
public class DeleteMemberTable extends Table {
    @ColumnDataType("TEXT PRIMARY KEY")
    public static final String USER_ID = "USER_ID";

    @ColumnDataType("TEXT NOT NULL")
    public static final String CREATE_TIME = "CREATE_TIME";

    public static String getTableName(){
        return Table.getTableName(DeleteMemberTable.class);
    }
}
