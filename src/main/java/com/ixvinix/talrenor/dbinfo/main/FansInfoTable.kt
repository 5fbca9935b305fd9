/*
 * Declares the FANS_INFO schema through annotations on the table and on each column-name constant,
 * which the Table base reads. The composite primary key on USER_ID and
 * SERVICE_CIRCLE_MANAGER_USER_ID makes a second insert for the same pair conflict in FansInfoDao.
 */
package com.ixvinix.talrenor.dbinfo.main

import com.ixvinix.talrenor.dbinfo.Table

@Table.TableName(value = "FANS_INFO", primaryKeys = ["USER_ID", "SERVICE_CIRCLE_MANAGER_USER_ID"])
class FansInfoTable : Table() {
    companion object {

        @Table.ColumnDataType(value = "TEXT NOT NULL")
        const val USER_ID : String = "USER_ID"

        @Table.ColumnDataType(value = "TEXT NOT NULL")
        const val SERVICE_CIRCLE_MANAGER_USER_ID = "SERVICE_CIRCLE_MANAGER_USER_ID"

        @Table.ColumnDataType(value = "INTEGER NOT NULL DEFAULT -1")
        const val FANS_TYPE: String = "FANS_TYPE"

        @Table.ColumnDataType(value = "TEXT")
        const val FANS_MARK = "FANS_MARK"

        /**
         * The default 1 means not blocked under the DAO's inverted encoding.
         */
        @Table.ColumnDataType(value = "INTEGER NOT NULL DEFAULT 1")
        const val FANS_IS_BLOCK = "FANS_IS_BLOCK"

        @JvmStatic
        val tableName: String
            get() = getTableName(FansInfoTable::class.java)
    }
}
