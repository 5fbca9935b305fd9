/*
 * Keeps one process-wide SQLite helper for the gift tables, built lazily by the synchronized
 * getInstance and dropped by release. The schema comes from the TABLES array: onCreate turns each
 * listed class into a CREATE statement through Table.createTableSQL, and onUpgrade runs those same
 * statements again. The other methods pass straight through to the readable or writable database,
 * so callers get plain framework SQLite results. Cursors from the query method belong to the
 * caller, and close(Cursor) accepts null or already-closed cursors.
 */
package com.ixvinix.talrenor.dao.main;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixvinix.talrenor.dbinfo.Table;
import com.ixvinix.talrenor.dbinfo.gift.table.CategoryListTable;
import com.ixvinix.talrenor.dbinfo.gift.table.GiftBoxTable;
import com.ixvinix.talrenor.dbinfo.gift.table.GiftProductInfoTable;
import com.ixvinix.talrenor.dbinfo.gift.table.GiftProductPictureUrlTable;
import com.ixvinix.talrenor.dbinfo.gift.table.GiftStoreInfoTable;
import com.ixvinix.talrenor.dbinfo.gift.table.NewGiftListTable;
import com.ixvinix.talrenor.dbinfo.gift.table.PromoBannerTable;
import com.ixvinix.talrenor.dbinfo.gift.table.SendGiftListTable;

/**
 * Single open helper of the gift database (the tables of dbinfo/gift/table). It opens through the
 * framework SQLite, as MessagePlusMainDaoHelper does.
 */
public class MessagePlusGiftDaoHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "mplus_gift.db";
    public static final int VERSION = 1;

    private static MessagePlusGiftDaoHelper mInstance;

    /**
     * Tables are created in this order, and a new gift table is added by listing its class here;
     * every entry must extend Table, because onCreate casts it.
     */
    private static final Class<?>[] TABLES = {
            GiftBoxTable.class, NewGiftListTable.class, SendGiftListTable.class, CategoryListTable.class,
            GiftProductInfoTable.class, GiftProductPictureUrlTable.class, GiftStoreInfoTable.class,
            PromoBannerTable.class
    };

    private MessagePlusGiftDaoHelper(Context context) {
        // The fifth argument is the framework's DatabaseErrorHandler, which only receives the
        // database, so the lambda passes null as the exception.
        super(context, DB_NAME, null, VERSION, database -> handleCorruption(database, null));
    }

    public static synchronized MessagePlusGiftDaoHelper getInstance(Context context) {
        if (mInstance == null) {
            // The long-lived instance holds the application context, never the caller's activity
            // or service.
            mInstance = new MessagePlusGiftDaoHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Drops the single instance; the next getInstance opens the database again.
     */
    public static synchronized void release() {
        if (mInstance != null) {
            // The open connection is closed before the reference is cleared, so the next
            // getInstance opens a new one.
            mInstance.close();
            mInstance = null;
        }
    }

    /**
     * A corrupt gift database is left as it is; its rows are fetched again from the server.
     */
    public static void handleCorruption(SQLiteDatabase database, SQLiteException exception) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<?> table : TABLES) {
            db.execSQL(Table.createTableSQL((Class<? extends Table>) table));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /**
     * Runs a query and returns its cursor, which the caller closes.
     */
    public Cursor execSQL(String sql, String[] selectionArgs) {
        // The values of selectionArgs bind to the ? marks in order; pass null when the statement
        // has none.
        return getReadableDatabase().rawQuery(sql, selectionArgs);
    }

    /**
     * Runs a statement that returns no rows.
     */
    public void execSQL(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        // Gives the new row id, or -1 when SQLiteDatabase.insert fails.
        return getWritableDatabase().insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        // Gives the number of rows changed; a null whereClause changes every row of the table.
        return getWritableDatabase().update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        // Gives the number of rows removed; a null whereClause empties the table.
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    public void close(Cursor cursor) {
        // A cursor that is null or already closed is skipped, so this can run in a finally block
        // without checks.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
