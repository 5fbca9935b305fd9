/*
 * Keeps a local SQLite record of sticker purchases in one table, records, with thin insert, bulk
 * insert, query, update and delete calls over it. getInstance hands out one shared helper, and
 * release closes it and drops the reference. The constructor only builds the CREATE TABLE and
 * CREATE INDEX text. SQLiteOpenHelper runs onCreate with that text when the database is first
 * opened, and onUpgrade rebuilds the table when the version rises. Every data method gets the open
 * database through getWritableDatabase.
 */
package com.ixvinix.talrenor.ui.sticker.component.stickerTransaction;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.ixvinix.talrenor.global.component.LogUtil;

import java.text.SimpleDateFormat;

public class StickerTransactionHelper extends SQLiteOpenHelper {
	
	public static final String TABLE_PURCHASE_HISTORY = "records";
	
	/**
	 * Created lazily by getInstance and set back to null by release.
	 */
	public static transient StickerTransactionHelper instance = null;
	public static final String DB_NAME = "sticker_transaction.db";
	/**
	 * Raising this number makes onUpgrade drop the table, and every stored record is lost.
	 */
	private static final int DB_VERSION = 1;
	
	public final StringBuilder createTableSql = new StringBuilder(64 + 64 + 64 + 24 + 64 + 64);
	public final StringBuilder createIndexSql = new StringBuilder(128);
	
	public static final String PURCHASE_HISTORY_COLUMN_ID = "_id";
	/** 序列號，訂單號，order_id **/
	public static final String PURCHASE_HISTORY_COLUMN_ORDER_ID = "ORDER_ID";
	public static final String PURCHASE_HISTORY_COLUMN_STICKER_SET_ID = "STICKER_SET_ID";
	public static final String PURCHASE_HISTORY_COLUMN_STICKER_SET_NAME = "STICKER_SET_NAME";
	public static final String PURCHASE_HISTORY_COLUMN_TOKEN = "TOKEN";
	public static final String PURCHASE_HISTORY_COLUMN_SIGNATURE = "SIGNATURE";
	public static final String PURCHASE_HISTORY_COLUMN_SKU = "SKU";
	public static final String PURCHASE_HISTORY_COLUMN_DATE = "DATE";
	/** 購買價格 **/
	public static final String PURCHASE_HISTORY_COLUMN_PRICE = "PRICE";
	/** 是否已同步到伺服器 **/
	public static final String PURCHASE_HISTORY_COLUMN_IS_SYNC = "IS_SYNC";
	/** 保存 sticker set 的額外資訊資料（XML 格式）  **/
	public static final String PURCHASE_HISTORY_COLUMN_EXTRA = "STICKER_SET_XML";  
	public static final String PURCHASE_HISTORY_COLUMN_RES_TIME = "STICKER_SET_RES_TIME";  
	
	public StickerTransactionHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);

		createTableSql.append("CREATE TABLE IF NOT EXISTS ");
		createTableSql.append(TABLE_PURCHASE_HISTORY).append(" (");
		createTableSql.append(PURCHASE_HISTORY_COLUMN_ID + " INTEGER PRIMARY KEY,");
		createTableSql.append(PURCHASE_HISTORY_COLUMN_ORDER_ID + " TEXT,");		
		createTableSql.append(PURCHASE_HISTORY_COLUMN_STICKER_SET_ID + " TEXT,");		
		createTableSql.append(PURCHASE_HISTORY_COLUMN_STICKER_SET_NAME + " TEXT,");	

		createTableSql.append(PURCHASE_HISTORY_COLUMN_TOKEN + " TEXT,");
		createTableSql.append(PURCHASE_HISTORY_COLUMN_SIGNATURE + " TEXT,");
		createTableSql.append(PURCHASE_HISTORY_COLUMN_SKU + " TEXT,");
		createTableSql.append(PURCHASE_HISTORY_COLUMN_DATE + " INTEGER,");
		// Rows inserted without PRICE or IS_SYNC get 0 in both, so a new record is not marked as
		// synced unless the caller sets the flag.
		createTableSql.append(PURCHASE_HISTORY_COLUMN_PRICE + " INTEGER DEFAULT 0,");
		createTableSql.append(PURCHASE_HISTORY_COLUMN_IS_SYNC + " INTEGER DEFAULT 0,");
		createTableSql.append(PURCHASE_HISTORY_COLUMN_EXTRA + " TEXT,");
		createTableSql.append(PURCHASE_HISTORY_COLUMN_RES_TIME + " TEXT");
		createTableSql.append(")");

		createIndexSql.append("CREATE INDEX if not exists IDX_PURCHASE_HISTORY_SET on ");
		createIndexSql.append(TABLE_PURCHASE_HISTORY + " ");
		createIndexSql.append("(").append(PURCHASE_HISTORY_COLUMN_ID);
		createIndexSql.append(",").append(PURCHASE_HISTORY_COLUMN_ORDER_ID);
		createIndexSql.append(",").append( PURCHASE_HISTORY_COLUMN_STICKER_SET_ID);
		createIndexSql.append(",").append(PURCHASE_HISTORY_COLUMN_STICKER_SET_NAME);
		createIndexSql.append(",").append(PURCHASE_HISTORY_COLUMN_TOKEN);
		createIndexSql.append(",").append(PURCHASE_HISTORY_COLUMN_SIGNATURE);
		createIndexSql.append(",").append(PURCHASE_HISTORY_COLUMN_SKU);
		createIndexSql.append(",").append(PURCHASE_HISTORY_COLUMN_DATE);
		createIndexSql.append(",").append(PURCHASE_HISTORY_COLUMN_PRICE);
		createIndexSql.append(",").append(PURCHASE_HISTORY_COLUMN_IS_SYNC);
		createIndexSql.append(",").append(PURCHASE_HISTORY_COLUMN_EXTRA);
		createIndexSql.append(",").append(PURCHASE_HISTORY_COLUMN_RES_TIME);
		createIndexSql.append(")");
	}

	public static synchronized StickerTransactionHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is stored instead of the caller's, so this long-lived helper
			// never holds on to an activity.
			instance = new StickerTransactionHelper(context.getApplicationContext());
		}
		return instance;
	}
	
	public int bulkInsert(ContentValues[] values) {
		SimpleDateFormat dateFormat = LogUtil.logDateFormat;
		SQLiteDatabase db = getWritableDatabase();
		if (db == null) {
			return -1;
		}
		
		// The result is values.length, set before the loop; for example, three entries give 3. The
		// row ids that insert returns are not checked.
		int result = -1;
		db.beginTransaction();
		try {
			final int size = values.length;
			result = size;
			// insert calls getWritableDatabase again and gets this same open database, so each row
			// joins the transaction begun above and commits together with the others.
			for (int i = 0; i < size; i++) {
				insert(values[i]);
			}
			// Without this mark, endTransaction rolls back every row; that is what happens when an
			// exception escapes the loop.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		
		dateFormat = LogUtil.logDateFormat;
		return result;
	}

	public int delete(String select, String[] selectArgs) {
		SimpleDateFormat dateFormat = LogUtil.logDateFormat;
		SQLiteDatabase db = getWritableDatabase();
		if (db == null) {
			return 0;
		}
		
		int count = db.delete(TABLE_PURCHASE_HISTORY, select, selectArgs);
		return count;
	}

	public void deleteAllRecords() {
		// A null where clause makes SQLite delete every row, while the table and its index remain.
		delete(null, null);
	}

	public long insert(ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		if (db == null) {
			return -1L;
		}
		
		long rowId = db.insert(TABLE_PURCHASE_HISTORY, null, values);
		return rowId;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		SimpleDateFormat dateFormat = LogUtil.logDateFormat;
		// Dropping first means onCreate always ends with an empty table, whether it is reached on
		// first open or from onUpgrade.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PURCHASE_HISTORY);
		try {
			db.execSQL(createTableSql.toString());
			db.execSQL(createIndexSql.toString());
		} catch (Exception e) {
			String errMsg = e.getMessage();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		SimpleDateFormat dateFormat = LogUtil.logDateFormat;
		// Create tables again
		if (newVersion > oldVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_PURCHASE_HISTORY);
			onCreate(db);
		}
	}

	public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SimpleDateFormat dateFormat = LogUtil.logDateFormat;
		// Returns null only when no database is available; otherwise the caller owns the Cursor
		// and must close it.
		SQLiteDatabase db = getWritableDatabase();
		if (db == null) {
			return null;
		}
		
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables(TABLE_PURCHASE_HISTORY);

		Cursor resultCursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		return resultCursor;
	}

	/**
	 * Closes the open database and clears the shared reference.
	 */
	public void release() {
		// Because instance is cleared after close, the next getInstance builds a new helper
		// instead of returning this closed one.
		close();
		instance = null;
	}

	public int update(ContentValues values, String selection, String[] selectionArgs) {
		SimpleDateFormat dateFormat = LogUtil.logDateFormat;
		SQLiteDatabase db = getWritableDatabase();
		if (db == null) {
			return 0;
		}
		
		// Returns how many rows matched selection and were changed; a null selection updates every
		// row.
		int result = db.update(TABLE_PURCHASE_HISTORY, values, selection, selectionArgs);
		return result;
	}
}
