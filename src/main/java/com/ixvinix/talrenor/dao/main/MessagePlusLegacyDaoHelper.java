package com.ixvinix.talrenor.dao.main;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixvinix.talrenor.dbinfo.Table;
import com.ixvinix.talrenor.dbinfo.sticker.ResourceXmlsTable;
import com.ixvinix.talrenor.dbinfo.sticker.StickerCategoryTable;
import com.ixvinix.talrenor.dbinfo.sticker.StickerDataTable;
import com.ixvinix.talrenor.dbinfo.sticker.StickerItemTable;

import files.FileUtils;

/**
 * Owns the "messagePlus" database file of the stickers and resources (the tables of
 * dbinfo/sticker), beside "messagePlusExt".
 */
public class MessagePlusLegacyDaoHelper extends SQLiteOpenHelper {
    public static final int VERSION = 1;

    private static MessagePlusLegacyDaoHelper mInstance;

    private MessagePlusLegacyDaoHelper(Context context) {
        super(context, FileUtils.getDbDirectory(context) + "messagePlus", null, VERSION);
    }

    public static synchronized MessagePlusLegacyDaoHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MessagePlusLegacyDaoHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Only drops the reference; the next getInstance builds a new helper.
     */
    public static void release() {
        mInstance = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(Table.createTableSQL(ResourceXmlsTable.class));
        db.execSQL(Table.createTableSQL(StickerCategoryTable.class));
        db.execSQL(Table.createTableSQL(StickerDataTable.class));
        db.execSQL(Table.createTableSQL(StickerItemTable.class));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return getWritableDatabase().insert(table, nullColumnHack, values);
    }

    public boolean checkTableExists(String tableName) {
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{tableName})) {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }
}
