/*
 * Builds SQLite statements by reflection from subclasses that describe a table. A subclass carries
 * a TableName annotation with the table name and optional primary keys, plus public String
 * constants marked with ColumnDataType. Each constant's value is the column name, and its
 * annotation holds the SQL type. createTableSQL and addColumnSQL pair each column with its type
 * through getColumnAndDataType. The other helpers join names into DDL or WHERE strings; the WHERE
 * strings use "?" placeholders for bound arguments.
 */
package com.ixvinix.talrenor.dbinfo;

import android.text.TextUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.Arrays;

public abstract class Table {
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface ColumnDataType {
		String value();
	}
	
	@Retention(RetentionPolicy.RUNTIME)
	public @interface TableName {
		String value();
		String[] primaryKeys() default {};
	}
	
	/**
	 * The column is matched against the Java field name, not the field's value; e.g. MultiMsgTable
	 * with "_ID" yields "ALTER TABLE MULTI_MSG ADD COLUMN _id INTEGER PRIMARY KEY".
	 */
	public static String addColumnSQL(Class<? extends Table> tClass,
			String column) {
		String tableName = getTableName(tClass);
		if (TextUtils.isEmpty(tableName))
			return null;
		if (TextUtils.isEmpty(column))
			return null;
		StringBuilder builder = new StringBuilder(
				"ALTER TABLE " + tableName + " ADD COLUMN ");
		for (Field field : tClass.getFields())
			if (field.getName().equals(column)) {
				String value = getColumnAndDataType(tClass, field);
				if (value != null) {
					builder.append(value);
					break;
				}
			}
		return builder.toString();
	}
	
	public static String createIndexSQL(Class<? extends Table> tClass,
			String indexName, String[] column) {
		// Example: indexName "idx" and columns {"TXID","CREATE_TIME"} on MultiMsgTable give
		// "CREATE INDEX IF NOT EXISTS idx ON MULTI_MSG(TXID,CREATE_TIME)".
		if (column.length <= 0)
			return null;
		TableName tableName = tClass.getAnnotation(TableName.class);
		if (tableName == null)
			return null;
		String tName = tableName.value();
		if (tName == null)
			return null;
		StringBuilder builder = new StringBuilder("CREATE INDEX IF NOT EXISTS " +
				indexName + " ON " + tName + "(");
		for(int i = 0; i < column.length; i++) {
			String c = column[i];
			builder.append(c);
			if (i < column.length - 1)
				builder.append(",");
			else
				builder.append(")");
		}
		return builder.toString();
	}

	public static String createTableSQL(Class<? extends Table> tClass) {
		String tableName = getTableName(tClass);
		if (tableName == null)
			return null;
		StringBuilder builder = new StringBuilder("CREATE TABLE IF NOT EXISTS " +
				tableName + "(");
		// Column order follows whatever order getFields returns, and fields without a
		// ColumnDataType are skipped.
		Field[] fields = tClass.getFields();
		for(int i = 0; i < fields.length; i++) {
			String value = getColumnAndDataType(tClass, fields[i]);
			if (value == null)
				continue;
			builder.append(value);
			// The comma or the PRIMARY KEY clause depends on the field's position in the whole
			// array, so the key clause goes after the column for the final field.
			if (i < fields.length - 1)
				builder.append(",");
			else {
				{
					String[] primaryKeys = getPrimaryKey(tClass);
					if (primaryKeys != null && primaryKeys.length > 0) {
						builder.append(",PRIMARY KEY (");
						builder.append(String.join(",", Arrays.asList(primaryKeys)));
						builder.append(")");
					}
				}
			}
		}
		builder.append(")");
		return builder.toString();
	}
	
	public static String deleteTableSQL(String tableName) {
		return "DELETE FROM " + tableName;
	}
	
	public static String dropColumnSQL(Class<? extends Table> tClass,
			String column) {
		String tableName = getTableName(tClass);
		if (TextUtils.isEmpty(tableName))
			return null;
		if (TextUtils.isEmpty(column))
			return null;
		return "ALTER TABLE " + tableName + " DROP COLUMN " + column;
	}
	
	public static String dropIndexSQL(String indexName) {
		return "DROP INDEX IF EXISTS " + indexName;
	}
	
	public static String dropTableSQL(String tableName) {
		return "DROP TABLE IF EXISTS " + tableName;
	}
	
	private static String getColumnAndDataType(Class<? extends Table> tClass,
			Field field) {
		ColumnDataType dataType = field.getAnnotation(ColumnDataType.class);
		if (dataType == null)
			return null;
		String type = dataType.value();
		if (type == null)
			return null;
		String value;
		try {
			// The constants are static, so the instance is not really used, but newInstance still
			// needs an accessible no-argument constructor; if that fails, the field is treated as
			// having no column.
			value = (String)field.get(tClass.newInstance());
		} catch (IllegalArgumentException | IllegalAccessException
				| InstantiationException e) {
			e.printStackTrace();
			value = null;
		}
		if (value == null)
			return null;
		// Yields a column definition such as "TXID TEXT NOT NULL".
		return value + " " + type;
	}
	
	private static String[] getPrimaryKey(Class<? extends Table> tClass) {
		TableName tableName = tClass.getAnnotation(TableName.class);
		if (tableName == null)
			return null;
		return tableName.primaryKeys();
	}
	
	public static String getTableName(Class<? extends Table> tClass) {
		TableName tableName = tClass.getAnnotation(TableName.class);
		if (tableName == null)
			return null;
		return tableName.value();
	}
	
	/**
	 * Example: {"A","B"} gives "A=? AND B=?", ready for bind arguments in the same order.
	 */
	public static String getWhereString(String[] columnNames) {
		if (columnNames == null || !(columnNames.length > 0))
			return null;
		StringBuilder builder = new StringBuilder();
		int len = columnNames.length;
		for(int i = 0; i < len; i++) {
			String columnName = columnNames[i];
			builder.append(columnName);
			builder.append("=?");
			if (i < len - 1)
				builder.append(" AND ");
		}
		return builder.toString();
	}
	
	public static String getWhereString(String columnName) {
		if (columnName == null)
			return null;
		return columnName.concat("=?");
	}
}
