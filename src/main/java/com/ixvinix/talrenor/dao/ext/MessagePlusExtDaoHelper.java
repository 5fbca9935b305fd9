/*
 * Opens the process-wide SQLite database that holds the multi-message table, which MultiMsgDao
 * reads and writes through getInstance. A fresh install and a version upgrade both run the same
 * step: create the table and an index on TXID. release drops the cached helper so the next
 * getInstance builds a new one, and resetAllTable drops the table.
 */
package com.ixvinix.talrenor.dao.ext;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixvinix.talrenor.dbinfo.Table;
import com.ixvinix.talrenor.dbinfo.ext.MultiMsgTable;
import com.ixvinix.talrenor.global.component.LogUtil;

import files.FileUtils;

public class MessagePlusExtDaoHelper extends SQLiteOpenHelper {
    private static final String TAG = "MessagePlusExtDaoHelper";
    public static final int VERSION = 2;
    private static transient MessagePlusExtDaoHelper mInstance = null;


    private MessagePlusExtDaoHelper(Context context) {
        // The database name is the app's database directory joined with a fixed file name. Raising
        // VERSION makes SQLiteOpenHelper call onUpgrade on existing files.
        super(context, FileUtils.getDbDirectory(context) + "messagePlusExt", null, VERSION);
    }

    public static synchronized MessagePlusExtDaoHelper getInstance(Context context) {
        if (mInstance == null) {
            // The application context is kept so the singleton holds no reference to a short-lived
            // caller context.
            mInstance = new MessagePlusExtDaoHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    public static void release() {
        mInstance = null;
    }

    private void createTableAndIndex(SQLiteDatabase sqliteDB) {
        String createTableMultiMsgSQL = Table.createTableSQL(MultiMsgTable.class);
        LogUtil.log(TAG, createTableMultiMsgSQL);
        sqliteDB.execSQL(createTableMultiMsgSQL);
        String[] columns = {"TXID"};
        // The TXID index serves the lookups and deletes by TXID in MultiMsgDao.
        String createIndexMultiMsgSQL = Table.createIndexSQL(MultiMsgTable.class, "INDEX_MULTI_MSG_TXID", columns);
        LogUtil.log(TAG, createIndexMultiMsgSQL);
        sqliteDB.execSQL(createIndexMultiMsgSQL);
    }

    /**
     * The version arguments are not used; every call simply runs createTableAndIndex.
     */
    private void updateDatabase(SQLiteDatabase sqliteDB, int oldVersion, int newVersion) {
        createTableAndIndex(sqliteDB);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        updateDatabase(db, db.getVersion(), db.getVersion());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        updateDatabase(db, db.getVersion(), db.getVersion());
    }

    /**
     * Drops the multi-message table and closes the shared connection. The table is only recreated
     * through onCreate or onUpgrade, and a failure is thrown to the caller.
     */
    public void resetAllTable() {
        try
        {
            final SQLiteDatabase sqliteDB = this.getWritableDatabase();
            sqliteDB.execSQL( Table.deleteTableSQL( MultiMsgTable.getTableName() ) );
            sqliteDB.close();
        }
        catch( Exception e )
        {
            throw new RuntimeException( "Failed to reset multi-message table", e );
        }
    }

}
