/*
 * Keeps a local database table of sent gift orders and a per-order in-memory cache of its rows.
 * Each row travels as a map of strings keyed by the column-name constants below, and every
 * database call goes through a helper obtained from the Context on each use. Reads check the cache
 * first: getSendGiftObject returns a cached row or loads it by order id, and getSendGiftList loads
 * every row and refreshes the cache as it goes. Writes insert a single row, merge a batch by order
 * id, or rewrite one card message by serial number. Database errors are caught where they occur
 * and become false, null, empty, zero or a skipped write.
 */
package com.ixvinix.talrenor.dbinfo.gift;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixvinix.talrenor.dao.main.MessagePlusGiftDaoHelper;
import com.ixvinix.talrenor.dbinfo.gift.table.SendGiftListTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import app.util.AppUtils;

/**
 * Callers reach the cache through the instance from getInstance; getCount and isOrderInMySendList
 * are static and touch only the table, never the cache.
 */
public class SendGift {

    /**
     * This table name is joined into every SQL string and passed to insert and update, except in
     * updateCardMessage, which takes its table name from SendGiftListTable instead.
     */
    private static final String SEND_GIFT_LIST = "SEND_GIFT_LIST";
    private static final String TAG = "SendGiftList";

    /**
     * Each constant is both a column name and a key in the row maps, so a map key must match one
     * exactly for its value to be read or written.
     */
    public static final String ORDER_ID = "ORDER_ID";
    public static final String SERIAL_NO        = "SERIAL_NO";
    public static final String RECEIVER_ID      = "RECEIVER_ID";
    public static final String RECEIVER_MSISDN  = "RECEIVER_MSISDN";
    public static final String RECEIVER_NAME    = "RECEIVER_NAME";
    public static final String CONTENT_ID       = "CONTENT_ID";
    public static final String CONTENT_NAME     = "CONTENT_NAME";
    public static final String ACT_PRICE        = "ACT_PRICE";
    public static final String EXCHANGE_DATE    = "EXCHANGE_DATE";
    public static final String CARD_MESSAGE     = "CARD_MESSAGE";
    public static final String PIC_URL_S        = "PIC_URL_S";
    public static final String PIC_URL          = "PIC_URL";
    public static final String PAYMENT_METHOD   = "PAYMENT_METHOD";
    public static final String STATUS           = "STATUS";
    public static final String INVOICE_TYPE     = "INVOICE_TYPE";
    public static final String INVOICE_NUMBER   = "INVOICE_NUMBER";
    public static final String INVOICE_TIME     = "INVOICE_TIME";
    public static final String END_DATE         = "END_DATE";
    public static final String CARRIER_TYPE     = "CARRIER_TYPE";
    public static final String CARRIER_ID       = "CARRIER_ID";
    public static final String DONEE_CODE       = "DONEE_CODE";
    public static final String DONEE_NAME       = "DONEE_NAME";


    /**
     * Created on the first getInstance call and reused after that; it is never reset, so the cache
     * lasts as long as this object does.
     */
    protected static SendGift instance = null;

    /**
     * Maps an order id to that order's row map. getSendGift, getSendGiftList and the insert path
     * of setSendGiftList fill it, and clearCache empties it.
     */
    private ConcurrentHashMap<String, HashMap<String, String>> sendGiftMap = new ConcurrentHashMap<>();

    public static SendGift getInstance() {
        if (instance == null) {
            instance = new SendGift();
        }
        return instance;
    }

    /**
     * A null or already-closed cursor is skipped, and any exception from close is swallowed, so
     * the finally blocks that call this never throw.
     */
    private void close(final Cursor cursor) {
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loads one order into the cache and returns true only if a row was found and read without
     * error. A later getSendGiftObject call then reads the result from sendGiftMap.
     */
    private boolean getSendGift(Context context, String aOrderId) {
        // Only the first matching row is read; any further rows with the same order id are
        // ignored.
        String strSql = "select * from  " + SEND_GIFT_LIST + "  where " + ORDER_ID + " = ? ";
        String[] args = {aOrderId};
        boolean isSuccess = false;
        Cursor cursor = null;

        try {
            cursor = MessagePlusGiftDaoHelper.getInstance(context).execSQL(strSql, args);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    HashMap<String, String> sendGiftHashMap = new HashMap<>();
                    putValueFromCursor(sendGiftHashMap, ORDER_ID, cursor);
                    putValueFromCursor(sendGiftHashMap, SERIAL_NO, cursor);
                    putValueFromCursor(sendGiftHashMap, RECEIVER_ID, cursor);
                    putValueFromCursor(sendGiftHashMap, RECEIVER_MSISDN, cursor);
                    putValueFromCursor(sendGiftHashMap, RECEIVER_NAME, cursor);
                    putValueFromCursor(sendGiftHashMap, CONTENT_ID, cursor);
                    putValueFromCursor(sendGiftHashMap, CONTENT_NAME, cursor);
                    putValueFromCursor(sendGiftHashMap, ACT_PRICE, cursor);
                    putValueFromCursor(sendGiftHashMap, EXCHANGE_DATE, cursor);
                    putValueFromCursor(sendGiftHashMap, CARD_MESSAGE, cursor);
                    putValueFromCursor(sendGiftHashMap, PIC_URL_S, cursor);
                    putValueFromCursor(sendGiftHashMap, PIC_URL, cursor);
                    putValueFromCursor(sendGiftHashMap, PAYMENT_METHOD, cursor);
                    putValueFromCursor(sendGiftHashMap, STATUS, cursor);
                    putValueFromCursor(sendGiftHashMap, INVOICE_TYPE, cursor);
                    putValueFromCursor(sendGiftHashMap, INVOICE_NUMBER, cursor);
                    putValueFromCursor(sendGiftHashMap, INVOICE_TIME, cursor);
                    putValueFromCursor(sendGiftHashMap, END_DATE, cursor);
                    putValueFromCursor(sendGiftHashMap, CARRIER_TYPE, cursor);
                    putValueFromCursor(sendGiftHashMap, CARRIER_ID, cursor);
                    putValueFromCursor(sendGiftHashMap, DONEE_CODE, cursor);
                    putValueFromCursor(sendGiftHashMap, DONEE_NAME, cursor);

                    isSuccess = true;
                    // The copied map is cached under the id that was asked for, not under the
                    // ORDER_ID value read from the row.
                    putSendGiftMap(aOrderId, sendGiftHashMap);
                }
            }
        } catch (Exception e) {
            // The finally block still runs after this return, so the cursor is closed on the error
            // path too.
            return false;
        } finally {
            close(cursor);
        }
        return isSuccess;
    }

    /**
     * A null map is ignored. A null order id makes ConcurrentHashMap throw, and this catch
     * swallows that, so the row is simply not cached.
     */
    private void putSendGiftMap(String aOrderId, HashMap<String, String> sendgifthashmap) {
        if (sendgifthashmap == null) {
            return;
        }
        try {
            sendGiftMap.put(aOrderId, sendgifthashmap);
        } catch (Exception e) {
        }
    }

    /**
     * Checks whether any row has this order id. The query selects the constant 1, so a match reads
     * back as the string "1", which is non-blank; no match leaves the result false.
     */
    private static boolean isOrderInMySendList(Context context, String aOrderId) {
        String strSql = "select 1 from " + SEND_GIFT_LIST + " where " + ORDER_ID + "=?";
        String[] args = {aOrderId};
        Cursor cursor = null;
        boolean isInList = false;
        try {
            cursor = MessagePlusGiftDaoHelper.getInstance(context).execSQL(strSql, args);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String ret = cursor.getString(0);
                    if (!AppUtils.isBlank(ret)) {
                        isInList = true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        } finally {
            MessagePlusGiftDaoHelper.getInstance(context).close(cursor);
        }
        return isInList;
    }

    /**
     * getColumnIndex returns -1 when the column is missing from the result set. Any exception from
     * this read rises to the caller's catch, which ends that caller's whole read.
     */
    private void putValueFromCursor(HashMap<String, String> aMap, String key, Cursor aCursor) {
        String value = aCursor.getString(aCursor.getColumnIndex(key));
        aMap.put(key, value);
    }

    /**
     * Returns the cached map instance itself, so changes a caller makes to it show up in later
     * calls. An order with no row returns null and is not cached, so each later call queries the
     * table again. A null id makes containsKey throw; the catch turns this into null.
     */
    public HashMap<String, String> getSendGiftObject(Context context, String aOrderId) {
        try {
            if (sendGiftMap.containsKey(aOrderId)) {
                return sendGiftMap.get(aOrderId);
            } else {
                if (getSendGift(context, aOrderId)) {
                    return sendGiftMap.get(aOrderId);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns order ids newest exchange date first and caches every row as it is read. If a row
     * fails, the loop stops there. With five rows and an error on the fourth, the list holds three
     * ids and the cache holds those three rows.
     */
    public ArrayList<String> getSendGiftList(Context context) {
        String strSql = "select * from  " + SEND_GIFT_LIST + "  order by " + EXCHANGE_DATE + " DESC";
        Cursor cursor = null;
        ArrayList<String> arlOrderList = new ArrayList<>();
        try {
            cursor = MessagePlusGiftDaoHelper.getInstance(context).execSQL(strSql, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        HashMap<String, String> sendGiftHashMap = new HashMap<>();

                        putValueFromCursor(sendGiftHashMap, ORDER_ID, cursor);
                        putValueFromCursor(sendGiftHashMap, SERIAL_NO, cursor);
                        putValueFromCursor(sendGiftHashMap, RECEIVER_ID, cursor);
                        putValueFromCursor(sendGiftHashMap, RECEIVER_MSISDN, cursor);
                        putValueFromCursor(sendGiftHashMap, RECEIVER_NAME, cursor);
                        putValueFromCursor(sendGiftHashMap, CONTENT_ID, cursor);
                        putValueFromCursor(sendGiftHashMap, CONTENT_NAME, cursor);
                        putValueFromCursor(sendGiftHashMap, ACT_PRICE, cursor);
                        putValueFromCursor(sendGiftHashMap, EXCHANGE_DATE, cursor);
                        putValueFromCursor(sendGiftHashMap, CARD_MESSAGE, cursor);
                        putValueFromCursor(sendGiftHashMap, PIC_URL_S, cursor);
                        putValueFromCursor(sendGiftHashMap, PIC_URL, cursor);
                        putValueFromCursor(sendGiftHashMap, PAYMENT_METHOD, cursor);
                        putValueFromCursor(sendGiftHashMap, STATUS, cursor);
                        putValueFromCursor(sendGiftHashMap, INVOICE_TYPE, cursor);
                        putValueFromCursor(sendGiftHashMap, INVOICE_NUMBER, cursor);
                        putValueFromCursor(sendGiftHashMap, INVOICE_TIME, cursor);
                        putValueFromCursor(sendGiftHashMap, END_DATE, cursor);
                        putValueFromCursor(sendGiftHashMap, CARRIER_TYPE, cursor);
                        putValueFromCursor(sendGiftHashMap, CARRIER_ID, cursor);
                        putValueFromCursor(sendGiftHashMap, DONEE_CODE, cursor);
                        putValueFromCursor(sendGiftHashMap, DONEE_NAME, cursor);
                        // If the ORDER_ID column is null, caching that row silently fails in
                        // putSendGiftMap, but the null id is still added to the returned list.
                        String orderId = sendGiftHashMap.get(ORDER_ID);
                        putSendGiftMap(orderId, sendGiftHashMap);
                        arlOrderList.add(orderId);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
        } finally {
            close(cursor);
        }
        return arlOrderList;
    }

    /**
     * Looks up by SERIAL_NO rather than ORDER_ID. With no match or an error the result is the
     * empty string, not null.
     */
    public String getContentIdByCouponId(Context context, String couponId) {
        String strSql = "select " + CONTENT_ID + " from " + SEND_GIFT_LIST + " where " + SERIAL_NO + " = ? ";
        Cursor cursor = null;
        String[] args = {couponId};
        String contentId = "";
        try {
            cursor = MessagePlusGiftDaoHelper.getInstance(context).execSQL(strSql, args);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Every matching row overwrites contentId, so with two matches the second row
                    // in cursor order wins.
                    do {
                        contentId = cursor.getString(0);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
        } finally {
            close(cursor);
        }
        return contentId;
    }

    /**
     * Returns the row count. The result is 0 both for an empty table and when the query fails, so
     * the two cases look the same to a caller.
     */
    public static int getCount(Context context) {
        Cursor cursor = null;
        int aTotal = 0;
        try {
            String strSql = "select count(1) from " + SEND_GIFT_LIST;
            cursor = MessagePlusGiftDaoHelper.getInstance(context).execSQL(strSql, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    aTotal = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            return 0;
        } finally {
            MessagePlusGiftDaoHelper.getInstance(context).close(cursor);
        }

        return aTotal;
    }

    /**
     * Always inserts a new row with no check that the order already exists, and leaves the cache
     * alone. A null map throws on the first get; the catch swallows that, so nothing is inserted.
     */
    public void addSendGiftList(Context context, HashMap<String, String> newHashMap) {
        ContentValues values = new ContentValues();
        try {
            String paymentMethod = newHashMap.get(PAYMENT_METHOD);
            // The code "2" and then the code "1" are each replaced by a fixed text label. After
            // the first replacement, the second test no longer matches, so a value is never mapped
            // twice. Any other value is stored as given.
            if (!AppUtils.isBlank(paymentMethod) && paymentMethod.equals("2")) {
                paymentMethod = "信用卡";
            }

            if (!AppUtils.isBlank(paymentMethod) && paymentMethod.equals("1")) {
                paymentMethod = "帳單";
            }
            values.put(ORDER_ID, newHashMap.get(ORDER_ID));
            values.put(SERIAL_NO, newHashMap.get(SERIAL_NO));
            values.put(RECEIVER_ID, newHashMap.get(RECEIVER_ID));
            values.put(RECEIVER_MSISDN, newHashMap.get(RECEIVER_MSISDN));
            values.put(RECEIVER_NAME, newHashMap.get(RECEIVER_NAME));
            values.put(CONTENT_ID, newHashMap.get(CONTENT_ID));
            values.put(CONTENT_NAME, newHashMap.get(CONTENT_NAME));
            values.put(ACT_PRICE, newHashMap.get(ACT_PRICE));
            values.put(EXCHANGE_DATE, newHashMap.get(EXCHANGE_DATE));
            values.put(CARD_MESSAGE, newHashMap.get(CARD_MESSAGE));
            values.put(PIC_URL_S, newHashMap.get(PIC_URL_S));
            values.put(PIC_URL, newHashMap.get(PIC_URL));
            values.put(PAYMENT_METHOD, paymentMethod);
            values.put(STATUS, newHashMap.get(STATUS));
            values.put(INVOICE_TYPE, newHashMap.get(INVOICE_TYPE));
            values.put(INVOICE_NUMBER, newHashMap.get(INVOICE_NUMBER));
            values.put(INVOICE_TIME, newHashMap.get(INVOICE_TIME));
            values.put(END_DATE, newHashMap.get(END_DATE));
            values.put(CARRIER_TYPE, newHashMap.get(CARRIER_TYPE));
            values.put(CARRIER_ID, newHashMap.get(CARRIER_ID));
            values.put(DONEE_CODE, newHashMap.get(DONEE_CODE));
            values.put(DONEE_NAME, newHashMap.get(DONEE_NAME));

            String sSendGiftCarrierType = newHashMap.get(CARRIER_TYPE);
            String sSendGiftCarrierId = newHashMap.get(CARRIER_ID);
            String sSendGiftDoneeCode = newHashMap.get(DONEE_CODE);
            String sSendGiftDoneeName = newHashMap.get(DONEE_NAME);

            // A key missing from the input map puts null into ContentValues, so that column is
            // written as null rather than skipped.
            MessagePlusGiftDaoHelper.getInstance(context).insert(SEND_GIFT_LIST, null, values);
            values.clear();
        } catch (Exception e) {
        }
    }

    /**
     * Merges a batch by order id: unknown orders are inserted in full, and known orders have only
     * their non-blank fields updated. newlist must not be null, because the size call is outside
     * the per-row try.
     */
    public void setSendGiftList(Context context, ArrayList<HashMap<String, String>> newlist) {
        // One ContentValues is shared by every row. It is cleared after each insert, each update
        // and in the catch, so fields from one row never spill into the next.
        ContentValues values = new ContentValues();
        for (int i = 0; i < newlist.size(); i++) {
            try {
                HashMap<String, String> sendGiftHashMap = newlist.get(i);
                String orderId = sendGiftHashMap.get(ORDER_ID);
                // Each row costs one existence query before its write, so a batch of n rows makes
                // 2n database calls.
                if (!isOrderInMySendList(context, orderId)) {
                    //新增
                    values.put(ORDER_ID, sendGiftHashMap.get(ORDER_ID));
                    values.put(SERIAL_NO, sendGiftHashMap.get(SERIAL_NO));
                    values.put(RECEIVER_ID, sendGiftHashMap.get(RECEIVER_ID));
                    values.put(RECEIVER_MSISDN, sendGiftHashMap.get(RECEIVER_MSISDN));
                    values.put(RECEIVER_NAME, sendGiftHashMap.get(RECEIVER_NAME));
                    values.put(CONTENT_ID, sendGiftHashMap.get(CONTENT_ID));
                    values.put(CONTENT_NAME, sendGiftHashMap.get(CONTENT_NAME));
                    values.put(ACT_PRICE, sendGiftHashMap.get(ACT_PRICE));
                    values.put(EXCHANGE_DATE, sendGiftHashMap.get(EXCHANGE_DATE));
                    values.put(CARD_MESSAGE, sendGiftHashMap.get(CARD_MESSAGE));
                    values.put(PIC_URL_S, sendGiftHashMap.get(PIC_URL_S));
                    values.put(PIC_URL, sendGiftHashMap.get(PIC_URL));
                    // Unlike addSendGiftList, the payment method is stored here as given, with no
                    // label mapping.
                    values.put(PAYMENT_METHOD, sendGiftHashMap.get(PAYMENT_METHOD));
                    values.put(STATUS, sendGiftHashMap.get(STATUS));
                    values.put(INVOICE_TYPE, sendGiftHashMap.get(INVOICE_TYPE));
                    values.put(INVOICE_NUMBER, sendGiftHashMap.get(INVOICE_NUMBER));
                    values.put(INVOICE_TIME, sendGiftHashMap.get(INVOICE_TIME));
                    values.put(END_DATE, sendGiftHashMap.get(END_DATE));
                    values.put(CARRIER_TYPE, sendGiftHashMap.get(CARRIER_TYPE));
                    values.put(CARRIER_ID, sendGiftHashMap.get(CARRIER_ID));
                    values.put(DONEE_CODE, sendGiftHashMap.get(DONEE_CODE));
                    values.put(DONEE_NAME, sendGiftHashMap.get(DONEE_NAME));

                    MessagePlusGiftDaoHelper.getInstance(context).insert(SEND_GIFT_LIST, null, values);
                    values.clear();
                    // Only the insert path refreshes the cache; a cached map for an updated order
                    // keeps its earlier values until clearCache or a reload.
                    putSendGiftMap(orderId, sendGiftHashMap);
                    String insertedOrderId = sendGiftHashMap.get(ORDER_ID);
                } else {
                    //更新
                    if (sendGiftHashMap.get(RECEIVER_ID) != null && !AppUtils.isBlank(sendGiftHashMap.get(RECEIVER_ID))) {
                        values.put(RECEIVER_ID, sendGiftHashMap.get(RECEIVER_ID));
                    }
                    if (sendGiftHashMap.get(RECEIVER_MSISDN) != null && !AppUtils.isBlank(sendGiftHashMap.get(RECEIVER_MSISDN))) {
                        values.put(RECEIVER_MSISDN, sendGiftHashMap.get(RECEIVER_MSISDN));
                    }
                    if (sendGiftHashMap.get(RECEIVER_NAME) != null && !AppUtils.isBlank(sendGiftHashMap.get(RECEIVER_NAME))) {
                        values.put(RECEIVER_NAME, sendGiftHashMap.get(RECEIVER_NAME));
                    }
                    if (sendGiftHashMap.get(CONTENT_ID) != null && !AppUtils.isBlank(sendGiftHashMap.get(CONTENT_ID))) {
                        values.put(CONTENT_ID, sendGiftHashMap.get(CONTENT_ID));
                    }
                    if (sendGiftHashMap.get(CONTENT_NAME) != null && !AppUtils.isBlank(sendGiftHashMap.get(CONTENT_NAME))) {
                        values.put(CONTENT_NAME, sendGiftHashMap.get(CONTENT_NAME));
                    }
                    if (sendGiftHashMap.get(ACT_PRICE) != null && !AppUtils.isBlank(sendGiftHashMap.get(ACT_PRICE))) {
                        values.put(ACT_PRICE, sendGiftHashMap.get(ACT_PRICE));
                    }
                    if (sendGiftHashMap.get(EXCHANGE_DATE) != null && !AppUtils.isBlank(sendGiftHashMap.get(EXCHANGE_DATE))) {
                        values.put(EXCHANGE_DATE, sendGiftHashMap.get(EXCHANGE_DATE));
                    }
                    if (sendGiftHashMap.get(CARD_MESSAGE) != null && !AppUtils.isBlank(sendGiftHashMap.get(CARD_MESSAGE))) {
                        values.put(CARD_MESSAGE, sendGiftHashMap.get(CARD_MESSAGE));
                    }
                    if (sendGiftHashMap.get(PIC_URL_S) != null && !AppUtils.isBlank(sendGiftHashMap.get(PIC_URL_S))) {
                        values.put(PIC_URL_S, sendGiftHashMap.get(PIC_URL_S));
                    }
                    if (sendGiftHashMap.get(PIC_URL) != null && !AppUtils.isBlank(sendGiftHashMap.get(PIC_URL))) {
                        values.put(PIC_URL, sendGiftHashMap.get(PIC_URL));
                    }
                    if (sendGiftHashMap.get(PAYMENT_METHOD) != null && !AppUtils.isBlank(sendGiftHashMap.get(PAYMENT_METHOD))) {
                        values.put(PAYMENT_METHOD, sendGiftHashMap.get(PAYMENT_METHOD));
                    }
                    if (sendGiftHashMap.get(STATUS) != null && !AppUtils.isBlank(sendGiftHashMap.get(STATUS))) {
                        values.put(STATUS, sendGiftHashMap.get(STATUS));
                    }
                    if (sendGiftHashMap.get(INVOICE_TYPE) != null && !AppUtils.isBlank(sendGiftHashMap.get(INVOICE_TYPE))) {
                        values.put(INVOICE_TYPE, sendGiftHashMap.get(INVOICE_TYPE));
                    }
                    if (sendGiftHashMap.get(INVOICE_NUMBER) != null && !AppUtils.isBlank(sendGiftHashMap.get(INVOICE_NUMBER))) {
                        values.put(INVOICE_NUMBER, sendGiftHashMap.get(INVOICE_NUMBER));
                    }
                    if (sendGiftHashMap.get(INVOICE_TIME) != null && !AppUtils.isBlank(sendGiftHashMap.get(INVOICE_TIME))) {
                        values.put(INVOICE_TIME, sendGiftHashMap.get(INVOICE_TIME));
                    }
                    if (sendGiftHashMap.get(END_DATE) != null && !AppUtils.isBlank(sendGiftHashMap.get(END_DATE))) {
                        values.put(END_DATE, sendGiftHashMap.get(END_DATE));
                    }

                    if (sendGiftHashMap.get(CARRIER_TYPE) != null && !AppUtils.isBlank(sendGiftHashMap.get(CARRIER_TYPE))) {
                        values.put(CARRIER_TYPE, sendGiftHashMap.get(CARRIER_TYPE));
                    }

                    if (sendGiftHashMap.get(CARRIER_ID) != null && !AppUtils.isBlank(sendGiftHashMap.get(CARRIER_ID))) {
                        values.put(CARRIER_ID, sendGiftHashMap.get(CARRIER_ID));
                    }

                    if (sendGiftHashMap.get(DONEE_CODE) != null && !AppUtils.isBlank(sendGiftHashMap.get(DONEE_CODE))) {
                        values.put(DONEE_CODE, sendGiftHashMap.get(DONEE_CODE));
                    }

                    if (sendGiftHashMap.get(DONEE_NAME) != null && !AppUtils.isBlank(sendGiftHashMap.get(DONEE_NAME))) {
                        values.put(DONEE_NAME, sendGiftHashMap.get(DONEE_NAME));
                    }

                    // The row to update is matched by the order id taken from the input map, the
                    // same id the existence check used.
                    String whereClause = ORDER_ID + "=?";
                    String[] whereArgs = {orderId};

                    MessagePlusGiftDaoHelper.getInstance(context).update(SEND_GIFT_LIST, values, whereClause, whereArgs);
                    values.clear();
                }
            } catch (Exception e) {
                // An error on one row skips just that row; the loop moves on to the next index.
                values.clear();
            }
        }
    }

    /**
     * Rewrites the card message of every row with this serial number. Only the table changes, so a
     * cached map for that order keeps its earlier card message until clearCache or a reload
     * through getSendGiftList.
     */
    public void updateCardMessage(final Context context, final String serialNo, final String cardMessage) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(CARD_MESSAGE, cardMessage);

            String where = SERIAL_NO + " = ?";
            String[] whereArgs = {serialNo};
            MessagePlusGiftDaoHelper.getInstance(context).update(SendGiftListTable.getTableName(), contentValues, where, whereArgs);
        } catch (Exception e) {
        }
    }

    /**
     * Returns true unless the delete throws. Cached maps stay in sendGiftMap, so call clearCache
     * as well if stale rows must not be served.
     */
    public boolean delAllRecord(Context context) {
        boolean result = true;
        try {
            String strSql = "delete from " + SEND_GIFT_LIST;
            MessagePlusGiftDaoHelper.getInstance(context).execSQL(strSql);

        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * After this, getSendGiftObject misses the cache and reads the order from the table again.
     */
    public void clearCache() {
        sendGiftMap.clear();
    }
}
