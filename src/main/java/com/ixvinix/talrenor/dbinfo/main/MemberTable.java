/*
 * Declares the MEMBER table schema as constants. The class annotation names the table, each
 * field's annotation gives its column's SQL type and constraints, and each field's value is the
 * column name that queries use. getTableName passes this class literal to the inherited lookup,
 * because a static method has no instance to ask.
 */
package com.ixvinix.talrenor.dbinfo.main;

import com.ixvinix.talrenor.dbinfo.Table;

@Table.TableName("MEMBER")
public class MemberTable extends Table {

	/**
	 * TEXT PRIMARY KEY, so each user ID can have only one row, and a second insert with the same
	 * ID breaks the key.
	 */
	@Table.ColumnDataType("TEXT PRIMARY KEY")
	public static final String USER_ID = "USER_ID";

	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String NICKNAME = "NICKNAME";

	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String DOMAIN_IP = "DOMAIN_IP";

	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String INNER_IP = "INNER_IP";

	@Table.ColumnDataType("INTEGER NOT NULL")
	public static final String HEAD_SHUT_NO = "HEAD_SHUT_NO";

	@Table.ColumnDataType("INTEGER NOT NULL")
	public static final String PRESENCE_STATUS = "PRESENCE_STATUS";

	@Table.ColumnDataType("TEXT")
	public static final String STATUS_MESSAGE = "STATUS_MESSAGE";

	@Table.ColumnDataType("INTEGER NOT NULL")
	public static final String TYPE = "TYPE";

	@Table.ColumnDataType("INTEGER NOT NULL")
	public static final String IS_BLOCK = "IS_BLOCK";

    /**
     * FANS_IS_BLOCK, FANS_MARK and FANS_TYPE carry no ColumnDataType annotation, unlike the other
     * names here, so no SQL type is declared for these three.
     */
    public static final String FANS_IS_BLOCK = "FANS_IS_BLOCK";

    public static final String FANS_MARK = "FANS_MARK";

	public static final String FANS_TYPE = "FANS_TYPE";

	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String CREATE_TIME = "CREATE_TIME";

	@Table.ColumnDataType("TEXT NOT NULL")
	public static final String UPDATE_TIME = "UPDATE_TIME";

	/**
	 * The stored column is named MID, not the constant's name, so queries should use the constant
	 * rather than spelling the name out.
	 */
	@Table.ColumnDataType("TEXT")
	public static final String ANS_MACHINE_DESC = "MID";

	@Table.ColumnDataType("TEXT")
	public static final String CUSTOM_NICKNAME = "CUSTOM_NICKNAME";

	@Table.ColumnDataType("TEXT")
	public static final String SERVER_NICKNAME = "SERVER_NICKNAME";
    
    @Table.ColumnDataType("NUMERIC")
    public static final String SERVICE_AGREE_VERSION = "SERVICE_AGREE_VERSION";

	@Table.ColumnDataType("INTEGER NOT NULL")
	public static final String CONTACT_ID = "CONTACT_ID";

	@Table.ColumnDataType("TEXT")
	public static final String MSISDN9 = "MSISDN9";

	@Table.ColumnDataType("INTEGER")
	public static final String OPERATOR = "OPERATOR";


	public static String getTableName() {
		return getTableName(MemberTable.class);
	}
}
