/*
 * Defines CONTACT_PERSON, storing contacts with an INTEGER CONTACT_ID, a nickname, MSISDN and
 * MSISDN9 columns, an optional INTEGER OPERATOR, and required create and update times.
 */
package com.ixvinix.talrenor.dbinfo.main;

import com.ixvinix.talrenor.dbinfo.Table;

@Table.TableName("CONTACT_PERSON")
public class ContactPersonTable extends Table {

    /**
     * _id is INTEGER PRIMARY KEY, which in SQLite aliases the rowid, so an insert that omits it
     * gets the next id automatically.
     */
    @ColumnDataType("INTEGER PRIMARY KEY")
    public static final String _ID = "_id";

    @ColumnDataType("INTEGER NOT NULL")
    public static final String CONTACT_ID = "CONTACT_ID";

    @ColumnDataType("TEXT NOT NULL")
    public static final String NICKNAME = "NICKNAME";

    @ColumnDataType("TEXT NOT NULL")
    public static final String MSISDN = "MSISDN";

    @ColumnDataType("TEXT NOT NULL")
    public static final String MSISDN9 = "MSISDN9";

    @ColumnDataType("INTEGER")
    public static final String OPERATOR = "OPERATOR";

    @ColumnDataType("TEXT NOT NULL")
    public static final String UPDATE_TIME = "UPDATE_TIME";

    @ColumnDataType("TEXT NOT NULL")
    public static final String CREATE_TIME = "CREATE_TIME";

    public static String getTableName(){
        return Table.getTableName(ContactPersonTable.class);
    }
}
