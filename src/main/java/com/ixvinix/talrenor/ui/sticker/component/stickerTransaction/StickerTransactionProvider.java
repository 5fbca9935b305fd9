/*
 * Exposes a SQLite purchase-record table through a ContentProvider under the authority
 * com.talrenor.sticker.transaction. The static UriMatcher maps the records path to code 1 (whole
 * table) and records/<id> to code 2 (one row), and query, insert, update and delete each switch on
 * that code before acting on the "records" table. The database comes from the helper created in
 * onCreate, and every operation returns early with null, 0 or -1 while that helper is missing.
 * Writes notify observers of the changed URI, and query registers its cursor for those
 * notifications so readers see later changes.
 */
package com.ixvinix.talrenor.ui.sticker.component.stickerTransaction;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.ixvinix.talrenor.global.component.LogUtil;

import bellalio.StickerTransactionDbHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class StickerTransactionProvider extends ContentProvider {
    /**
     * Table name used by every query, insert, update and delete below; the column constants that
     * follow name its fields for callers building ContentValues, selections and projections.
     */
    public static final String TABLE_PURCHASE_HISTORY = "records";
    public static final String PURCHASE_HISTORY_COLUMN_ID = "_id";
    public static final String PURCHASE_HISTORY_COLUMN_SKU = "SKU";
    public static final String PURCHASE_HISTORY_COLUMN_DATE = "DATE";
    public static final String PURCHASE_HISTORY_COLUMN_TOKEN = "TOKEN";
    public static final String PURCHASE_HISTORY_COLUMN_SIGNATURE = "SIGNATURE";
    public static final String PURCHASE_HISTORY_COLUMN_ORDER_ID = "ORDER_ID";
    public static final String PURCHASE_HISTORY_COLUMN_IS_SYNC = "IS_SYNC";
    public static final String PURCHASE_HISTORY_COLUMN_RES_TIME = "STICKER_SET_RES_TIME";
    public static final String PURCHASE_HISTORY_COLUMN_EXTRA = "STICKER_SET_XML";
    public static final String PURCHASE_HISTORY_COLUMN_STICKER_SET_ID = "STICKER_SET_ID"; //store sticker setId
    public static final String PURCHASE_HISTORY_COLUMN_STICKER_SET_NAME = "STICKER_SET_NAME"; //store stickerSetName
    public static final String PURCHASE_HISTORY_COLUMN_PRICE = "PRICE"; //store stickersetPrice

    public static final String DB_NAME = "sticker_transaction.db";

    /**
     * Created once in onCreate and read by every operation, each of which returns early instead of
     * throwing while it is still null.
     */
    public StickerTransactionDbHelper dbHelper = null;

    /**
     * Filled in the static block: code 1 for the records collection, code 2 for records/<number>;
     * anything else gives NO_MATCH and reaches the default branches, which throw.
     */
    public static final UriMatcher uriMatcher;
    /**
     * Collection URI: bulkInsert routes every row through it, and applyBatch and bulkInsert notify
     * observers of it after their transaction.
     */
    public static final Uri URI = Uri.parse("content://com.talrenor.sticker.transaction/records");

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.talrenor.sticker.transaction", "records",
                1);
        // The # wildcard matches only a numeric segment, so for code 2 getPathSegments().get(1) is
        // the id's digits, e.g. records/42 gives "42".
        uriMatcher.addURI("com.talrenor.sticker.transaction", "records/#",
                2);
    }

    /**
     * Runs the whole batch inside one database transaction; the base class dispatches each
     * operation to this provider's insert, update or delete, so an exception from any of them
     * skips setTransactionSuccessful and endTransaction rolls every change back. Observers of URI
     * are notified only when all operations returned.
     */
    @Override
    public ContentProviderResult[] applyBatch(
            ArrayList<ContentProviderOperation> operations
    ) throws OperationApplicationException {
        SimpleDateFormat dateFormat = LogUtil.DATE_FORMAT;
        if (dbHelper == null) {
            return null;
        }

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentProviderResult[] result = null;
        database.beginTransaction();
        try {
            result = super.applyBatch(operations);
            database.setTransactionSuccessful();
            getContext().getContentResolver().notifyChange(URI, null);
        } finally {
            database.endTransaction();
        }
        return result;
    }

    /**
     * Inserts all value sets in one transaction for either matched URI; rows always go through the
     * collection URI because insert accepts only code 1. The count returned is values.length,
     * including rows whose insert returned null, and -1 when no database is available.
     */
    @Override
    public int bulkInsert(final Uri uri, final ContentValues[] values) {
        SimpleDateFormat dateFormat = LogUtil.DATE_FORMAT;
        int match = uriMatcher.match(uri);
        switch (match) {
            case 1:
            case 2:
                break;
            default:
                throw new UnsupportedOperationException("ony support sticker and stickers bulk insert");
        }

        if (dbHelper == null) {
            return -1;
        }
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        if (database == null) {
            return -1;
        }
        database.beginTransaction();
        int count;
        try {
            count = values.length;
            for (int i = 0; i < count; i++) {
                insert(URI, values[i]);
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        // Sent after endTransaction, on top of the per-row notifications that insert has already
        // sent.
        getContext().getContentResolver().notifyChange(URI, null);
        return count;
    }

    /**
     * With an item URI the id is placed in front of the caller's selection, e.g. records/7 with
     * selection SKU=? becomes _id=7 AND (SKU=?); selectionArgs still bind only the caller's
     * placeholders.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SimpleDateFormat dateFormat = LogUtil.DATE_FORMAT;
        int uriType = uriMatcher.match(uri);
        SQLiteDatabase sqlDB;
        int rowsDeleted = 0;
        String id;
        if(dbHelper != null) {
            sqlDB  = dbHelper.getWritableDatabase();
        } else {
            sqlDB = null;
        }
        if (sqlDB == null) {
            return 0;
        }

        switch (uriType) {
            case 1:
                break;

            case 2:
                id = uri.getPathSegments().get(1);
                if (TextUtils.isEmpty(selection)) {
                    selection = PURCHASE_HISTORY_COLUMN_ID + "=" + id;
                } else {
                    selection = PURCHASE_HISTORY_COLUMN_ID + "=" + id + " AND (" + selection + ")";
                }
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Only a collection URI can reach this with the selection exactly "DROP", because code 2
        // has already rewritten it; then nothing is deleted, the helper's onCreate is run on the
        // open database and Integer.MAX_VALUE is returned as the count.
        if ("DROP".equals(selection)) {
            if (dbHelper == null) {
                return -1;
            }
            dbHelper.onCreate(sqlDB);
            return 0x7FFFFFFF;
        }

        rowsDeleted = sqlDB.delete(TABLE_PURCHASE_HISTORY, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    /**
     * Code 1 yields the cursor.dir MIME type and code 2 the cursor.item type; an unmatched URI
     * throws IllegalStateException instead of returning null.
     */
    @Override
    public String getType(Uri arg0) {
        String result = "";
        int cond = uriMatcher.match(arg0);
        switch (cond) {
            case 1:
                result = "vnd.android.cursor.dir/vnd.com.talrenor.sticker.transaction.records";
                break;

            case 2:
                result = "vnd.android.cursor.item/vnd.com.talrenor.sticker.transaction.records";
                break;

            default:
                throw new IllegalStateException("Unknown URL " + arg0);
        }
        return result;
    }

    /**
     * Only the collection URI is accepted; an item URI throws. On success the new row id is
     * appended to the given URI, e.g. rowid 5 gives .../records/5, and that URI is notified; a
     * failed insert (rowID -1) returns null and notifies nothing.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SimpleDateFormat dateFormat = LogUtil.DATE_FORMAT;
        Uri _uri = null;
        int uriType = uriMatcher.match(uri);
        if (dbHelper == null) {
            return null;
        }
        SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
        if (sqlDB == null) {
            return null;
        }
        switch (uriType) {
            case 1:
                long rowID = sqlDB.insert(TABLE_PURCHASE_HISTORY, null, values);
                // If record is added successfully
                if (rowID != -1) {
                    _uri = ContentUris.withAppendedId(uri, rowID);
                    getContext().getContentResolver().notifyChange(_uri, null);
                }
                break;
            default:
                throw new UnsupportedOperationException("Invalid URI " + uri);
        }

        return _uri;
    }

    @Override
    public boolean onCreate() {
        SimpleDateFormat dateFormat = LogUtil.DATE_FORMAT;
        // The thread's context class loader is set to this class's loader before the helper is
        // built; returning true reports the provider as loaded even though no database has been
        // opened yet.
        Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
        dbHelper = new StickerTransactionDbHelper(getContext());
        return true;
    }

    /**
     * Reads through the readable database; for an item URI the id becomes a WHERE clause that the
     * builder combines with the caller's selection. The cursor is registered on the queried URI so
     * the write methods' notifyChange calls reach it.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SimpleDateFormat dateFormat = LogUtil.DATE_FORMAT;
        Cursor cursor;

        int uriType = uriMatcher.match(uri);
        if (dbHelper == null) {
            return null;
        }

        SQLiteDatabase sqlDB = dbHelper.getReadableDatabase();
        if (sqlDB == null) {
            return null;
        }
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        switch (uriType) {
            case 1:
                queryBuilder.setTables(TABLE_PURCHASE_HISTORY);
                break;
            case 2:
                queryBuilder.setTables(TABLE_PURCHASE_HISTORY);

                queryBuilder.appendWhere(PURCHASE_HISTORY_COLUMN_ID + "=" + uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalStateException("Unknown URL: " + uri.toString());
        }
        cursor = queryBuilder.query(sqlDB, projection, selection, selectionArgs, null, null, sortOrder);
        if (cursor != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return cursor;
    }

    /**
     * Merges an item id into the selection the same way delete does. Returns -1 when the helper
     * was never created but 0 when it yields no database, and notifies the given URI even when no
     * row changed.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        SimpleDateFormat dateFormat = LogUtil.DATE_FORMAT;
        int uriType = uriMatcher.match(uri);
        if (dbHelper == null) {
            return -1;
        }
        SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
        if (sqlDB == null) {
            return 0;
        }
        int rowsUpdated = 0;
        String id;

        switch (uriType) {
            case 1:
                break;

            case 2:
                id = uri.getPathSegments().get(1);
                if (TextUtils.isEmpty(selection)) {
                    selection = PURCHASE_HISTORY_COLUMN_ID + "=" + id;
                } else {
                    selection = PURCHASE_HISTORY_COLUMN_ID + "=" + id + " AND (" + selection + ")";
                }
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        rowsUpdated = sqlDB.update(TABLE_PURCHASE_HISTORY, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }
}
