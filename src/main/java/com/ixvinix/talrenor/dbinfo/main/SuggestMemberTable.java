/*
 * Declares the SUGGEST_MEMBER table: rows are keyed by a text user ID and carry a creation time as
 * text.
 */
package com.ixvinix.talrenor.dbinfo.main;

import com.ixvinix.talrenor.dbinfo.Table;

@Table.TableName("SUGGEST_MEMBER")
public class SuggestMemberTable extends Table {
    /**
     * As the primary key, each user ID can appear in only one row.
     */
    @ColumnDataType("TEXT PRIMARY KEY")
    public static final String USER_ID = "USER_ID";

    @ColumnDataType("TEXT NOT NULL")
    public static final String CREATE_TIME = "CREATE_TIME";

    public static String getTableName() {

        return SuggestMemberTable.getTableName(SuggestMemberTable.class);
    }
}
