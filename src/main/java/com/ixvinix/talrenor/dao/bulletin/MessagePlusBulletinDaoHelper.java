package com.ixvinix.talrenor.dao.bulletin;

import android.content.Context;
import android.text.TextUtils;

import com.ixvinix.talrenor.dbinfo.Table;
import com.ixvinix.talrenor.dbinfo.bulletin.AttachmentTable;
import com.ixvinix.talrenor.dbinfo.bulletin.BulletinTable;
import com.ixvinix.talrenor.preference.SecurePreferences;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.util.DateUtils;
import com.ixvinix.talrenor.util.NetworkUtils;

import java.math.BigInteger;
import java.security.SecureRandom;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Opens the SQLCipher-encrypted bulletin database; every connection must use cipherKey, which is
 * why both getters are overridden.
 */
public class MessagePlusBulletinDaoHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "mplus_bulletin.db";

    public static final int VERSION = 2;

    private static final String TAG = "MessagePlusBulletinDaoHelper";

    private static transient MessagePlusBulletinDaoHelper mInstance = null;

    private String cipherKey;

    private MessagePlusBulletinDaoHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
        // Initialize SQLCipher
        SQLiteDatabase.loadLibs(context);

        // retrieve key from preferences
        if (SecurePreferences.getInstance(context).isEncrypted()) {
            // generate key if it don't exist
            String key = SecurePreferences.getInstance(context).getKey();
            // The key is created once from a secure random source and persisted, so
            // later launches derive the same cipherKey and can still open the file.
            if (TextUtils.isEmpty(key)) {
                key = new BigInteger(256, new SecureRandom()).toString(16);
                SecurePreferences.getInstance(context).setKey(key);
            }
            // setup cipherKey from key
            cipherKey = NetworkUtils.encrypt(key);
        } else {
            // With unencrypted preferences the database is opened with an empty key.
            cipherKey = "";
        }

    }

    /**
     * Both tables must exist before their indexes, so the order of these statements matters.
     */
    private void createTableAndIndex(SQLiteDatabase db) {
        String createTableSQL = Table.createTableSQL(BulletinTable.class);
        AppLogger.logDebug(TAG, createTableSQL);
        db.execSQL(createTableSQL);

        createTableSQL = Table.createTableSQL(AttachmentTable.class);
        AppLogger.logDebug(TAG, createTableSQL);
        db.execSQL(createTableSQL);

        Class<?> tableClass = BulletinTable.class;
        String columnNames[] = new String[] {
            "GROUP_ID"
        };
        String createIndexSQL = Table.createIndexSQL(tableClass, "INDEX_GROUP_ID", columnNames);
        AppLogger.logDebug(TAG, createIndexSQL);
        db.execSQL(createIndexSQL);

        tableClass = AttachmentTable.class;
        columnNames = new String[] {
            "BULLETIN_ID"
        };
        createIndexSQL = Table.createIndexSQL(tableClass, "INDEX_BULLETIN_ID", columnNames);
        AppLogger.logDebug(TAG, createIndexSQL);
        db.execSQL(createIndexSQL);
    }

    /**
     * @param tableName The table to delete from.
     * @param whereClause The optional WHERE clause to apply when deleting. Passing null will delete
     *            all rows.
     * @param whereArgs You may include ?s in the where clause, which will be replaced by the values
     *            from whereArgs. The values will be bound as Strings.
     * @return return number of row deleted
     * @see SQLiteDatabase#delete(String, String, String[])
     */
    private int delete(String tableName, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(tableName, whereClause, whereArgs);
    }

    /**
     * Holds the application context rather than the caller's to avoid keeping an Activity alive
     * through the singleton.
     */
    public static synchronized MessagePlusBulletinDaoHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MessagePlusBulletinDaoHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Dropping the instance makes the next getInstance rebuild it and re-read the key; an already
     * open connection is not closed here.
     */
    public static void release() {
        mInstance = null;
    }

    /**
     * Creates both tables and their indexes whatever the versions are, so onUpgrade also runs the
     * create statements.
     */
    private void updateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        createTableAndIndex(db);
    }

    public synchronized SQLiteDatabase getReadableDatabase() {
        return super.getReadableDatabase(cipherKey);
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase(cipherKey);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        updateDatabase(db, db.getVersion(), db.getVersion());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        updateDatabase(db, oldVersion, newVersion);
        // Adds the TITLE column for older files; if the column already exists the SQLiteException
        // is logged and the upgrade carries on.
        if (oldVersion == 1 || oldVersion == 2) {
            try {
                String addColumnSQL = Table.addColumnSQL(BulletinTable.class, "TITLE");
                AppLogger.logDebug(TAG, "addColumnSQL " + addColumnSQL);
                db.execSQL(addColumnSQL);
            } catch (SQLiteException e) {
                AppLogger.logError(e);
            }
        }

    }

    /**
     * Runs Table.deleteTableSQL on both tables and closes the connection; a failure is logged and
     * thrown to the caller.
     */
    public void resetAllTable() {
        try {
            SQLiteDatabase database = getWritableDatabase();
            database.execSQL(Table.deleteTableSQL(BulletinTable.getTableName()));
            database.execSQL(Table.deleteTableSQL(AttachmentTable.getTableName()));
            database.close();
        } catch (Exception e) {
            AppLogger.logError(e);
            throw new RuntimeException("Failed to reset bulletin tables", e);
        }
    }

}
