/*
 * Defines ENTERPRISE_ACCOUNT_INFO_MEMBER, holding a member's enterprise contact details keyed by
 * an auto-assigned _id. USER_ID and ENTERPRISE_USERID are NOT NULL but not unique, so the schema
 * allows several rows for one user.
 */
package com.ixvinix.talrenor.dbinfo.main;

import com.ixvinix.talrenor.dbinfo.Table;

@Table.TableName("ENTERPRISE_ACCOUNT_INFO_MEMBER")
public class EnterpriseAccountInfoMemberTable extends Table {

    /**
     * INTEGER PRIMARY KEY aliases the SQLite rowid, so omitting _id on insert assigns one.
     */
    @ColumnDataType("INTEGER PRIMARY KEY")
    public static final String _ID = "_id";

    @ColumnDataType("TEXT NOT NULL")
    public static final String CREATE_TIME = "CREATE_TIME";

    @ColumnDataType("TEXT")
    public static final String PHONE = "PHONE";

    @ColumnDataType("TEXT NOT NULL")
    public static final String EA_NAME = "EA_NAME";

    @ColumnDataType("TEXT")
    public static final String DEPARTMENT = "DEPARTMENT";

    @ColumnDataType("TEXT")
    public static final String EMAIL = "EMAIL";

    @ColumnDataType("TEXT NOT NULL")
    public static final String USER_ID = "USER_ID";

    @ColumnDataType("TEXT NOT NULL")
    public static final String ENTERPRISE_USERID = "ENTERPRISE_USERID";

    /**
     * IS_THE_SAME_WITH_ME is a required TEXT value, so whatever flag it holds is stored and
     * compared as text.
     */
    @ColumnDataType("TEXT NOT NULL")
    public static final String IS_THE_SAME_WITH_ME = "IS_THE_SAME_WITH_ME";

    @ColumnDataType("TEXT")
    public static final String AREA_CODE = "AREA_CODE";

    @ColumnDataType("TEXT")
    public static final String DIRECT_NUMBER = "DIRECT_NUMBER";

    @ColumnDataType("TEXT")
    public static final String EXTENSION = "EXTENSION";

    /**
     * The SHOW_ columns are optional TEXT, so a missing value is NULL and must be handled apart
     * from any stored setting.
     */
    @ColumnDataType("TEXT")
    public static final String SHOW_EMAIL = "SHOW_EMAIL";

    @ColumnDataType("TEXT")
    public static final String SHOW_EXTENSION = "SHOW_EXTENSION";

    @ColumnDataType("TEXT")
    public static final String SHOW_MSISDN = "SHOW_MSISDN";

    public static String getTableName() {
        return Table.getTableName(EnterpriseAccountInfoMemberTable.class);
    }
}
