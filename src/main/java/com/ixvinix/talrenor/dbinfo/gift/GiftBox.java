/*
 * Keeps a local SQLite record of received gifts in table GIFT_BOX, a table NEW_GIFT_LIST of serial
 * numbers flagged as new, and an in-memory copy of both. Gifts arrive one at a time through
 * addGiftBox, which fills product details from content lookups, or in batches through setGiftBox,
 * which inserts unknown serials, updates known ones and leaves alone any the user removed.
 * Removing a gift keeps its row: delOneRecord sets END_DATE to '-1', and that marker is what the
 * removed-serial query and the visible-list query filter on. Reads go through getGiftBoxObj, which
 * serves the row cache first and on a miss loads from the database. Each method that touches the
 * database catches its exceptions, so callers only ever see defaults such as false, 0, null or an
 * empty result.
 */
package com.ixvinix.talrenor.dbinfo.gift;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import app.util.StringHelpers;

import com.ixvinix.talrenor.dao.main.MessagePlusGiftDaoHelper;
import com.ixvinix.talrenor.ui.gift.manager.GiftContentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import app.util.AppUtils;

/**
 * One shared object reached through getInstance; the string constants are GIFT_BOX column names
 * and are also the keys of the row maps this class builds and caches.
 */
public class GiftBox {
    public static final String CONTENT_ID = "CONTENT_ID";
    public static final String CONTENT_NAME = "CONTENT_NAME";
    public static final String END_DATE = "END_DATE";
    private static final String GIFT_BOX = "GIFT_BOX";
    public static final String INS_TIME = "INS_TIME";
    public static final String MEMO = "MEMO";
    private static final String NEW_GIFT_LIST = "NEW_GIFT_LIST";
    public static final String ORDER_ID = "ORDER_ID";
    public static final String PIC_URL = "PIC_URL";
    public static final String PIC_URL_S = "PIC_URL_S";
    public static final String SENDER_ID = "SENDER_ID";
    public static final String SENDER_MSISDN = "SENDER_MSISDN";
    public static final String SENDER_NAME = "SENDER_NAME";
    public static final String SEND_MSG = "SEND_MSG";
    public static final String SERIAL_NO = "SERIAL_NO";
    public static final String SERIAL_PIC = "SERIAL_PIC";
    public static final String STORE = "STORE";
    private static final String TAG = "GIFT_BOX";
    public static final String USED = "USED";
    /**
     * Single object handed out by getInstance; null until the first call.
     */
    protected static GiftBox instance;
    /**
     * Row cache keyed by serial number; each value is a copy of a row map made by putGiftBoxMap.
     * Filled by both getGiftBox methods and setGiftBox, entries dropped by delOneRecord and
     * clearCache.
     */
    private ConcurrentHashMap<String, HashMap<String, Object>> giftBoxMap = new ConcurrentHashMap<>();
    /**
     * Serials flagged as new, used as a set (every value is true). Filled only by getNewGiftList
     * from the table; setGiftBox writes NEW_GIFT_LIST but not this map, so isNewGift sees a fresh
     * batch only after getNewGiftList runs again.
     */
    private ConcurrentHashMap<String, Boolean> giftListNew = new ConcurrentHashMap<>();

    /**
     * Hands out the live map, not a copy; the thread started in deleteNewGiftList clears the outer
     * object's map through this accessor.
     */
    public static ConcurrentHashMap getGiftListNew(GiftBox giftBox) {
        return giftBox.giftListNew;
    }

    /**
     * A null or already closed cursor is skipped, and errors from close are dropped so the finally
     * blocks that call this can never throw.
     */
    private void close(Cursor cursor) {
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Collects the serials of soft-deleted gifts (END_DATE '-1'), skipping blank ones; setGiftBox
     * uses the list so a server batch cannot bring a removed gift back. Yields an empty list when
     * nothing matches or the query fails.
     */
    private ArrayList<String> getGiftRemovedInMyGiftBox(Context context) {
        ArrayList<String> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = MessagePlusGiftDaoHelper.getInstance(context).execSQL("select SERIAL_NO from GIFT_BOX where END_DATE = '-1'", null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        if (!AppUtils.isBlank(cursor.getString(0))) {
                            list.add(cursor.getString(0));
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
        } finally {
            close(cursor);
        }
        return list;
    }

    /**
     * Creates the object on first use and returns the same one afterwards.
     */
    public static GiftBox getInstance() {
        if (instance == null) {
            instance = new GiftBox();
        }
        return instance;
    }

    /**
     * Joins the SENDER_ID of every gift whose name is missing (SQL NULL, the text 'null', or
     * empty) with '@'. For ids a and b the builder holds "a@b@", and the trailing separator is
     * trimmed to give "a@b". A sender with several such gifts appears once per gift; a NULL id is
     * appended as the text "null". Returns "" when none match or the query fails.
     */
    private String getUnQuerySenderName(Context context) {
        StringBuilder sb = new StringBuilder();
        Cursor cursor = null;
        try {
            cursor = MessagePlusGiftDaoHelper.getInstance(context).execSQL("select SENDER_ID from GIFT_BOX where SENDER_NAME is null or SENDER_NAME ='null' or SENDER_NAME=''", null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        cursor.getString(0);
                        sb.append(cursor.getString(0));
                        sb.append("@");
                    } while (cursor.moveToNext());
                }
            }
            // Drops the last '@'; the length check keeps an empty builder from being trimmed.
            if (sb.length() > 0) {
                sb.delete(sb.length() - 1, sb.length());
            }
        } catch (Exception e) {
        } finally {
            close(cursor);
        }
        return sb.toString();
    }

    /**
     * True when any row has this serial, removed rows included, since "select 1" yields the
     * non-blank "1". A null serial becomes the text "null" through String.valueOf and is looked up
     * as such; errors give false.
     */
    private boolean isGiftInMyGiftBox(Context context, String serialNo) {
        Cursor cursor = null;
        try {
            // Single quotes in the serial are doubled so it stays inside the SQL string literal.
            cursor = MessagePlusGiftDaoHelper.getInstance(context).execSQL("select 1 from GIFT_BOX where SERIAL_NO='" + String.valueOf(serialNo).replace("'", "''") + "'", null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return !AppUtils.isBlank(cursor.getString(0));
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            close(cursor);
        }
    }

    /**
     * Null serials or maps are ignored. The clone gives the cache its own map, so later puts on
     * the caller's map do not show up in the cache; the values themselves are shared.
     */
    private void putGiftBoxMap(String serialNo, HashMap<String, Object> hashMap) {
        try {
            if (serialNo == null) {
            } else if (hashMap == null) {
            } else {
                this.giftBoxMap.put(serialNo, (HashMap) hashMap.clone());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets the name on every row with this sender id. Null or blank names are ignored so a stored
     * name is never replaced by an empty one.
     */
    public static void updateSenderNameBySenderId(Context context, String senderId, String senderName) {
        ContentValues contentValues = new ContentValues();
        if (senderName != null) {
            try {
                if (!AppUtils.isBlank(senderName)) {
                    contentValues.put("SENDER_NAME", senderName);
                    MessagePlusGiftDaoHelper.getInstance(context).update(GIFT_BOX, contentValues, "SENDER_ID=?", new String[]{senderId});
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Inserts one gift unless its serial already has a row, taking product fields from the content
     * lookups. It adds nothing to NEW_GIFT_LIST or to either cache, so the gift is not flagged new
     * and is read from the database on first access.
     */
    public void addGiftBox(Context context, String serialNo, String senderId, String senderName, String contentId, String sendMsg, String endDate) {
        ContentValues contentValues;
        try {
            // An existing row, including a removed one, is left untouched and nothing is inserted.
            if (isGiftInMyGiftBox(context, serialNo)) {
                return;
            }
            contentValues = new ContentValues();
        } catch (SQLiteConstraintException e) {
            return;
        } catch (Exception e) {
            return;
        }
        // Product fields default to "", so the columns hold empty text rather than NULL when
        // contentId is null or a lookup fails.
        String picUrlS = "";
        String contentName = "";
        String store = "";
        String memo = "";
        String picUrl = "";
        if (contentId != null) {
            // any failure keeps what was read so far and skips the picture lookup
            try {
                // Its return value is not used; the fields below come only from getContentById.
                GiftProductInfo.getInsance().getProductInfo(context, null, contentId, AppUtils.getLanguageCode());
                HashMap<String, Object> contentById = GiftContentManager.getInstance().getContentById(context, contentId);
                if (contentById != null) {
                    picUrlS = (String) contentById.get("PROD_PIC_URL_S");
                    contentName = (String) contentById.get("PROD_CONTENT_NAME");
                    if (contentById.get("PROD_CONTENT") != null) {
                        String content = (String) contentById.get("PROD_CONTENT");
                        // PROD_CONTENT holds items split by "&&&&", each a label and a value split
                        // by "@@@@"; "L1@@@@v1&&&&L2@@@@v2" gives the pairs (L1, v1) and (L2, v2).
                        // Only two fixed labels are read: the first fills store, the second memo,
                        // and a later item with the same label overwrites an earlier one. Because
                        // split drops trailing empties, "L@@@@" gives just ["L"]; if L is one of
                        // those labels, pair[1] throws, and the catch below keeps the fields read
                        // so far but skips the picture lookup.
                        String[] items = content != null ? content.split("&&&&") : null;
                        if (items != null) {
                            for (String item : items) {
                                String[] pair = item.split("@@@@");
                                if (!AppUtils.isBlank(pair[0]) && pair[0].equals("\u514c\u63db\u5e97\u5bb6")) {
                                    store = pair[1];
                                } else if (!AppUtils.isBlank(pair[0]) && pair[0].equals("\u6ce8\u610f\u4e8b\u9805")) {
                                    memo = pair[1];
                                }
                            }
                        }
                    }
                }
                // The picture is the first entry of the helper's imgUrl list, read after
                // getUrlList reports success; an empty or null list leaves picUrl as "".
                GiftProductPictureUrl insance = GiftProductPictureUrl.getInsance();
                if (insance.getUrlList(context, contentId)) {
                    ArrayList<String> imgUrl = insance.imgUrl;
                    if (imgUrl != null && imgUrl.size() > 0) {
                        picUrl = imgUrl.get(0);
                    }
                }
            } catch (Exception e) {
            }
        }
        // ORDER_ID reuses the serial number, and SERIAL_PIC, SENDER_MSISDN and USED start empty.
        // INS_TIME is not given, so it takes whatever the table defines for a missing column.
        try {
            contentValues.put("ORDER_ID", serialNo);
            contentValues.put("SERIAL_NO", serialNo);
            contentValues.put("SERIAL_PIC", "");
            contentValues.put("END_DATE", endDate);
            contentValues.put("SENDER_ID", senderId);
            contentValues.put("SENDER_MSISDN", "");
            contentValues.put("SENDER_NAME", senderName);
            contentValues.put("CONTENT_ID", contentId);
            contentValues.put(CONTENT_NAME, contentName);
            contentValues.put(PIC_URL_S, picUrlS);
            contentValues.put(PIC_URL, picUrl);
            contentValues.put(STORE, store);
            contentValues.put(MEMO, memo);
            contentValues.put(SEND_MSG, sendMsg);
            contentValues.put(USED, "");
            // A constraint violation here is caught below and the row is left as it was.
            MessagePlusGiftDaoHelper.getInstance(context).insert(GIFT_BOX, null, contentValues);
            contentValues.clear();
        } catch (SQLiteConstraintException e) {
            // gift already stored
        } catch (Exception e) {
        }
    }

    /**
     * Empties only the row cache; the new-gift set is kept, see releaseAllCache.
     */
    public void clearCache() {
        this.giftBoxMap.clear();
    }

    /**
     * Soft-deletes the gift by setting END_DATE to '-1', then removes it from NEW_GIFT_LIST. The
     * result is true if either statement ran without an exception. Each cache entry is dropped
     * only after its statement succeeds. The row remains, so addGiftBox and setGiftBox will not
     * add it again and getGiftBox(Context) hides it, but getGiftBoxObj can still load it with
     * END_DATE '-1'.
     */
    public boolean delOneRecord(Context context, String serialNo) {
        String escapedSerialNo = String.valueOf(serialNo).replace("'", "''");
        String sql = StringHelpers.concat("update GIFT_BOX set END_DATE = '-1' where SERIAL_NO='", escapedSerialNo, "'");
        boolean result = false;
        try {
            MessagePlusGiftDaoHelper.getInstance(context).execSQL(sql);
            result = true;
            this.giftBoxMap.remove(serialNo);
        } catch (Exception e) {
        }
        try {
            MessagePlusGiftDaoHelper.getInstance(context).execSQL("delete from NEW_GIFT_LIST where SERIAL_NO='" + escapedSerialNo + "'");
            result = true;
            this.giftListNew.remove(serialNo);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Clears NEW_GIFT_LIST on a new thread, so the method returns before the delete finishes; the
     * in-memory set is cleared only after the delete succeeds.
     */
    public void deleteNewGiftList(Context context) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        MessagePlusGiftDaoHelper.getInstance(context).execSQL("delete from NEW_GIFT_LIST");
                        GiftBox.getGiftListNew(GiftBox.this).clear();
                    } catch (Exception e) {
                    }
                }
            }).start();
        } catch (Exception e) {
        }
    }

    /**
     * Loads rows into the row cache and returns true when at least one row was read. With a serial
     * it reads that one row; with null it reads every row, removed ones included, newest INS_TIME
     * first. The map keys below depend on the cursor indexes 0 to 15 following this select list
     * exactly.
     */
    public boolean getGiftBox(Context context, String serialNo) {
        Cursor cursor = null;
        StringBuilder sb = new StringBuilder();
        sb.append("select ");
        sb.append("ORDER_ID");
        sb.append(", ");
        sb.append("SERIAL_NO");
        sb.append(", ");
        sb.append("SERIAL_PIC");
        sb.append(", ");
        sb.append("END_DATE");
        sb.append(", ");
        sb.append("SENDER_ID");
        sb.append(", ");
        sb.append("SENDER_MSISDN");
        sb.append(", ");
        sb.append("SENDER_NAME");
        sb.append(", ");
        sb.append("CONTENT_ID");
        sb.append(", ");
        sb.append("CONTENT_NAME");
        sb.append(",");
        sb.append("       ");
        sb.append("PIC_URL_S");
        sb.append(", ");
        sb.append("PIC_URL");
        sb.append(", ");
        sb.append("STORE");
        sb.append(", ");
        sb.append("MEMO");
        sb.append(", ");
        sb.append("SEND_MSG");
        sb.append(", ");
        sb.append(INS_TIME);
        sb.append(", ");
        sb.append("USED");
        sb.append("  ");
        sb.append("from ");
        sb.append(GIFT_BOX);
        // Unlike the other queries, the serial is bound as a parameter here, so no quote escaping
        // is needed.
        String[] selectionArgs = null;
        if (serialNo != null) {
            selectionArgs = new String[1];
            sb.append(" where ");
            sb.append("SERIAL_NO");
            sb.append(" = ?");
            selectionArgs[0] = serialNo;
        } else {
            sb.append(" order by ");
            sb.append(INS_TIME);
            sb.append(" desc");
        }
        String sql = sb.toString();
        try {
            cursor = MessagePlusGiftDaoHelper.getInstance(context).execSQL(sql, selectionArgs);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put(ORDER_ID, cursor.getString(0));
                        hashMap.put("SERIAL_NO", cursor.getString(1));
                        hashMap.put("SERIAL_PIC", cursor.getString(2));
                        hashMap.put("END_DATE", cursor.getString(3));
                        hashMap.put(SENDER_ID, cursor.getString(4));
                        hashMap.put(SENDER_MSISDN, cursor.getString(5));
                        hashMap.put(SENDER_NAME, cursor.getString(6));
                        hashMap.put("CONTENT_ID", cursor.getString(7));
                        hashMap.put(CONTENT_NAME, cursor.getString(8));
                        hashMap.put(PIC_URL_S, cursor.getString(9));
                        hashMap.put(PIC_URL, cursor.getString(10));
                        hashMap.put(STORE, cursor.getString(11));
                        hashMap.put(MEMO, cursor.getString(12));
                        hashMap.put(SEND_MSG, cursor.getString(13));
                        hashMap.put(INS_TIME, cursor.getString(14));
                        hashMap.put(USED, cursor.getString(15));
                        // The cache key is the serial from column 1 of the row itself.
                        putGiftBoxMap(cursor.getString(1), hashMap);
                        Objects.toString(hashMap.get("CONTENT_ID"));
                        Objects.toString(hashMap.get("ORDER_ID"));
                        Objects.toString(hashMap.get("USED"));
                    } while (cursor.moveToNext());
                    // Returns true after the loop even if putGiftBoxMap skipped a row with a NULL
                    // serial.
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            close(cursor);
        }
    }

    /**
     * Counts every row, removed gifts included; returns 0 on failure.
     */
    public int getGiftBoxCount(Context context) {
        Cursor cursor = null;
        try {
            cursor = MessagePlusGiftDaoHelper.getInstance(context).execSQL("select count(*) from GIFT_BOX", null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
            }
            return 0;
        } catch (Exception e) {
            return 0;
        } finally {
            close(cursor);
        }
    }

    /**
     * Serves the cached map first and on a miss loads the row through getGiftBox, then reads the
     * cache again. The caller gets the cached map itself, so changes made to it change the cache.
     * A null serial makes ConcurrentHashMap.containsKey throw NullPointerException, which the
     * catch turns into null.
     */
    public HashMap<String, Object> getGiftBoxObj(Context context, String serialNo) {
        HashMap<String, Object> hashMap = null;
        try {
            if (this.giftBoxMap.containsKey(serialNo)) {
                return this.giftBoxMap.get(serialNo);
            }
            if (getGiftBox(context, serialNo)) {
                return this.giftBoxMap.get(serialNo);
            }
            return null;
        } catch (Exception e) {
            return hashMap;
        }
    }

    /**
     * Adds every serial in NEW_GIFT_LIST (its first column) to the in-memory set and returns the
     * set's size. Entries are only added, never removed, so the count also includes serials
     * already held in memory; on a failure the current size is still returned.
     */
    public int getNewGiftList(Context context) {
        Cursor cursor = null;
        try {
            cursor = MessagePlusGiftDaoHelper.getInstance(context).execSQL("select * from NEW_GIFT_LIST", null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String serialNo = cursor.getString(0);
                        // ConcurrentHashMap rejects null keys, so a NULL serial throws here, the
                        // outer catch ends the loop, and later rows are not read.
                        if (!this.giftListNew.containsKey(serialNo)) {
                            this.giftListNew.put(serialNo, true);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
        } finally {
            close(cursor);
        }
        return this.giftListNew.size();
    }

    /**
     * The serial must not be null: ConcurrentHashMap.containsKey(null) throws NullPointerException
     * and nothing here catches it.
     */
    public boolean isNewGift(String serialNo) {
        return this.giftListNew.containsKey(serialNo);
    }

    /**
     * Empties both in-memory maps; the database is not touched.
     */
    public void releaseAllCache() {
        clearCache();
        this.giftListNew.clear();
    }

    /**
     * Merges a batch of gift maps into GIFT_BOX, skipping serials the user removed. An unknown
     * serial is flagged in NEW_GIFT_LIST and inserted; a known one is updated. In both cases the
     * incoming map is cached. Each item has its own try, so one failing item does not stop the
     * rest; a null list fails at size() and nothing is done.
     */
    public void setGiftBox(Context context, ArrayList<HashMap<String, Object>> giftList) {
        ContentValues contentValues = new ContentValues();
        try {
            // The removed serials are read once, before the loop, not per item.
            ArrayList<String> giftRemovedInMyGiftBox = getGiftRemovedInMyGiftBox(context);
            for (int i = 0; i < giftList.size(); i++) {
                try {
                    // Cleared at the start of each item because a failed item can leave values
                    // behind.
                    contentValues.clear();
                    HashMap<String, Object> hashMap = giftList.get(i);
                    String serialNo = (String) hashMap.get("SERIAL_NO");
                    // A NULL serial passes this check and then isGiftInMyGiftBox looks up the text
                    // "null".
                    if (!giftRemovedInMyGiftBox.contains(serialNo)) {
                        if (!isGiftInMyGiftBox(context, serialNo)) {
                            contentValues.put(ORDER_ID, (String) hashMap.get(ORDER_ID));
                            contentValues.put("SERIAL_NO", serialNo);
                            contentValues.put("SERIAL_PIC", (String) hashMap.get("SERIAL_PIC"));
                            contentValues.put("END_DATE", (String) hashMap.get("END_DATE"));
                            contentValues.put(SENDER_ID, (String) hashMap.get(SENDER_ID));
                            contentValues.put(SENDER_MSISDN, (String) hashMap.get(SENDER_MSISDN));
                            // A null or blank sender name leaves the column out, so it takes the
                            // table's value for a missing column.
                            if (hashMap.get(SENDER_NAME) != null && !AppUtils.isBlank(hashMap.get(SENDER_NAME).toString())) {
                                contentValues.put(SENDER_NAME, (String) hashMap.get(SENDER_NAME));
                            }
                            contentValues.put("CONTENT_ID", (String) hashMap.get("CONTENT_ID"));
                            contentValues.put(CONTENT_NAME, (String) hashMap.get(CONTENT_NAME));
                            contentValues.put(PIC_URL_S, (String) hashMap.get(PIC_URL_S));
                            contentValues.put(PIC_URL, (String) hashMap.get(PIC_URL));
                            contentValues.put(STORE, (String) hashMap.get(STORE));
                            contentValues.put(MEMO, (String) hashMap.get(MEMO));
                            contentValues.put(SEND_MSG, (String) hashMap.get(SEND_MSG));
                            contentValues.put(USED, (String) hashMap.get(USED));
                            contentValues.put(INS_TIME, (String) hashMap.get(INS_TIME));
                            // The NEW_GIFT_LIST insert runs first; if it throws, the GIFT_BOX
                            // insert and the caching of this item are skipped.
                            MessagePlusGiftDaoHelper.getInstance(context).execSQL("insert into NEW_GIFT_LIST(" + "SERIAL_NO" + ") values('" + String.valueOf(hashMap.get("SERIAL_NO")).replace("'", "''") + "')");
                            MessagePlusGiftDaoHelper.getInstance(context).insert(GIFT_BOX, null, contentValues);
                            contentValues.clear();
                            Objects.toString(hashMap.get("CONTENT_ID"));
                        } else {
                            // For a known gift, the guarded fields are written only when the
                            // incoming value is non-blank, so a sparse update keeps the stored
                            // value. SENDER_ID, SENDER_MSISDN, CONTENT_ID, SEND_MSG and USED are
                            // always written, even as null.
                            if (hashMap.get("SERIAL_PIC") != null && !AppUtils.isBlank(hashMap.get("SERIAL_PIC").toString())) {
                                contentValues.put("SERIAL_PIC", (String) hashMap.get("SERIAL_PIC"));
                            }
                            if (hashMap.get("END_DATE") != null && !AppUtils.isBlank(hashMap.get("END_DATE").toString())) {
                                contentValues.put("END_DATE", (String) hashMap.get("END_DATE"));
                            }
                            if (hashMap.get(INS_TIME) != null && !AppUtils.isBlank(hashMap.get(INS_TIME).toString())) {
                                contentValues.put(INS_TIME, (String) hashMap.get(INS_TIME));
                            }
                            contentValues.put(SENDER_ID, (String) hashMap.get(SENDER_ID));
                            contentValues.put(SENDER_MSISDN, (String) hashMap.get(SENDER_MSISDN));
                            if (hashMap.get(SENDER_NAME) != null && !AppUtils.isBlank(hashMap.get(SENDER_NAME).toString())) {
                                contentValues.put(SENDER_NAME, (String) hashMap.get(SENDER_NAME));
                            }
                            contentValues.put("CONTENT_ID", (String) hashMap.get("CONTENT_ID"));
                            if (hashMap.get(CONTENT_NAME) != null && !AppUtils.isBlank(hashMap.get(CONTENT_NAME).toString())) {
                                contentValues.put(CONTENT_NAME, (String) hashMap.get(CONTENT_NAME));
                            }
                            if (hashMap.get(PIC_URL_S) != null && !AppUtils.isBlank(hashMap.get(PIC_URL_S).toString())) {
                                contentValues.put(PIC_URL_S, (String) hashMap.get(PIC_URL_S));
                            }
                            if (hashMap.get(PIC_URL) != null && !AppUtils.isBlank(hashMap.get(PIC_URL).toString())) {
                                contentValues.put(PIC_URL, (String) hashMap.get(PIC_URL));
                            }
                            if (hashMap.get(STORE) != null && !AppUtils.isBlank(hashMap.get(STORE).toString())) {
                                contentValues.put(STORE, (String) hashMap.get(STORE));
                            }
                            if (hashMap.get(MEMO) != null && !AppUtils.isBlank(hashMap.get(MEMO).toString())) {
                                contentValues.put(MEMO, (String) hashMap.get(MEMO));
                            }
                            contentValues.put(SEND_MSG, (String) hashMap.get(SEND_MSG));
                            contentValues.put(USED, (String) hashMap.get(USED));
                            MessagePlusGiftDaoHelper.getInstance(context).update(GIFT_BOX, contentValues, "SERIAL_NO=?", new String[]{serialNo});
                            contentValues.clear();
                        }
                        // Caches the incoming map, not the stored row. If the update skipped a
                        // blank CONTENT_NAME, for example, the cache holds the blank while the
                        // table keeps the old name.
                        putGiftBoxMap(serialNo, hashMap);
                    }
                } catch (SQLiteConstraintException e) {
                    // gift already stored, go on with the next one
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Overwrites seven columns of the row matching SERIAL_NO, writing nulls as they come. The row
     * cache is not updated, so getGiftBoxObj keeps returning the old values until clearCache or
     * releaseAllCache runs.
     */
    public void updateGiftBox(Context context, HashMap<String, Object> hashMap) {
        ContentValues contentValues = new ContentValues();
        try {
            contentValues.put("SERIAL_PIC", (String) hashMap.get("SERIAL_PIC"));
            contentValues.put("END_DATE", (String) hashMap.get("END_DATE"));
            contentValues.put(INS_TIME, (String) hashMap.get(INS_TIME));
            contentValues.put(CONTENT_NAME, (String) hashMap.get(CONTENT_NAME));
            contentValues.put(PIC_URL, (String) hashMap.get(PIC_URL));
            contentValues.put(STORE, (String) hashMap.get(STORE));
            contentValues.put(MEMO, (String) hashMap.get(MEMO));
            MessagePlusGiftDaoHelper.getInstance(context).update(GIFT_BOX, contentValues, "SERIAL_NO=?", new String[]{(String) hashMap.get("SERIAL_NO")});
            contentValues.clear();
            Objects.toString(hashMap.get("CONTENT_ID"));
        } catch (SQLiteConstraintException e) {
            Objects.toString(hashMap.get("SERIAL_NO"));
        } catch (Exception e) {
        }
    }

    /**
     * Returns the serials of all gifts not removed, newest INS_TIME first, and caches each row on
     * the way. Yields an empty list when nothing matches or the query fails.
     */
    public ArrayList<String> getGiftBox(Context context) {
        ArrayList<String> giftBoxList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The explicit "END_DATE is null" is needed because in SQL NULL != '-1' is not true,
            // so without it gifts with no end date would be dropped.
            cursor = MessagePlusGiftDaoHelper.getInstance(context).execSQL("select ORDER_ID, SERIAL_NO, SERIAL_PIC, END_DATE, SENDER_ID, SENDER_MSISDN, SENDER_NAME, CONTENT_ID, CONTENT_NAME,       PIC_URL_S, PIC_URL, STORE, MEMO, SEND_MSG, INS_TIME, USED  from GIFT_BOX where (END_DATE is null or END_DATE != '-1') order by INS_TIME desc", null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put(ORDER_ID, cursor.getString(0));
                        hashMap.put("SERIAL_NO", cursor.getString(1));
                        hashMap.put("SERIAL_PIC", cursor.getString(2));
                        hashMap.put("END_DATE", cursor.getString(3));
                        hashMap.put(SENDER_ID, cursor.getString(4));
                        hashMap.put(SENDER_MSISDN, cursor.getString(5));
                        hashMap.put(SENDER_NAME, cursor.getString(6));
                        hashMap.put("CONTENT_ID", cursor.getString(7));
                        hashMap.put(CONTENT_NAME, cursor.getString(8));
                        hashMap.put(PIC_URL_S, cursor.getString(9));
                        hashMap.put(PIC_URL, cursor.getString(10));
                        hashMap.put(STORE, cursor.getString(11));
                        hashMap.put(MEMO, cursor.getString(12));
                        hashMap.put(SEND_MSG, cursor.getString(13));
                        hashMap.put(INS_TIME, cursor.getString(14));
                        hashMap.put(USED, cursor.getString(15));
                        putGiftBoxMap(cursor.getString(1), hashMap);
                        // The list order follows the query order, while the row cache itself is
                        // unordered.
                        giftBoxList.add(cursor.getString(1));
                        Objects.toString(hashMap.get("CONTENT_ID"));
                        Objects.toString(hashMap.get("ORDER_ID"));
                        Objects.toString(hashMap.get("USED"));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
        } finally {
            close(cursor);
        }
        return giftBoxList;
    }
}
