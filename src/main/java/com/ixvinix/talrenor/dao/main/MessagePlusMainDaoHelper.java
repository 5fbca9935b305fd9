/*
 * Keeps the app's main SQLite database for chat rooms, members, messages and related tables as one
 * process-wide helper, and lets other code listen for changes to its tables. A new install gets
 * every table from createTable and then every index from createIndex. An older schema is brought
 * forward by onUpgrade, whose switch falls through one step per version and ends with createIndex.
 * The query, insert, delete and update wrappers pass straight to the framework database. When a
 * write changes at least one row, they post the table name to a main-looper Handler, which calls
 * each registered DataBaseChangeObserver on the main thread.
 */
package com.ixvinix.talrenor.dao.main;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ixvinix.talrenor.dbinfo.Table;
import com.ixvinix.talrenor.dbinfo.main.BlockMemberTable;
import com.ixvinix.talrenor.dbinfo.main.CelebrityTable;
import com.ixvinix.talrenor.dbinfo.main.ChatMemberTable;
import com.ixvinix.talrenor.dbinfo.main.ChatRoomTable;
import com.ixvinix.talrenor.dbinfo.main.ContactPersonTable;
import com.ixvinix.talrenor.dbinfo.main.DeleteMemberTable;
import com.ixvinix.talrenor.dbinfo.main.EnterpriseAccountInfoMemberTable;
import com.ixvinix.talrenor.dbinfo.main.FansInfoTable;
import com.ixvinix.talrenor.dbinfo.main.GroupTable;
import com.ixvinix.talrenor.dbinfo.main.MemberTable;
import com.ixvinix.talrenor.dbinfo.main.MessageMemberTable;
import com.ixvinix.talrenor.dbinfo.main.MessageTable;
import com.ixvinix.talrenor.dbinfo.main.OpenGraphProtocolInfoTable;
import com.ixvinix.talrenor.dbinfo.main.PendingTolistMessageTable;
import com.ixvinix.talrenor.dbinfo.main.ReadMessageTable;
import com.ixvinix.talrenor.dbinfo.main.ScheduleMessageTable;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.preference.CelebrityPreferences;
import com.ixvinix.talrenor.preference.MigratePreferences;

import util.ListUtils;

import java.security.SecureRandom;
import java.util.ArrayList;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import crypto.StringUtils;

public class MessagePlusMainDaoHelper extends SQLiteOpenHelper {
    private static final String TAG = "MessagePlusMainDaoHelper";
    public static final String DB_NAME = "mplus_main.db";
    public static final int VERSION = 24;

    /**
     * Read only by migrate20_21, for the service club manager user id that goes into the new fans
     * room ids.
     */
    private final CelebrityPreferences celebrityPreference;
    /**
     * Registered observers in the order they were added; the same observer may be added more than
     * once and is then called once per entry. Iterated by notifyObserver on the main thread, so
     * add and remove entries there.
     */
    private final ArrayList<DataBaseChangeObserver> mObservers = new ArrayList<>();
    /**
     * Bound to the main looper so that each change notice posted from any writing thread is
     * delivered to observers on the main thread, after the write that caused it has returned.
     */
    private final Handler mHandler;

    /**
     * Shared by getInstance and release; getInstance reads and writes it under the class lock,
     * release writes it without one.
     */
    private static MessagePlusMainDaoHelper mInstance;


    /**
     * The database opens through the framework SQLite, which takes no key: SQLCipher's native
     * library does not load on this host. The key getInstance keeps in the preferences, and the
     * SQLCipher 3 to 4 migration that ran after keying, are not applied.
     */
    private MessagePlusMainDaoHelper(Context context, String key) {
        // The lambda is the DatabaseErrorHandler the framework calls when it finds the file
        // corrupt; it passes no exception on to recoverCorruptDatabase.
        super(context, DB_NAME, null, VERSION,
                database -> recoverCorruptDatabase(database, null));
        celebrityPreference = CelebrityPreferences.getInstance(context);
        mHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // The object of each message is the table name set by postToNotifyObserver; a null
                // or empty name is dropped here, so no observer sees it.
                String table = (String) msg.obj;
                if (!TextUtils.isEmpty(table)) {
                    notifyObserver(table);
                }
            }
        };
    }

    /**
     * Handles a corrupted database.
     *
     * @param db  The database.
     * @param err The exception representing the corruption.
     */
    public static void onCorruption(SQLiteDatabase db, SQLiteDatabaseCorruptException err) {
        // Shares its recovery path with the error handler given to the constructor, so both ways
        // in behave the same.
        recoverCorruptDatabase(db, err);
    }

    /**
     * Builds each index with Table.createIndexSQL from the table class, an index name and its
     * columns, logs it and runs it. No statement is guarded, so one failure ends onCreate or
     * onUpgrade with that exception and later indexes are not made. It runs after createTable in
     * onCreate and after every migration in onUpgrade, because several indexes use columns that
     * only the migrations add, such as IS_FANS and SERVICE_CIRCLE_MANAGER_USER_ID.
     */
    private void createIndex(SQLiteDatabase db) {
        String index;

        String[] indexCHATROOM_ID = {"ID"};
        index = Table.createIndexSQL(ChatRoomTable.class, "INDEX_CHATROOM_ID", indexCHATROOM_ID);
        LogUtil.log(TAG, index);
        db.execSQL(index);

        // Same name and columns as migrate22_23, so a database upgraded through that step and a
        // new one end with the same index.
        String[] indexCHATROOM_IS_FANS_MANAGER_ID = {"IS_FANS", "SERVICE_CIRCLE_MANAGER_USER_ID"};
        index = Table.createIndexSQL(ChatRoomTable.class, "INDEX_CHATROOM_IS_FANS_MANAGER_ID", indexCHATROOM_IS_FANS_MANAGER_ID);
        LogUtil.log(TAG, index);
        db.execSQL(index);

        String[] indexMEMBER_TYPE = {"TYPE"};
        index = Table.createIndexSQL(MemberTable.class, "INDEX_MEMBER_TYPE", indexMEMBER_TYPE);
        LogUtil.log(TAG, index);
        db.execSQL(index);

        String[] indexMEMBER_TYPE_ISBLOCK = {"TYPE", "IS_BLOCK"};
        index = Table.createIndexSQL(MemberTable.class, "INDEX_MEMBER_TYPE_ISBLOCK", indexMEMBER_TYPE_ISBLOCK);
        LogUtil.log(TAG, index);
        db.execSQL(index);

        String[] indexCHATMEMBER_TYPE = {"USER_ID"};
        index = Table.createIndexSQL(ChatMemberTable.class, "INDEX_CHATMEMBER_TYPE_USERID", indexCHATMEMBER_TYPE);
        LogUtil.log(TAG, index);
        db.execSQL(index);

        String[] indexCHATMEMBER_CHATROOM_ID = {"CHATROOM_ID"};
        index = Table.createIndexSQL(ChatMemberTable.class, "INDEX_CHATMEMBER_CHATROOM_ID", indexCHATMEMBER_CHATROOM_ID);
        LogUtil.log(TAG, index);
        db.execSQL(index);

        String[] indexCELEBRITY_TYPE = {"USER_ID"};
        index = Table.createIndexSQL(CelebrityTable.class, "INDEX_CELEBRITY_TYPE_USERID", indexCELEBRITY_TYPE);
        LogUtil.log(TAG, index);
        db.execSQL(index);

        String[] indexMESSAGE_TXID = {"TXID"};
        index = Table.createIndexSQL(MessageTable.class, "INDEX_MESSAGE_TXID", indexMESSAGE_TXID);
        LogUtil.log(TAG, index);
        db.execSQL(index);

        String[] indexMESSAGE_CHATROOM_TYPE_SENDTIME_ID = {"CHATROOM_ID", "TYPE", "IS_LETTER", "SEND_TIME", "TXID"};
        index = Table.createIndexSQL(MessageTable.class, "INDEX_MESSAGE_CHATROOM_TYPE_SENDTIME_ID", indexMESSAGE_CHATROOM_TYPE_SENDTIME_ID);
        LogUtil.log(TAG, index);
        db.execSQL(index);

        String[] indexMESSAGE_CHATROOMID = {"CHATROOM_ID"};
        index = Table.createIndexSQL(MessageTable.class, "INDEX_MESSAGE_CHATROOMID", indexMESSAGE_CHATROOMID);
        LogUtil.log(TAG, index);
        db.execSQL(index);

        String[] indexMESSAGE_CHATROOM_SENDTIME_ID = {"CHATROOM_ID", "SEND_TIME", "TXID"};
        index = Table.createIndexSQL(MessageTable.class, "INDEX_MESSAGE_CHATROOM_SENDTIME_ID", indexMESSAGE_CHATROOM_SENDTIME_ID);
        LogUtil.log(TAG, index);
        db.execSQL(index);

        String[] indexMESSAGE_ISLOCAL_ISREAD = {"CHATROOM_ID", "IS_LOCAL", "IS_READ"};
        index = Table.createIndexSQL(MessageTable.class, "INDEX_MESSAGE_ISLOCAL_ISREAD", indexMESSAGE_ISLOCAL_ISREAD);
        LogUtil.log(TAG, index);
        db.execSQL(index);

        // Reuses the array variable for a different column set and a different index name; the
        // per-room index just above is unchanged.
        indexMESSAGE_ISLOCAL_ISREAD = new String[]{"IS_LOCAL", "IS_READ", "IS_ENTER_OR_LEAVE"};
        index = Table.createIndexSQL(MessageTable.class, "INDEX_MESSAGE_ISLOCAL_ISREAD_ALL", indexMESSAGE_ISLOCAL_ISREAD);
        LogUtil.log(TAG, index);
        db.execSQL(index);

        String[] indexMESSAGE_STATUS = {"STATUS"};
        index = Table.createIndexSQL(MessageTable.class, "INDEX_MESSAGE_STATUS", indexMESSAGE_STATUS);
        LogUtil.log(TAG, index);
        db.execSQL(index);

        String[] indexGROUP_ACCOUNT = {"ENTERPRISE_ACCOUNT"};
        index = Table.createIndexSQL(GroupTable.class, "INDEX_GROUP_ACCOUNT", indexGROUP_ACCOUNT);
        LogUtil.log(TAG, index);
        db.execSQL(index);

        String[] indexCONTACT_PERSON_MSISDN9 = {"MSISDN9"};
        index = Table.createIndexSQL(ContactPersonTable.class, "INDEX_CONTACT_PERSON_MSISDN9", indexCONTACT_PERSON_MSISDN9);
        LogUtil.log(TAG, index);
        db.execSQL(index);

        String[] indexMESSAGE_MEMBER_ID_TX_ID = {"CHATROOM_ID", "MESSAGE_ID"};
        index = Table.createIndexSQL(MessageMemberTable.class, "INDEX_MESSAGE_MEMBER_ID_TX_ID", indexMESSAGE_MEMBER_ID_TX_ID);
        LogUtil.log(TAG, index);
        db.execSQL(index);

        String[] indexREAD_MESSAGE_TXID = {"TXID"};
        index = Table.createIndexSQL(ReadMessageTable.class, "INDEX_READ_MESSAGE_TXID", indexREAD_MESSAGE_TXID);
        LogUtil.log(TAG, index);
        db.execSQL(index);

        String[] indexENTERPRISE_MEMBER_USERID = {"USER_ID"};
        index = Table.createIndexSQL(EnterpriseAccountInfoMemberTable.class, "INDEX_ENTERPRISE_MEMBER_USERID", indexENTERPRISE_MEMBER_USERID);
        LogUtil.log(TAG, index);
        db.execSQL(index);

        String[] indexOGPINFO_TXID = {"TXID"};
        index = Table.createIndexSQL(OpenGraphProtocolInfoTable.class, "INDEX_OGP_INFO_TXID", indexOGPINFO_TXID);
        LogUtil.log(TAG, index);
        db.execSQL(index);

        String[] indexSCHEDULE_TXID = {"TXID"};
        index = Table.createIndexSQL(ScheduleMessageTable.class, "INDEX_SCHEDULE_MESSAGE_TXID", indexSCHEDULE_TXID);
        LogUtil.log(TAG, index);
        db.execSQL(index);

        String[] indexPENDING_TOLIST_TXID = {"TXID", "GROUP_ID"};
        index = Table.createIndexSQL(PendingTolistMessageTable.class, "INDEX_PENDING_TOLIST_TXID_GROUP_ID", indexPENDING_TOLIST_TXID);
        LogUtil.log(TAG, index);
        db.execSQL(index);

        // Unlike the others, these columns come from the FansInfoTable constants, the same names
        // that migrate20_21 writes through ContentValues.
        String[] indexFANS_INFO = {FansInfoTable.USER_ID, FansInfoTable.SERVICE_CIRCLE_MANAGER_USER_ID};
        index = Table.createIndexSQL(FansInfoTable.class, "INDEX_FANS_INFO_USERID_SERVICECIRCLEID", indexFANS_INFO);
        LogUtil.log(TAG, index);
        db.execSQL(index);
    }

    /**
     * Makes the tables in a fixed order that resetAllTable also follows. onUpgrade calls this on
     * an existing schema too, so whatever Table.createTableSQL returns must not fail for a table
     * that is already there; any exception here leaves the method.
     */
    private void createTable(SQLiteDatabase db) {
        String table = Table.createTableSQL(ChatRoomTable.class);
        LogUtil.log(TAG, "create ChatRoomTable " + table);
        db.execSQL(table);

        table = Table.createTableSQL(MemberTable.class);
        LogUtil.log(TAG, "create MemberTable " + table);
        db.execSQL(table);

        table = Table.createTableSQL(ChatMemberTable.class);
        LogUtil.log(TAG, "create ChatMemberTable " + table);
        db.execSQL(table);

        table = Table.createTableSQL(MessageTable.class);
        LogUtil.log(TAG, "create MessageTable " + table);
        db.execSQL(table);

        table = Table.createTableSQL(CelebrityTable.class);
        LogUtil.log(TAG, "create CelebrityTable " + table);
        db.execSQL(table);

        table = Table.createTableSQL(BlockMemberTable.class);
        LogUtil.log(TAG, "create BlockMemberTable " + table);
        db.execSQL(table);

        table = Table.createTableSQL(DeleteMemberTable.class);
        LogUtil.log(TAG, "create DeleteMemberTable " + table);
        db.execSQL(table);

        table = Table.createTableSQL(ContactPersonTable.class);
        LogUtil.log(TAG, "create ContactPersonTable " + table);
        db.execSQL(table);

        table = Table.createTableSQL(MessageMemberTable.class);
        LogUtil.log(TAG, "create MessageMemberTable " + table);
        db.execSQL(table);

        table = Table.createTableSQL(GroupTable.class);
        LogUtil.log(TAG, "create GroupTable " + table);
        db.execSQL(table);

        table = Table.createTableSQL(ReadMessageTable.class);
        LogUtil.log(TAG, "create ReadMessageTable " + table);
        db.execSQL(table);

        table = Table.createTableSQL(EnterpriseAccountInfoMemberTable.class);
        LogUtil.log(TAG, "create EnterpriseAccountInfoMemberTable " + table);
        db.execSQL(table);

        table = Table.createTableSQL(OpenGraphProtocolInfoTable.class);
        LogUtil.log(TAG, "create OpenGraphProtocolMessageTable " + table);
        db.execSQL(table);

        table = Table.createTableSQL(ScheduleMessageTable.class);
        LogUtil.log(TAG, "create ScheduleMessageTable " + table);
        db.execSQL(table);

        table = Table.createTableSQL(PendingTolistMessageTable.class);
        LogUtil.log(TAG, "create PendingTolistMessageTable " + table);
        db.execSQL(table);

        // migrate20_21 also makes this table for databases that are upgraded through version 21.
        table = Table.createTableSQL(FansInfoTable.class);
        LogUtil.log(TAG, "create FansInfoTable " + table);
        db.execSQL(table);
    }

    /**
     * Returns the derived key for the database, making and storing a new raw key when the
     * preferences hold none.
     */
    private static String getCipherKey(Context context) {
        String cipherKey = MigratePreferences.getInstance(context).preferences.getString("encrypted_database_key", null);
        if (TextUtils.isEmpty(cipherKey)) {
            // Any old database file is removed before a new key is made, so the file that is
            // created next and the stored key begin together.
            context.deleteDatabase(DB_NAME);
            // numeric key of 17 random digits
            SecureRandom random = new SecureRandom();
            StringBuilder builder = new StringBuilder();
            // Seventeen calls to nextInt(10), each a digit from 0 to 9, so the raw key is always a
            // 17-character string of decimal digits and may begin with 0.
            for (int digit = 0; digit < 17; digit++) {
                builder.append(random.nextInt(10));
            }
            cipherKey = builder.toString();
            SharedPreferences.Editor editor = MigratePreferences.getInstance(context).preferences.edit();
            editor.putString("encrypted_database_key", cipherKey);
            // commit writes at once and blocks, so the key is stored before it is derived and used
            // below.
            editor.commit();
        }

        // The raw digit string stays in the preferences; only the value from StringUtils.deriveKey
        // is returned to getInstance.
        return StringUtils.deriveKey(cipherKey);
    }

    /**
     * Builds the helper on the first call and returns the same one until release clears it. The
     * class lock keeps two threads from building two helpers. The preferences are read only on the
     * call that builds it.
     */
    public static synchronized MessagePlusMainDaoHelper getInstance(Context context) {
        if (null == mInstance) {
            String cipherKey = "";
            boolean isDatabaseEncrypted = MigratePreferences.getInstance(context).isDatabaseEncrypted();
            if (isDatabaseEncrypted) {
                cipherKey = getCipherKey(context);
            }
            // The application context is kept instead of the caller's, so the helper and its
            // Handler do not hold a shorter-lived context such as an Activity.
            mInstance = new MessagePlusMainDaoHelper(context.getApplicationContext(), cipherKey);
        }

        return mInstance;
    }

    /**
     * Runs ListUtils.handleCorruption only while the handle is open. Any exception it throws is
     * swallowed, so a failed recovery does not raise a second error inside the framework's
     * corruption path.
     */
    private static void recoverCorruptDatabase(SQLiteDatabase database, SQLiteException err) {

        try {
            if (database.isOpen()) {
                ListUtils.handleCorruption(database);
            }
        } catch (Exception ex) {
            // ignored
        }
    }

    /**
     * Runs once for a new file: tables first, since each index needs its table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
        createIndex(db);
    }

    /**
     * Called when the database needs to be upgraded. The implementation
     * should use this method to drop tables, add tables, or do anything else it
     * needs to upgrade to the new schema version.
     *
     * @param db         The database.
     * @param oldVersion The old database version.
     * @param newVersion The new database version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs before the switch so that tables new since the old version exist before any step
        // alters, fills or indexes them; migrate20_21, for one, inserts into FansInfoTable.
        createTable(db);
        // No case ends in break, so control enters at the stored version and runs every later step
        // in turn. With oldVersion 20, for example, migrate20_21, migrate21_22, migrate22_23 and
        // migrate23_24 run in order, then createIndex. A version outside 1 to 23 goes straight to
        // default, which only builds indexes. Add a new step as the last case before default, with
        // no break.
        switch (oldVersion) {
            case 1:
            case 2:
            case 3: {
                // Each step has its own try, so a failed step is skipped and the steps for later
                // versions still run.
                try {
                    String oriMsgIdSql = Table.addColumnSQL(MessageTable.class, "ORI_MSG_TXID");
                    LogUtil.log(TAG, "addColumnSQL " + oriMsgIdSql);
                    db.execSQL(oriMsgIdSql);
                } catch (SQLiteException exception) {
                    // ignored
                }
            }
            // When a statement in a try fails, the statements after it in that same try are
            // skipped. If ICON_URL already exists, for example, EXPIRE_TIME is not added by this
            // block, but the enterprise member block below still runs.
            case 4: {
                try {
                    String iconUrlSql = Table.addColumnSQL(MessageTable.class, "ICON_URL");
                    LogUtil.log(TAG, "addColumnSQL " + iconUrlSql);
                    db.execSQL(iconUrlSql);
                    String expireTimeSql = Table.addColumnSQL(MessageTable.class, "EXPIRE_TIME");
                    LogUtil.log(TAG, "addColumnSQL " + expireTimeSql);
                    db.execSQL(expireTimeSql);
                } catch (SQLiteException exception) {
                    // ignored
                }

                try {
                    String departmentSql = Table.addColumnSQL(EnterpriseAccountInfoMemberTable.class, "DEPARTMENT");
                    LogUtil.log(TAG, "addColumnSQL " + departmentSql);
                    db.execSQL(departmentSql);
                    String phoneSql = Table.addColumnSQL(EnterpriseAccountInfoMemberTable.class, "PHONE");
                    LogUtil.log(TAG, "addColumnSQL " + phoneSql);
                    db.execSQL(phoneSql);
                    String extensionSql = Table.addColumnSQL(EnterpriseAccountInfoMemberTable.class, "EXTENSION");
                    LogUtil.log(TAG, "addColumnSQL " + extensionSql);
                    db.execSQL(extensionSql);
                    String emailSql = Table.addColumnSQL(EnterpriseAccountInfoMemberTable.class, "EMAIL");
                    LogUtil.log(TAG, "addColumnSQL " + emailSql);
                    db.execSQL(emailSql);
                } catch (SQLiteException exception) {
                    // ignored
                }
            }
            case 5: {
                try {
                    String isourcitySql = Table.addColumnSQL(MessageTable.class, "IS_SECURITY");
                    LogUtil.log(TAG, "addColumnSQL " + isourcitySql);
                    db.execSQL(isourcitySql);
                } catch (SQLiteException exception) {
                    // ignored
                }
            }
            case 6: {
                try {
                    String lastMessageIdSql = Table.addColumnSQL(ChatRoomTable.class, "LAST_MESSAGE_ID");
                    LogUtil.log(TAG, "addColumnSQL " + lastMessageIdSql);
                    db.execSQL(lastMessageIdSql);
                    String lastMessageTypeSql = Table.addColumnSQL(ChatRoomTable.class, "LAST_MESSAGE_TYPE");
                    LogUtil.log(TAG, "addColumnSQL " + lastMessageTypeSql);
                    db.execSQL(lastMessageTypeSql);
                    String lastMessageTimeSql = Table.addColumnSQL(ChatRoomTable.class, "LAST_MESSAGE_TIME");
                    LogUtil.log(TAG, "addColumnSQL " + lastMessageTimeSql);
                    db.execSQL(lastMessageTimeSql);
                } catch (SQLiteException exception) {
                    // ignored
                }
            }
            case 7: {
                try {
                    // Table.dropIndexSQL takes only the index name, with no table class.
                    db.execSQL(Table.dropIndexSQL("INDEX_MESSAGE_SENDTIME"));
                } catch (SQLiteException exception) {
                    // ignored
                }
            }
            case 8: {
                try {
                    db.execSQL(Table.dropIndexSQL("INDEX_MESSAGE_TYPE"));
                    db.execSQL(Table.dropIndexSQL("INDEX_MESSAGE_IS_ENTER_OR_LEAVE"));
                } catch (SQLiteException exception) {
                    // ignored
                }
            }
            case 9: {
                try {
                    String showExtensionSql = Table.addColumnSQL(EnterpriseAccountInfoMemberTable.class, "SHOW_EXTENSION");
                    LogUtil.log(TAG, "addColumnSQL " + showExtensionSql);
                    db.execSQL(showExtensionSql);
                } catch (SQLiteException exception) {
                    // ignored
                }
            }
            case 10: {
                try {
                    String customNicknameSql = Table.addColumnSQL(MemberTable.class, "CUSTOM_NICKNAME");
                    LogUtil.log(TAG, "addColumnSQL " + customNicknameSql);
                    db.execSQL(customNicknameSql);
                    String qnrMessageId = Table.addColumnSQL(MessageTable.class, "QNR_MESSAGE_ID");
                    LogUtil.log(TAG, "addColumnSQL " + qnrMessageId);
                    db.execSQL(qnrMessageId);
                } catch (SQLiteException exception) {
                    // ignored
                }
            }
            case 11: {
                try {
                    String fansSql = Table.addColumnSQL(MessageTable.class, "FANS");
                    LogUtil.log(TAG, "addColumnSQL " + fansSql);
                    db.execSQL(fansSql);
                    String adminNickname = Table.addColumnSQL(CelebrityTable.class, "ADMIN_NICKNAME");
                    LogUtil.log(TAG, "addColumnSQL " + adminNickname);
                    db.execSQL(adminNickname);
                } catch (SQLiteException exception) {
                    // ignored
                }
            }
            case 12: {
                try {
                    String appAdminSql = Table.addColumnSQL(MessageTable.class, "APP_ADMIN");
                    LogUtil.log(TAG, "addColumnSQL " + appAdminSql);
                    db.execSQL(appAdminSql);
                    String appAdminNameSql = Table.addColumnSQL(MessageTable.class, "APP_ADMIN_NAME");
                    LogUtil.log(TAG, "addColumnSQL " + appAdminNameSql);
                    db.execSQL(appAdminNameSql);
                    String tagMapSql = Table.addColumnSQL(MessageTable.class, "TAG_MAP");
                    LogUtil.log(TAG, "addColumnSQL " + tagMapSql);
                    db.execSQL(tagMapSql);
                    String isTagMyselfSql = Table.addColumnSQL(ChatRoomTable.class, "IS_TAG_MYSELF");
                    LogUtil.log(TAG, "addColumnSQL " + isTagMyselfSql);
                    db.execSQL(isTagMyselfSql);
                } catch (SQLiteException exception) {
                    // ignored
                }
            }
            case 13: {
                try {
                    String dropTableSQL = Table.dropTableSQL("CELEBRITY_FUNCTION");
                    LogUtil.log(TAG, "dropTableSQL " + dropTableSQL);
                    db.execSQL(dropTableSQL);
                } catch (SQLiteException exception) {
                    // ignored
                }
            }
            case 14: {
                try {
                    String isFansSql = Table.addColumnSQL(ChatRoomTable.class, "IS_FANS");
                    LogUtil.log(TAG, "addColumnSQL " + isFansSql);
                    db.execSQL(isFansSql);
                    // Marks existing rooms as fans rooms by id prefix; SQLite LIKE is
                    // case-insensitive for ASCII letters, so ids starting with FANS or fans match
                    // too. migrate20_21 later finds these rooms by IS_FANS = 1.
                    String selectChatRoomsSql = " UPDATE " + ChatRoomTable.getTableName() + " SET IS_FANS = 1 WHERE ID like 'Fans%'";
                    db.execSQL(selectChatRoomsSql);
                } catch (SQLiteException exception) {
                    // ignored
                }
            }
            // From here each version's step is its own method, and each method catches its own
            // SQLiteException.
            case 15: {
                migrate15_16(db);
            }
            case 16: {
                migrate16_17(db);
            }
            case 17: {
                migrate17_18(db);
            }
            case 18: {
                migrate18_19(db);
            }
            case 19: {
                migrate19_20(db);
            }
            case 20: {
                migrate20_21(db);
            }
            case 21: {
                migrate21_22(db);
            }
            case 22: {
                migrate22_23(db);
            }
            case 23: {
                migrate23_24(db);
            }
            default: {
                // Reached from every oldVersion, and it is the only case with break.
                createIndex(db);
                break;
            }
        }
    }

    /**
     * The two statements share one try: if making the new index fails, INDEX_MESSAGE_STATUS is not
     * dropped.
     */
    private void migrate17_18(SQLiteDatabase db) {
        try {
            String[] indexMESSAGE_ISLOCAL_ISREAD = {"IS_LOCAL", "IS_READ", "IS_ENTER_OR_LEAVE"};
            String index = Table.createIndexSQL(MessageTable.class, "INDEX_MESSAGE_ISLOCAL_ISREAD_ALL", indexMESSAGE_ISLOCAL_ISREAD);
            LogUtil.log(TAG, index);
            db.execSQL(index);
            // migrate18_19, which runs next in the fall-through, makes this index again.
            String dropIndexSQL = Table.dropIndexSQL("INDEX_MESSAGE_STATUS");
            LogUtil.log(TAG, "dropIndexSQL " + dropIndexSQL);
            db.execSQL(dropIndexSQL);
        } catch (SQLiteException exception) {
            // ignored
        }
    }

    /**
     * If SHOW_EMAIL cannot be added, SHOW_MSISDN is not tried either, since they share one try.
     */
    private void migrate16_17(SQLiteDatabase db) {
        try {
            String showEmailSql = Table.addColumnSQL(EnterpriseAccountInfoMemberTable.class, "SHOW_EMAIL");
            db.execSQL(showEmailSql);
            String showMsisdnSql = Table.addColumnSQL(EnterpriseAccountInfoMemberTable.class, "SHOW_MSISDN");
            db.execSQL(showMsisdnSql);
        } catch (SQLiteException exception) {
            // ignored
        }
    }

    /**
     * Unlike most other steps, this one does not log its SQL.
     */
    private void migrate15_16(SQLiteDatabase db) {
        try {
            String isPinSql = Table.addColumnSQL(ChatRoomTable.class, "IS_PIN");
            db.execSQL(isPinSql);
        } catch (SQLiteException exception) {
            // ignored
        }
    }

    /**
     * Adds the two columns for the step from 23 to 24, the current VERSION. Any SQLiteException is
     * swallowed, so a failure on SELF_EMOJI also skips EMOJI_REACTION_LIST.
     */
    public void migrate23_24(SQLiteDatabase db) {
        try {
            String selfEmojiSql = Table.addColumnSQL(MessageTable.class, "SELF_EMOJI");
            LogUtil.log(TAG, selfEmojiSql);
            db.execSQL(selfEmojiSql);

            String emojiReactionListSql = Table.addColumnSQL(MessageTable.class, "EMOJI_REACTION_LIST");
            LogUtil.log(TAG, emojiReactionListSql);
            db.execSQL(emojiReactionListSql);
        } catch (SQLiteException exception) {
            // ignored
        }
    }

    /**
     * Makes the same index that createIndex makes for new installs.
     */
    public void migrate22_23(SQLiteDatabase db) {
        try {
            String[] indexCHATROOM_IS_FANS_MANAGER_ID = {"IS_FANS", "SERVICE_CIRCLE_MANAGER_USER_ID"};
            String index = Table.createIndexSQL(ChatRoomTable.class, "INDEX_CHATROOM_IS_FANS_MANAGER_ID", indexCHATROOM_IS_FANS_MANAGER_ID);
            LogUtil.log(TAG, index);
            db.execSQL(index);
        } catch (SQLiteException exception) {
            // ignored
        }
    }

    /**
     * Adds PROCESS_TYPE to messages and BOT_NAME to celebrities. A failure on the first leaves the
     * second out.
     */
    public void migrate21_22(SQLiteDatabase db) {
        try {
            String processTypeSql = Table.addColumnSQL(MessageTable.class, "PROCESS_TYPE");
            LogUtil.log(TAG, processTypeSql);
            db.execSQL(processTypeSql);

            String botNameSql = Table.addColumnSQL(CelebrityTable.class, "BOT_NAME");
            LogUtil.log(TAG, botNameSql);
            db.execSQL(botNameSql);
        } catch (SQLiteException exception) {
            // ignored
        }
    }

    /**
     * Moves fans data to per-manager ids and to its own table: it adds the manager column, makes
     * FansInfoTable, rewrites the fans room ids in four tables, copies the fans fields of members
     * into FansInfoTable and then drops those member columns. Everything is in one try, so a
     * failure at any statement skips all later ones in this step, while later versions still
     * migrate.
     */
    public void migrate20_21(SQLiteDatabase db) {
        try {
            String serviceCircleColumnSql = Table.addColumnSQL(ChatRoomTable.class, "SERVICE_CIRCLE_MANAGER_USER_ID");
            LogUtil.log(TAG, serviceCircleColumnSql);
            db.execSQL(serviceCircleColumnSql);

            String fansTableSql = Table.createTableSQL(FansInfoTable.class);
            LogUtil.log(TAG, fansTableSql);
            db.execSQL(fansTableSql);

            // The preference is read twice, once for the stored manager column and once for the
            // prefix. Java string concatenation turns a null id into the text null, so the prefix
            // becomes "Fans_null_", and String.valueOf below also stores the text null.
            String serviceCircleManagerId = celebrityPreference.getServiceClubManagerUserId();
            String newUserId = "Fans_" + celebrityPreference.getServiceClubManagerUserId() + "_";
            LogUtil.log(TAG, "serviceCircleManagerId=" + serviceCircleManagerId);
            LogUtil.log(TAG, "FansRoomPrefix=" + newUserId);

            // SQLite substr counts from 1, so substr(ID, 5) drops the first four characters. With
            // manager id M the prefix is "Fans_M_", and the room id "Fans123" becomes
            // "Fans_M_123". USER_ID is rewritten the same way.
            String updateChatRoomIdSql = " UPDATE " + ChatRoomTable.getTableName() + " SET ID = ? || substr(ID, 5)," +
                    "USER_ID = ? || substr(USER_ID, 5)," +
                    "SERVICE_CIRCLE_MANAGER_USER_ID = ?" + " WHERE IS_FANS = 1";
            LogUtil.log(TAG, updateChatRoomIdSql);
            // The three bind values fill the three ? marks in order: ID prefix, USER_ID prefix and
            // manager id.
            db.execSQL(updateChatRoomIdSql, new String[]{newUserId, newUserId, String.valueOf(serviceCircleManagerId)});

            // Messages, message members and chat members are matched by the old id prefix, not by
            // IS_FANS, and they get the same rewrite, so their CHATROOM_ID values still match the
            // renamed rooms.
            String updateMessageSql = " UPDATE " + MessageTable.getTableName() + " SET CHATROOM_ID = ? || substr(CHATROOM_ID, 5)" +
                    " WHERE CHATROOM_ID LIKE 'Fans%'";
            LogUtil.log(TAG, updateMessageSql);
            db.execSQL(updateMessageSql, new String[]{newUserId});

            String updateMessageMemberSql = " UPDATE " + MessageMemberTable.getTableName() + " SET CHATROOM_ID = ? || substr(CHATROOM_ID, 5)" +
                    " WHERE CHATROOM_ID LIKE 'Fans%'";
            LogUtil.log(TAG, updateMessageMemberSql);
            db.execSQL(updateMessageMemberSql, new String[]{newUserId});

            String updateChatMemberSql = " UPDATE " + ChatMemberTable.getTableName() + " SET CHATROOM_ID = ? || substr(CHATROOM_ID, 5)" +
                    " WHERE CHATROOM_ID LIKE 'Fans%'";
            LogUtil.log(TAG, updateChatMemberSql);
            db.execSQL(updateChatMemberSql, new String[]{newUserId});

            // Rows whose FANS_TYPE is NULL are not copied either, since NULL<>-1 is not true in
            // SQL.
            String selection = "FANS_TYPE<>-1";
            String[] selectionArgs = null;
            // Reads all columns of matching members; getColumnIndexOrThrow below throws if any of
            // the four fans columns is missing, and that exception is not a SQLiteException.
            Cursor cursor = db.query(MemberTable.getTableName(), null, selection, selectionArgs, null, null, null, null);
            while (cursor.moveToNext()) {
                String userId = cursor.getString(cursor.getColumnIndexOrThrow("USER_ID"));
                int fansType = cursor.getInt(cursor.getColumnIndexOrThrow("FANS_TYPE"));
                String fansMark = cursor.getString(cursor.getColumnIndexOrThrow("FANS_MARK"));
                int fansIsBlock = cursor.getInt(cursor.getColumnIndexOrThrow("FANS_IS_BLOCK"));

                ContentValues values = new ContentValues();
                values.put(FansInfoTable.USER_ID, userId);
                values.put(FansInfoTable.SERVICE_CIRCLE_MANAGER_USER_ID, serviceCircleManagerId);
                values.put(FansInfoTable.FANS_TYPE, fansType);
                values.put(FansInfoTable.FANS_MARK, fansMark);
                values.put(FansInfoTable.FANS_IS_BLOCK, fansIsBlock);

                // Each row is inserted on its own. A failed insert is logged and the loop goes on,
                // so one bad row does not stop the others from being copied.
                try {
                    db.insertWithOnConflict(FansInfoTable.getTableName(), null, values, SQLiteDatabase.CONFLICT_NONE);
                } catch (SQLException insertException) {
                    Log.e("SQLiteDatabase", "Error inserting", insertException);
                }
            }

            // Closed only after every row is read, because the columns it reads are dropped just
            // below.
            cursor.close();

            // The drops must follow the copy; in the other order the cursor would find no fans
            // columns to move.
            String dropFansTypeSql = Table.dropColumnSQL(MemberTable.class, "FANS_TYPE");
            LogUtil.log(TAG, dropFansTypeSql);
            db.execSQL(dropFansTypeSql);
            String dropFansMarkSql = Table.dropColumnSQL(MemberTable.class, "FANS_MARK");
            LogUtil.log(TAG, dropFansMarkSql);
            db.execSQL(dropFansMarkSql);
            String dropFansIsBlockSql = Table.dropColumnSQL(MemberTable.class, "FANS_IS_BLOCK");
            LogUtil.log(TAG, dropFansIsBlockSql);
            db.execSQL(dropFansIsBlockSql);

        } catch (SQLiteException exception) {
            // ignored
        }
    }

    /**
     * Adds AREA_CODE and DIRECT_NUMBER to enterprise members; a failure on the first leaves the
     * second out.
     */
    public void migrate19_20(SQLiteDatabase db) {
        try {
            String areaCodeSql = Table.addColumnSQL(EnterpriseAccountInfoMemberTable.class, "AREA_CODE");
            LogUtil.log(TAG, areaCodeSql);
            db.execSQL(areaCodeSql);

            String directNumberSql = Table.addColumnSQL(EnterpriseAccountInfoMemberTable.class, "DIRECT_NUMBER");
            LogUtil.log(TAG, directNumberSql);
            db.execSQL(directNumberSql);
        } catch (SQLiteException exception) {
            // ignored
        }
    }

    /**
     * Makes INDEX_MESSAGE_STATUS again after migrate17_18 dropped it.
     */
    public void migrate18_19(SQLiteDatabase db) {
        try {
            String[] indexMESSAGE_STATUS = {"STATUS"};
            String index = Table.createIndexSQL(MessageTable.class, "INDEX_MESSAGE_STATUS", indexMESSAGE_STATUS);
            LogUtil.log(TAG, index);
            db.execSQL(index);
        } catch (SQLiteException exception) {
            // ignored
        }
    }

    /**
     * Runs on the main thread from the Handler; each observer gets the name that
     * postToNotifyObserver made, in the order the observers were added.
     */
    private void notifyObserver(String tableName) {
        for (DataBaseChangeObserver observer : mObservers) {
            observer.onChange(tableName);
        }
    }

    /**
     * An empty name is ignored. Otherwise a name that holds "indexed" is cut to the part before it
     * and trimmed, so "MESSAGE indexed by X" reaches observers as "MESSAGE".
     */
    private void postToNotifyObserver(String tableName) {
        if (TextUtils.isEmpty(tableName)) {
            return;
        }

        if (tableName.contains("indexed")) {
            tableName = tableName.substring(0, tableName.indexOf("indexed")).trim();
        }

        // Message.obtain takes a message from the shared pool, with what 0 and the name as obj;
        // sendToTarget queues it on mHandler, so observers hear of the change later, on the main
        // thread.
        Message
            .obtain(mHandler, 0, tableName)
            .sendToTarget();
    }

    /**
     * Clears the shared helper without closing it, so the next getInstance builds a new one and
     * reads the preferences again.
     */
    public static void release() {
        mInstance = null;
    }

    /**
     * Same as the overload below with no row limit.
     */
    public Cursor query(String tableName, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String orderBy) {
        return query(tableName, columns, selection, selectionArgs, groupBy,
            having, orderBy, null);
    }

    /**
     * Opens the database on demand through the synchronized getReadableDatabase. The caller owns
     * the returned cursor and must close it.
     */
    public Cursor query(String tableName, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String orderBy, String limit) {
        SQLiteDatabase db = getReadableDatabase();
        return db.query(tableName, columns, selection,
            selectionArgs, groupBy, having, orderBy, limit);
    }

    /**
     * CONFLICT_NONE keeps the default conflict behaviour; insertWithOnConflict returns -1 when the
     * insert fails instead of throwing.
     */
    public long insert(String tableName, ContentValues cValue) {
        SQLiteDatabase db = getWritableDatabase();
        long id = db.insertWithOnConflict(tableName, null, cValue, SQLiteDatabase.CONFLICT_NONE);
        // Observers hear only of a row that was stored; a failed insert returning -1 sends no
        // notice.
        if (id >= 0) {
            postToNotifyObserver(tableName);
        }
        return id;
    }

    /**
     * A null where deletes every row. When no row matches, rowCount is 0 and no notice is sent.
     */
    public int delete(String tableName, String where, String[] bindArgs) {
        SQLiteDatabase db = getWritableDatabase();
        int rowCount = db.delete(tableName, where, bindArgs);
        if (rowCount > 0) {
            postToNotifyObserver(tableName);
        }
        return rowCount;
    }

    /**
     * Same rule as delete: a notice goes out only when at least one row changed.
     */
    public int update(String tableName, ContentValues values, String whereClause,
                      String[] whereArgs) {
        SQLiteDatabase db = getWritableDatabase();
        int rowCount = db.updateWithOnConflict(tableName, values, whereClause, whereArgs, SQLiteDatabase.CONFLICT_NONE);
        if (rowCount > 0) {
            postToNotifyObserver(tableName);
        }
        return rowCount;
    }

    /**
     * Runs VACUUM, which rebuilds the whole file and cannot run inside an open transaction.
     * getReadableDatabase gives the same handle as getWritableDatabase unless the file could only
     * be opened read-only.
     */
    public void freeSpace() {
        SQLiteDatabase db = getReadableDatabase();
        db.execSQL("vacuum");
    }

    /**
     * Null observers are ignored, so notifyObserver never calls one.
     */
    public void registerObserver(DataBaseChangeObserver observer) {
        if (observer != null) {
            mObservers.add(observer);
        }
    }

    /**
     * Removes one matching entry; an observer added twice must be removed twice.
     */
    public void unregisterObserver(DataBaseChangeObserver observer) {
        mObservers.remove(observer);
    }

    /**
     * Empties every table in the same list as createTable. A failure is thrown to the caller, and
     * the statements after the failing one do not run.
     */
    public void resetAllTable() {
        // Empties the tables one at a time, not in one transaction, so tables emptied before a
        // failure stay empty. Observers get no notice of this.
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL(Table.deleteTableSQL(MemberTable.getTableName()));
            db.execSQL(Table.deleteTableSQL(ChatRoomTable.getTableName()));
            db.execSQL(Table.deleteTableSQL(ChatMemberTable.getTableName()));
            db.execSQL(Table.deleteTableSQL(MessageTable.getTableName()));
            db.execSQL(Table.deleteTableSQL(CelebrityTable.getTableName()));
            db.execSQL(Table.deleteTableSQL(BlockMemberTable.getTableName()));
            db.execSQL(Table.deleteTableSQL(DeleteMemberTable.getTableName()));
            db.execSQL(Table.deleteTableSQL(ContactPersonTable.getTableName()));
            db.execSQL(Table.deleteTableSQL(GroupTable.getTableName()));
            db.execSQL(Table.deleteTableSQL(EnterpriseAccountInfoMemberTable.getTableName()));
            db.execSQL(Table.deleteTableSQL(MessageMemberTable.getTableName()));
            db.execSQL(Table.deleteTableSQL(ReadMessageTable.getTableName()));
            db.execSQL(Table.deleteTableSQL(OpenGraphProtocolInfoTable.getTableName()));
            db.execSQL(Table.deleteTableSQL(ScheduleMessageTable.getTableName()));
            db.execSQL(Table.deleteTableSQL(PendingTolistMessageTable.getTableName()));
            db.execSQL(Table.deleteTableSQL(FansInfoTable.getTableName()));

            // Closes the shared handle; the next query or write opens it again through
            // getReadableDatabase or getWritableDatabase.
            db.close();
        } catch (Exception e) {
            throw new RuntimeException("Failed to reset main tables", e);
        }
    }

    /**
     * Synchronized on the helper, so callers from several threads share one open step.
     */
    @Override
    @NonNull
    public synchronized SQLiteDatabase getReadableDatabase() {
        return super.getReadableDatabase();
    }

    /**
     * Every wrapper that writes gets its handle here, under the same lock as getReadableDatabase.
     */
    @Override
    @NonNull
    public synchronized SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }
}
