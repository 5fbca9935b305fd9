/*
 * Defines BLOCK_MEMBER, one row per USER_ID (the primary key) with a required CREATE_TIME;
 * inserting an existing USER_ID again violates the key.
 */
package com.ixvinix.talrenor.dbinfo.main;

import com.ixvinix.talrenor.dbinfo.Table;

@Table.TableName("BLOCK_MEMBER")
public class BlockMemberTable extends Table {
    @ColumnDataType("TEXT PRIMARY KEY")
    public static final String USER_ID = "USER_ID";

    @ColumnDataType("TEXT NOT NULL")
    public static final String CREATE_TIME = "CREATE_TIME";

    public static String getTableName(){
        return Table.getTableName(BlockMemberTable.class);
    }
}
