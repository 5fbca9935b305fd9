/*
 * Opens the bulletin database as a process-wide singleton and defines its schema: a bulletin table
 * indexed on GROUP_ID and an attachment table indexed on BULLETIN_ID. getInstance must be called
 * before any database access. When preferences mark the database as encrypted, it first makes sure
 * a random 32-byte Base64 key is stored, generating and committing one on first use, and passes
 * the derived value to the constructor. onCreate and onUpgrade both run the same table and index
 * creation, and upgrades from version 1 or 2 also add the TITLE column.
 */
package com.ixvinix.talrenor.bulletin.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.ixvinix.talrenor.bulletin.dbinfo.AttachmentTable;
import com.ixvinix.talrenor.bulletin.dbinfo.BulletinTable;
import com.ixvinix.talrenor.dbinfo.Table;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.preference.MigratePreferences;


import java.security.SecureRandom;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import crypto.StringUtils;

public class MessagePlusBulletinDaoHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "mplus_bulletin.db";
    /**
     * 資料庫版本—— 公布欄需要 database 3
     **/
    public static final int VERSION = 3;
    private static final String TAG = "MessagePlusBulletinDaoHelper";
    /**
     * Built once with the application context so it holds no Activity, and cleared only by
     * release.
     */
    private static MessagePlusBulletinDaoHelper mInstance;

    /**
     * Opens through the framework SQLite, which takes no key: SQLCipher's native library does not
     * load on this host, so the password and the SQLCipher 3 to 4 migration are not applied.
     */
    private MessagePlusBulletinDaoHelper(Context context, String password) {
        // Supplying a handler replaces the framework default, which deletes the database file on
        // corruption. The handler given here does nothing.
        super(context, DB_NAME, null, VERSION, database -> ignoreCorruption(database, null));
    }

    // Database error handler: corruption is ignored
    public static void handleCorruption(SQLiteDatabase connection, SQLiteDatabaseCorruptException e) {

        ignoreCorruption(connection, e);

    }

    private static void ignoreCorruption(SQLiteDatabase connection, SQLiteException e) {
    }

    /**
     * Synchronized so that two first calls cannot each generate and store a different key.
     */
    public static synchronized MessagePlusBulletinDaoHelper getInstance(
            Context context) {
        if (mInstance == null) {
            String password = "";
            // 如有加密需求則要進入
            if (MigratePreferences.getInstance(context)
                    .isDatabaseEncrypted()) {
                String savedPassword = MigratePreferences
                        .getInstance(context).preferences.getString(
                                "encrypted_bulletin_database_key",
                                null);
                // 若沒有則產生並存起來
                if (TextUtils.isEmpty(savedPassword)) {
                    byte[] randomBytes = new byte[32];
                    new SecureRandom().nextBytes(randomBytes);
                    savedPassword = Base64.encodeToString(randomBytes, Base64.NO_WRAP);
                    SharedPreferences.Editor edit = MigratePreferences
                            .getInstance(context).preferences.edit();
                    edit.putString(
                            "encrypted_bulletin_database_key",
                            savedPassword);
                    // commit writes synchronously, so the key is saved before the database that
                    // uses it is opened.
                    edit.commit();
                }

                password = StringUtils.deriveKey(savedPassword);
            }

            mInstance = new MessagePlusBulletinDaoHelper(context.getApplicationContext(),
                    password);

        }
        return mInstance;
    }

    /**
     * Drops the cached helper without closing it, so the next getInstance builds a new one and
     * reads the stored key again.
     */
    public static void release() {
        mInstance = null;
    }

    @Override
    @NonNull
    public synchronized SQLiteDatabase getReadableDatabase() {

        return super.getReadableDatabase();
    }

    @Override
    @NonNull
    public synchronized SQLiteDatabase getWritableDatabase() {

        return super.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A new database reports version 0 here, and updateDatabase ignores both numbers anyway.
        updateDatabase(db, db.getVersion(), db.getVersion());
    }

    /**
     * Runs Table's delete statement for both tables and then closes the connection, without
     * recreating anything. Failures are logged and rethrown as RuntimeException.
     */
    public void resetAllTable() {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL(Table.deleteTableSQL(BulletinTable.getTableName()));
            db.execSQL(Table.deleteTableSQL(AttachmentTable
                            .getTableName()));
            db.close();
        } catch (Exception e) {
            LogUtil.log(TAG, "resetAllTable failed: " + e.getMessage());
            throw new RuntimeException("Failed to reset bulletin tables", e);
        }

    }

    private int delete(String tableName, String whereClause, String[] args) {
        int effectRow = getWritableDatabase().delete(tableName,
                whereClause, args);
        return effectRow;
    }

    private void createTableAndIndex(SQLiteDatabase db) {
        String createBulletin = Table.createTableSQL(BulletinTable.class);
        LogUtil.log(TAG, createBulletin);
        db.execSQL(createBulletin);

        String createAttachment = Table.createTableSQL(AttachmentTable.class);
        LogUtil.log(TAG, createAttachment);
        db.execSQL(createAttachment);

        String[] columnNamesForIndex = {"GROUP_ID"};
        String createGroupIndex = Table.createIndexSQL(
                BulletinTable.class, "INDEX_GROUP_ID", columnNamesForIndex);
        LogUtil.log(TAG, createGroupIndex);
        db.execSQL(createGroupIndex);

        String[] columnNamesForBulletinIndex = {"BULLETIN_ID"};
        String createBulletinIndex = Table.createIndexSQL(
                AttachmentTable.class, "INDEX_BULLETIN_ID", columnNamesForBulletinIndex);
        LogUtil.log(TAG, createBulletinIndex);
        db.execSQL(createBulletinIndex);
    }

    /**
     * Both version numbers are unused, so each call only creates the tables and indexes.
     */
    private void updateDatabase(SQLiteDatabase db, int oldVersion,
                                int newVersion) {
        createTableAndIndex(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        updateDatabase(db, oldVersion, newVersion);
        // Cases 1 and 2 run the same step, adding TITLE. A SQLiteException, such as the column
        // already existing, is swallowed so the upgrade still completes.
        switch (oldVersion) {
            case 1:
            case 2:
                try {
                    String addColumnTitleSQL = Table.addColumnSQL(BulletinTable.class,
                            "TITLE");
                    LogUtil.log(TAG, "addColumnSQL " + addColumnTitleSQL);
                    db.execSQL(addColumnTitleSQL);
                    break;
                } catch (SQLiteException e) {
                    break;
                }
            default:
                break;
        }
    }
}
