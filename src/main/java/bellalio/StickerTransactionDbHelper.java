/*
 * Opens the sticker purchase database at version 1 and defines its single records table, with an
 * index over every column. Creation drops any existing records table first. An upgrade to a higher
 * version drops and recreates the table, so stored rows do not survive a version bump.
 */
package bellalio;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class StickerTransactionDbHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    public final StringBuilder createIndexSql;
    public final StringBuilder createTableSql;

    public StickerTransactionDbHelper(Context context) {
        super(context, "sticker_transaction.db", null, DATABASE_VERSION);
        // PRICE and IS_SYNC default to 0 when an insert leaves them out.
        this.createTableSql = new StringBuilder("CREATE TABLE IF NOT EXISTS records (_id INTEGER PRIMARY KEY,ORDER_ID TEXT,STICKER_SET_ID TEXT,STICKER_SET_NAME TEXT,TOKEN TEXT,SIGNATURE TEXT,SKU TEXT,DATE INTEGER,PRICE INTEGER DEFAULT 0,IS_SYNC INTEGER DEFAULT 0,STICKER_SET_XML TEXT,STICKER_SET_RES_TIME TEXT)");
        this.createIndexSql = new StringBuilder("CREATE INDEX if not exists IDX_PURCHASE_HISTORY_SET on records (_id,ORDER_ID,STICKER_SET_ID,STICKER_SET_NAME,TOKEN,SIGNATURE,SKU,DATE,PRICE,IS_SYNC,STICKER_SET_XML,STICKER_SET_RES_TIME)");
    }

    @Override 
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS records");
        // Schema errors are swallowed; the helper then works without the table.
        try {
            db.execSQL(this.createTableSql.toString());
            db.execSQL(this.createIndexSql.toString());
        } catch (Exception e) {
        }
    }

    @Override 
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Equal or lower versions leave the table untouched.
        if (newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS records");
            onCreate(db);
        }
    }
}
