/*
 * Reads and writes contact rows in the table named by ContactPersonTable. It gets each database
 * handle from MessagePlusMainDaoHelper and maps rows to and from the ContactPerson model. One
 * lazily created instance serves all callers, and each public data method takes a Context only to
 * reach that helper. Writes build ContentValues from the model fields, with CREATE_TIME or
 * UPDATE_TIME set from PermissionRequester.getCurrentTime(), and the two batch writers run their
 * loops inside one transaction. Reads pass every cursor row through
 * transformCursorToContactPerson, which drops rows with a blank MSISDN, and close the cursor in a
 * finally block. Exceptions inside the try blocks are swallowed, so callers see only a default
 * result: -1, 0, null or a partly filled list.
 */
package com.ixvinix.talrenor.dao.main;

import callbacks.PermissionRequester;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixvinix.talrenor.dbinfo.Table;
import com.ixvinix.talrenor.dbinfo.main.ContactPersonTable;
import com.ixvinix.talrenor.dbinfo.main.MemberTable;
import com.ixvinix.talrenor.model.main.ContactPerson;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;

import android.database.sqlite.SQLiteDatabase;

/**
 * 聯絡人的資料存取物件.
 */
public class ContactPersonDao {

    private static final String TAG = "ContactDao";
    /**
     * Holds the one shared instance and stays null until the first getInstance call.
     */
    private static ContactPersonDao instance = null;

    private ContactPersonDao() {
    }

    /**
     * Returns the shared instance and creates it on first use under the class lock. The class
     * keeps no per-call state, so one instance can serve every thread.
     */
    public static ContactPersonDao getInstance() {
        if (ContactPersonDao.instance == null) { // 看作否已經建立物件
            // 作否有其他執行緒進入同步區塊
            synchronized (ContactPersonDao.class) {
                if (ContactPersonDao.instance == null) { // 作否有其他執行緒建好物件
                    ContactPersonDao.instance = new ContactPersonDao();
                }
            }
        }

        return ContactPersonDao.instance;
    }

    /**
     * Closes the cursor if it is still open and ignores any error. Because it accepts null,
     * finally blocks can call it even when the query itself failed and no cursor was made.
     */
    private void close(Cursor c) {
        try {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * transfer cursor to ContactPerson model
     * 
     * @param c
     *            The cursor
     */
    private ContactPerson transformCursorToContactPerson(Cursor c) {
        // Returns null when MSISDN is null or blank, so callers that build lists must skip null
        // results. getColumnIndexOrThrow throws if a column is absent from the result set, and the
        // calling query's catch turns that into its default result.
        ContactPerson contactPerson = null;
        if (!AppUtils.isBlank(c.getString(c.getColumnIndexOrThrow("MSISDN")))) {
            // The last constructor argument is the time of this read from
            // PermissionRequester.getCurrentTime(), not a value read from the row.
            contactPerson = new ContactPerson(c.getString(c.getColumnIndexOrThrow("MSISDN")),
                    c.getInt(c.getColumnIndexOrThrow("OPERATOR")),
                    c.getString(c.getColumnIndexOrThrow("NICKNAME")),
                    c.getInt(c.getColumnIndexOrThrow("CONTACT_ID")),
                    c.getString(c.getColumnIndexOrThrow("MSISDN9")), PermissionRequester.getCurrentTime());
        }
        return contactPerson;
    }

    /**
     * insert new ContactPerson record
     * 
     * @param context
     *            The app context for getting database
     * @param ContactPerson
     *            The ContactPerson model
     * @return The id of the inserted row, or -1 if an error occurred
     */
    public long createContactPerson(Context context, ContactPerson ContactPerson) {
        // Stays -1 unless the insert returns a row id; insertWithOnConflict also reports an error
        // as -1.
        long id = -1;
        // Opening the database sits outside the try, so a failure to open it reaches the caller
        // instead of yielding -1.
        SQLiteDatabase db = MessagePlusMainDaoHelper.getInstance(context).getWritableDatabase();

        try {

            // MSISDN9 is required, so without it nothing is written. A null model throws here and
            // is caught, which also gives -1.
            if (ContactPerson.msisdn9 == null) {
                return -1;
            }

            ContentValues values = new ContentValues();
            values.put("MSISDN", ContactPerson.msisdn);
            values.put("OPERATOR", ContactPerson.operator);
            values.put("NICKNAME", ContactPerson.nickName);
            values.put("CONTACT_ID", ContactPerson.contactId);
            values.put("MSISDN9", ContactPerson.msisdn9);
            values.put("UPDATE_TIME", ContactPerson.updateTime);
            // CREATE_TIME is always the time of insertion, while UPDATE_TIME is copied from the
            // model as given.
            values.put("CREATE_TIME", PermissionRequester.getCurrentTime());

            // CONFLICT_NONE applies no conflict resolution, so a constraint violation fails this
            // insert and the caller gets -1.
            id = db.insertWithOnConflict(ContactPersonTable.getTableName(), null, values, SQLiteDatabase.CONFLICT_NONE);
        } catch (Exception e) {
        }

        return id;
    }

    /**
     * insert new ContactPerson records
     * 
     * @param context
     *            The app context for getting database
     * @param ContactPersons
     *            The ContactPerson models
     * @return The number of inserted rows
     */
    public int createContactPersons(Context context, List<ContactPerson> ContactPersons) {
        int count = 0;
        SQLiteDatabase db = MessagePlusMainDaoHelper.getInstance(context).getWritableDatabase();
        // All inserts share one transaction, so a thrown exception means none of them are kept.
        // In that case the count returned is 0.
        db.beginTransaction();

        try {
            for (ContactPerson ContactPerson : ContactPersons) {
                // a record without MSISDN9 stops the batch without committing it
                if (ContactPerson.msisdn9 == null) {
                    // Returning here skips setTransactionSuccessful, so endTransaction in the
                    // finally block rolls back every row inserted earlier in this batch, so the
                    // caller gets 0.
                    return 0;
                }

                ContentValues values = new ContentValues();
                values.put("MSISDN", ContactPerson.msisdn);
                values.put("OPERATOR", ContactPerson.operator);
                values.put("NICKNAME", ContactPerson.nickName);
                values.put("CONTACT_ID", ContactPerson.contactId);
                values.put("MSISDN9", ContactPerson.msisdn9);
                values.put("UPDATE_TIME", ContactPerson.updateTime);
                values.put("CREATE_TIME", PermissionRequester.getCurrentTime());

                long id = db.insertWithOnConflict(ContactPersonTable.getTableName(), null, values,
                        SQLiteDatabase.CONFLICT_NONE);
                // Only inserts that return a real row id are counted. For example, three models
                // where the second insert returns -1 commit two rows and return 2.
                if (id != -1) {
                    count += 1;
                }
            }

            // Reached only when the whole loop finished. An empty list commits an empty
            // transaction and returns 0.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            count = 0;
        } finally {
            // Always ends the transaction, which commits only if setTransactionSuccessful ran
            // above.
            db.endTransaction();
        }

        return count;
    }

    /**
     * delete all ContactPerson records
     * 
     * @param context
     *            The app context for getting database
     * @return The number of deleted rows
     */
    public int deleteContactPersons(Context context) {
        int count = 0;
        SQLiteDatabase db = MessagePlusMainDaoHelper.getInstance(context).getWritableDatabase();

        try {
            // A null where clause matches every row in the table.
            count = db.delete(ContactPersonTable.getTableName(), null, null);
        } catch (Exception e) {
        }

        return count;
    }

    /**
     * delete ContactPerson record
     * 
     * @param context
     *            The app context for getting database
     * @param nickname
     *            The nickname
     * @param mSISDN9
     *            The msisdn9
     * @return The number of deleted rows
     */
    public int deleteContactPersonByNicknameAndMsisdn9(Context context, String nickname, String mSISDN9) {
        int count = 0;
        SQLiteDatabase db = MessagePlusMainDaoHelper.getInstance(context).getWritableDatabase();

        try {
            // The argument order must match the column order given to getWhereString: nickname
            // binds to NICKNAME and mSISDN9 binds to MSISDN9, and a row is deleted only when both
            // match.
            String WHERE = Table.getWhereString(new String[] {"NICKNAME", "MSISDN9"});
            String[] WHERE_ARGS = new String[] {nickname, mSISDN9};

            count = db.delete(ContactPersonTable.getTableName(), WHERE, WHERE_ARGS);
        } catch (Exception e) {
        }

        return count;
    }

    /**
     * update ContactPerson record
     * 
     * @param context
     *            The app context for getting database
     * @param ContactPerson
     *            The ContactPerson models
     * @return The number of updated rows
     */
    public int updateContactPersonByMsisdn9(Context context, ContactPerson ContactPerson) {
        int count = 0;
        SQLiteDatabase db = MessagePlusMainDaoHelper.getInstance(context).getWritableDatabase();

        try {
            // Only NICKNAME, CONTACT_ID and OPERATOR are copied. MSISDN, MSISDN9 and CREATE_TIME
            // stay as stored, and the model's updateTime is replaced by the current time.
            ContentValues values = new ContentValues();
            values.put("NICKNAME", ContactPerson.nickName);
            values.put("CONTACT_ID", ContactPerson.contactId);
            values.put("OPERATOR", ContactPerson.operator);
            values.put("UPDATE_TIME", PermissionRequester.getCurrentTime());

            String whereClause = Table.getWhereString("MSISDN9");
            String[] whereArgs = {(ContactPerson.msisdn9)};

            // The result is the number of rows with this MSISDN9, so 0 means either no stored
            // contact matched or the update threw.
            count = db.updateWithOnConflict(ContactPersonTable.getTableName(), values, whereClause, whereArgs,
                    SQLiteDatabase.CONFLICT_NONE);
        } catch (Exception e) {
        }

        return count;
    }

    /**
     * update Operators by msisdn9s
     * 
     * @param context
     *            The app context for getting database
     * @param msisdn9s The msisdn9
     * @param operators The operator
     * @return The number of updated rows
     */
    public int updateOperatorsByMsisdn9s(Context context, ArrayList<String> msisdn9s, ArrayList<Integer> operators) {
        int count = 0;
        SQLiteDatabase db = MessagePlusMainDaoHelper.getInstance(context).getWritableDatabase();
        db.beginTransaction();

        try {
            // msisdn9s and operators are paired by index, so operators must be at least as long as
            // msisdn9s. For example, msisdn9s a, b with operators 1, 2 sets operator 1 on rows
            // matching a and operator 2 on rows matching b. Each count is added to the running
            // total.
            for (int i = 0; i < msisdn9s.size(); i++) {
                String[] whereArgs = new String[] {msisdn9s.get(i)};
                Integer operator = operators.get(i);
                
                ContentValues values = new ContentValues();
                values.put("OPERATOR", operator);
                values.put("UPDATE_TIME", PermissionRequester.getCurrentTime());

                String whereClause = Table.getWhereString("MSISDN9");
                count += db.updateWithOnConflict(ContactPersonTable.getTableName(), values, whereClause, whereArgs,
                        SQLiteDatabase.CONFLICT_NONE);
            }            
            
            // The transaction commits only if at least one row matched across all updates; when
            // nothing matched, endTransaction closes an empty transaction.
            if (count > 0) {
                db.setTransactionSuccessful();                

            }
        } catch (Exception e) {
        } finally {
            // An exception skips the commit, so endTransaction discards every update made by this
            // call.
            db.endTransaction();
        }

        return count;
    }
    
    /**
     * get count of the ContactPerson records
     * 
     * @param context
     *            The app context for getting database
     */
    public int getContactPersonCount(Context context) {
        int count = 0;
        String SQL = "select count(*) from " + ContactPersonTable.getTableName();
        SQLiteDatabase db = MessagePlusMainDaoHelper.getInstance(context).getReadableDatabase();
        Cursor c = null;

        try {
            // The third argument is the optional cancellation signal, left null.
            c = db.rawQuery(SQL, null, null);
            // A count query yields exactly one row, so count stays 0 only for an empty table or a
            // failed query.
            if (c != null && c.moveToFirst()) {
                count = c.getInt(0);
            }
        } catch (Exception e) {
        } finally {
            close(c);
        }

        return count;
    }

    /**
     * get ContactPerson record by msisdn9
     * 
     * @param context
     *            The app context for getting database
     * @param msisdn9 The msisdn9
     * @return The ContactPerson model
     */
    public ContactPerson getContactPersonByMsisdn9(Context context, String msisdn9) {
        ContactPerson contactPerson = null;
        SQLiteDatabase db = MessagePlusMainDaoHelper.getInstance(context).getReadableDatabase();
        Cursor c = null;

        try {
            // Only the first matching row is read, so if several contacts share this MSISDN9 the
            // rest are ignored. The result is null when nothing matches or when the first match
            // has a blank MSISDN.
            String WHERE = "MSISDN9=?";
            String[] WHERE_ARGS = new String[] {msisdn9};

            c = db.query(ContactPersonTable.getTableName(), null, WHERE, WHERE_ARGS, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                contactPerson = transformCursorToContactPerson(c);
            }
        } catch (Exception e) {
        } finally {
            close(c);
        }

        return contactPerson;
    }

    /**
     * get all of ContactPerson records
     * 
     * @param context
     *            The app context for getting database
     * @return The ContactPerson models
     */
    public ArrayList<ContactPerson> getContactPersons(Context context) {
        SQLiteDatabase db = MessagePlusMainDaoHelper.getInstance(context).getReadableDatabase();
        ArrayList<ContactPerson> contactPersons = new ArrayList<ContactPerson>();
        Cursor c = null;
        try {
            c = db.query(ContactPersonTable.getTableName(), null, null, null, null, null, null, null);
            // Rows with a blank MSISDN come back null from the transformer and are left out, so
            // the list can be shorter than the table. An error during the walk returns the rows
            // gathered so far.
            if (c != null && c.moveToFirst()) {
                do {
                    ContactPerson contactPerson = transformCursorToContactPerson(c);
                    if (contactPerson != null) {
                        contactPersons.add(contactPerson);
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            close(c);
        }

        return contactPersons;
    }

    public ArrayList<ContactPerson> getContactPersonsByNoOperator(Context context) {
        StringBuilder SQL = new StringBuilder();
        SQL.append("select * from ").append(ContactPersonTable.getTableName());
        SQL.append(" where ifnull(");
        // ifnull maps a NULL OPERATOR to an empty string, so the condition picks rows whose
        // OPERATOR is NULL or an empty string. A stored integer such as 0 does not equal an empty
        // string in SQLite and is not selected.
        SQL.append("OPERATOR").append(", '')=''");
        SQLiteDatabase db = MessagePlusMainDaoHelper.getInstance(context).getReadableDatabase();
        ArrayList<ContactPerson> contactPersons = new ArrayList<ContactPerson>();
        Cursor c = null;
        try {
            c = db.rawQuery(SQL.toString(), null, null);

            if (c != null && c.moveToFirst()) {
                do {
                    ContactPerson contactPerson = transformCursorToContactPerson(c);
                    if (contactPerson != null) {
                        contactPersons.add(contactPerson);
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            close(c);
        }
        return contactPersons;
    }
    
    public ArrayList<ContactPerson> getMemberNickNameNonEqualContactPersons(Context context) {
        StringBuilder SQL = new StringBuilder();
        // The join keeps contacts whose MSISDN9 appears in the member table with TYPE 1 and whose
        // NICKNAME differs from that member's. Because != with a NULL operand yields NULL, a pair
        // where either nickname is NULL is not returned.
        SQL.append("select c.* from ").append(ContactPersonTable.getTableName()).append(" c, ");
        SQL.append(MemberTable.getTableName()).append(" m where c.");
        SQL.append("MSISDN9").append("=m.");
        SQL.append("MSISDN9").append(" and m.");
        SQL.append("TYPE").append(" = 1 and c.");
        SQL.append("NICKNAME").append(" != m.");
        SQL.append("NICKNAME");
        SQLiteDatabase db = MessagePlusMainDaoHelper.getInstance(context).getReadableDatabase();
        ArrayList<ContactPerson> contactPersons = new ArrayList<ContactPerson>();
        Cursor c = null;
        try {
            // A contact that matches more than one TYPE 1 member row with a different nickname
            // appears once for each such row.
            c = db.rawQuery(SQL.toString(), null, null);

            if (c != null && c.moveToFirst()) {
                do {
                    ContactPerson contactPerson = transformCursorToContactPerson(c);
                    if (contactPerson != null) {
                        contactPersons.add(contactPerson);
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            close(c);
        }
        return contactPersons;
    }

    public ArrayList<ContactPerson> getNotMemberContactPersons(Context context) {
        StringBuilder SQL = new StringBuilder();
        // Selects contacts whose MSISDN9 is not among the MSISDN9 values of TYPE 1 members. If
        // that subquery returns any NULL MSISDN9, NOT IN is never true, and the list comes back
        // empty.
        SQL.append("select * from ").append(ContactPersonTable.getTableName()).append(" c ");
        SQL.append("where c.").append("MSISDN9").append(" ");
        SQL.append("not in (select ").append("MSISDN9").append(" from "); 
        SQL.append(MemberTable.getTableName()).append(" where ");
        SQL.append("TYPE").append("=1 ").append(") ");
        SQLiteDatabase db = MessagePlusMainDaoHelper.getInstance(context).getReadableDatabase();
        ArrayList<ContactPerson> contactPersons = new ArrayList<ContactPerson>();
        Cursor c = null;
        try {
            c = db.rawQuery(SQL.toString(), null, null);

            if (c != null && c.moveToFirst()) {
                do {
                    ContactPerson contactPerson = transformCursorToContactPerson(c);
                    if (contactPerson != null) {
                        contactPersons.add(contactPerson);
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            close(c);
        }
        
        // The list holds only rows that passed the blank-MSISDN check in the transformer, and it
        // is empty rather than null when nothing matches or the query fails.
        return contactPersons;
    }
    
}
