/*
 * Stores and reads per-user fan records in a SQLite table keyed by a user id together with a
 * manager user id. Writes first try an insert that is ignored on conflict, then fall back to an
 * update of the same key. The two single-column setters share updateFansInfo, and reads turn each
 * cursor row into a FansInfo through transformCursorToFansInfo. The block flag is stored inverted:
 * 0 for blocked, 1 otherwise. Database errors are swallowed and show up only as 0, -1 or a shorter
 * list.
 */
package com.ixvinix.talrenor.dao.main

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import app.chat.FansInfo
import com.ixvinix.talrenor.dbinfo.main.FansInfoTable
import android.database.sqlite.SQLiteDatabase

object FansInfoDao {

    @JvmStatic
    fun createOrUpdateFansInfo(context: Context?, userId: String, fansInfo: FansInfo): Long {
        // Stays 0 if an exception is thrown before the insert; afterwards it holds the new row id,
        // or the updated row count when the update path runs, so the two paths return different
        // kinds of value.
        var create = 0L
        try {
            val dbHelper = MessagePlusMainDaoHelper.getInstance(context)
            val db = dbHelper.readableDatabase
            val contentValues = ContentValues()
            contentValues.put(FansInfoTable.USER_ID, userId)
            contentValues.put(
                FansInfoTable.SERVICE_CIRCLE_MANAGER_USER_ID,
                fansInfo.managerUserId
            )
            contentValues.put(FansInfoTable.FANS_TYPE, fansInfo.fansType)
            contentValues.put(FansInfoTable.FANS_MARK, fansInfo.fansMark)
            // Inverted encoding: blocked true is stored as 0, matching the decoding in
            // transformCursorToFansInfo.
            contentValues.put(FansInfoTable.FANS_IS_BLOCK, if (fansInfo.blocked) 0 else 1)
            create = db.insertWithOnConflict(
                FansInfoTable.tableName,
                null,
                contentValues,
                SQLiteDatabase.CONFLICT_IGNORE
            )
            // The insert is ignored when the row already exists, so update it instead
            if (create == -1L) {
                // Matches on USER_ID and manager id, so only the row under this manager is
                // overwritten.
                create = db.updateWithOnConflict(
                    FansInfoTable.tableName,
                    contentValues,
                    FansInfoTable.USER_ID + "=? AND " + FansInfoTable.SERVICE_CIRCLE_MANAGER_USER_ID + "=?",
                    arrayOf(userId, fansInfo.managerUserId), SQLiteDatabase.CONFLICT_REPLACE
                ).toLong()
            }
        } catch (e: Exception) {
            // Errors are ignored; the last result is returned
        }
        // Is -1 when the insert was ignored and the update then threw.
        return create
    }

    @JvmStatic
    fun getFansInfo(context: Context?, userId: String): List<FansInfo> {
        // Holds one entry for each matching row.
        val stationInfo = ArrayList<FansInfo>()
        val dbHelper = MessagePlusMainDaoHelper.getInstance(context)
        val db = dbHelper.readableDatabase
        // The use block closes the cursor even when reading throws; the list then keeps the rows
        // read before the failure, and is empty when no row has this USER_ID.
        try {
            db.query(
                FansInfoTable.tableName,
                null, FansInfoTable.USER_ID + "=?",
                arrayOf(userId), null, null, null, null
            )?.use { queryResult ->
                // Every matching row is read
                while (queryResult.moveToNext()) {
                    stationInfo.add(transformCursorToFansInfo(queryResult))
                }
            }
        } catch (ex: Exception) {
            // Errors are ignored; whatever was read is returned
        }

        return stationInfo
    }

    /**
     * Sets FANS_IS_BLOCK of the user's row under the manager: 0 when blocked, 1 otherwise.
     */
    @JvmStatic
    fun updateFansIsBlock(context: Context?, userId: String, managerUserId: String, isBlock: Boolean): Int {
        val contentValues = ContentValues()
        contentValues.put(FansInfoTable.FANS_IS_BLOCK, if (isBlock) 0 else 1)
        return updateFansInfo(context, userId, managerUserId, contentValues)
    }

    @JvmStatic
    fun updateFansType(context: Context?, userId: String, managerUserId: String, fansType: Int): Int {
        val contentValues = ContentValues()
        contentValues.put(FansInfoTable.FANS_TYPE, fansType)
        return updateFansInfo(context, userId, managerUserId, contentValues)
    }

    /**
     * Changes only an existing row for this user under this manager and never inserts; the result
     * is the affected row count, so 0 means either no matching row or a failed update.
     */
    private fun updateFansInfo(context: Context?, userId: String, managerUserId: String, contentValues: ContentValues): Int {
        return try {
            MessagePlusMainDaoHelper.getInstance(context).update(
                FansInfoTable.tableName, contentValues,
                FansInfoTable.USER_ID + "=? AND " + FansInfoTable.SERVICE_CIRCLE_MANAGER_USER_ID + "=?",
                arrayOf(userId, managerUserId)
            )
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Columns are looked up by name, so a missing column throws and ends the loop in getFansInfo;
     * USER_ID is not read because the query already filters on it.
     */
    private fun transformCursorToFansInfo(cursor: Cursor): FansInfo {
        val serviceCircleManagerUserId =
            cursor.getString(cursor.getColumnIndexOrThrow(FansInfoTable.SERVICE_CIRCLE_MANAGER_USER_ID))
        val fansType = cursor.getInt(cursor.getColumnIndexOrThrow(FansInfoTable.FANS_TYPE))
        val fansMark =
            cursor.getString(cursor.getColumnIndexOrThrow(FansInfoTable.FANS_MARK))
        val isBlocked =
            cursor.getInt(cursor.getColumnIndexOrThrow(FansInfoTable.FANS_IS_BLOCK)) == 0

        return FansInfo(fansType, serviceCircleManagerUserId, fansMark, isBlocked)
    }
}
