/*
 * Keeps one process-wide helper for the sticker database file "messagePlus", which lives in
 * FileUtils' database directory, along with a few caches held in memory. Server descriptions of
 * sets go into RESOURCE_XMLS and their contents into STICKER_ITEM. The user's own sets go into
 * STICKER_DATA, and the file rows of each content go into STICKER_CONTENT. Screens read sets
 * through querySets, which joins RESOURCE_XMLS with STICKER_DATA. Two caches,
 * stickerSetDataListCache and resourceXMLsMap, are emptied by the writers of the tables they
 * reflect, so any new write path to those tables must clear them too. The same class also reads
 * and writes purchase records through StickerTransactionProvider, queues status messages in a
 * table it creates when first needed, and reads the bundled sort dictionaries.
 */
package com.ixvinix.talrenor.dao.main;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import android.net.Uri;
import android.text.TextUtils;
import app.chat.image.TcpObject;

import com.ixvinix.talrenor.dbinfo.Table;
import com.ixvinix.talrenor.dbinfo.sticker.ResourceXmlsTable;
import com.ixvinix.talrenor.dbinfo.sticker.StickerCategoryTable;
import com.ixvinix.talrenor.dbinfo.sticker.StickerContentTable;
import com.ixvinix.talrenor.dbinfo.sticker.StickerDataTable;
import com.ixvinix.talrenor.dbinfo.sticker.StickerItemTable;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.ui.sticker.component.stickerTransaction.StickerTransactionProvider;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerModel;

import files.FileUtils;
import sticker.StickerBase;
import sticker.StickerContent;
import sticker.StickerInfo;
import sticker.StickerItem;
import sticker.StickerSet;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Owns the "messagePlus" database file of the stickers and resources (the tables of
 * dbinfo/sticker), beside "messagePlusExt".
 */
public class MessagePlusLegacyDaoHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes the framework call onUpgrade, which runs onCreate's statements again.
     */
    public static final int VERSION = 1;

    private static MessagePlusLegacyDaoHelper mInstance;

    private MessagePlusLegacyDaoHelper(Context context) {
        // The name is a full path built from the database directory, so the file is not placed in
        // the default databases folder.
        super(context, FileUtils.getDbDirectory(context) + "messagePlus", null, VERSION);
    }

    public static synchronized MessagePlusLegacyDaoHelper getInstance(Context context) {
        if (mInstance == null) {
            // Only the application context is kept by the shared instance.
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
        // The five sticker tables are created in this order; the status table and the dictionary
        // tables are not made here.
        db.execSQL(Table.createTableSQL(ResourceXmlsTable.class));
        db.execSQL(Table.createTableSQL(StickerCategoryTable.class));
        db.execSQL(Table.createTableSQL(StickerDataTable.class));
        db.execSQL(Table.createTableSQL(StickerItemTable.class));
        db.execSQL(Table.createTableSQL(StickerContentTable.class));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs the same CREATE statements as onCreate.
        onCreate(db);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return getWritableDatabase().insert(table, nullColumnHack, values);
    }

    public boolean checkTableExists(String tableName) {
        // sqlite_master lists every schema object; type='table' leaves out indexes and views, and
        // the name is bound as an argument rather than spliced into the SQL.
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{tableName})) {
            // COUNT(*) always gives one row, so the answer rests on the count: 0 means no such
            // table.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }

    // ---- stickers: sets (RESOURCE_XMLS), the user's sets (STICKER_DATA), the server's content
    // records (STICKER_ITEM), the content files (STICKER_CONTENT) and the purchase records (kept by
    // StickerTransactionProvider) ----

    private static final String STATUS_NO_DOWNLOAD = "CONTENT_STATUS_NO_DOWNLOAD";

    /** Emoticon text to file path, filled by ChatMediaUtils.loadEmoticonCache. */
    private final ConcurrentHashMap<String, String> emoticonNormal = new ConcurrentHashMap<>();
    /** Set lists of loadContentMetalist by their key, until clearStickerSetDataListCache. */
    private final ConcurrentHashMap<String, ArrayList<StickerSet>> stickerSetDataListCache = new ConcurrentHashMap<>();
    /** Resource rows of getResourceXmlByStickerName by sticker text, until clearResourceXMLsMap. */
    private final ConcurrentHashMap<String, StickerInfo> resourceXMLsMap = new ConcurrentHashMap<>();

    /**
     * Gives the live map, not a copy, so entries put in by one caller are seen by every user of
     * this helper.
     */
    public ConcurrentHashMap<String, String> getEmoticonNormal() {
        return emoticonNormal;
    }

    /** The number of emoticons stored, one per content. */
    public int getEmoticonCount() {
        // Each content can have several STICKER_CONTENT rows (its pictures by INNER_ORDER and a
        // sound row), so distinct ids are counted: an emoticon stored as three rows counts as 1.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(DISTINCT CONTENT_ID) FROM " + StickerContentTable.getTableName()
                + " WHERE TYPE=?", new String[]{"emoticon"})) {
            // With no readable row the count is 0.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    public void clearStickerSetDataListCache() {
        stickerSetDataListCache.clear();
    }

    public void clearResourceXMLsMap() {
        resourceXMLsMap.clear();
    }

    // ---- RESOURCE_XMLS ----

    /** Stores a set as the server describes it, replacing the set's older rows. */
    public void addResourceXml(StickerInfo info) {
        // Rows are keyed by set, so info without a set id is not stored, and a null info is
        // ignored.
        if (info == null || TextUtils.isEmpty(info.set)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        // A missing time is stored as "0", the value deleteResource_XMLS names for rows stored
        // without an update time; a missing type becomes "sticker".
        values.put(ResourceXmlsTable.RESOURCE_TIME, info.time == null ? "0" : info.time);
        values.put(ResourceXmlsTable.RESOURCE_SET, info.set);
        values.put(ResourceXmlsTable.TYPE, info.type == null ? "sticker" : info.type);
        values.put(ResourceXmlsTable.NAME, info.name);
        values.put(ResourceXmlsTable.ORDERS, info.orders);
        values.put(ResourceXmlsTable.COUNTS, info.counts);
        values.put(ResourceXmlsTable.SET_ONICON, info.onIcon);
        values.put(ResourceXmlsTable.SET_OFFICON, info.offIcon);
        values.put(ResourceXmlsTable.SET_LISTICON, info.listIcon);
        values.put(ResourceXmlsTable.SET_PREVIEW_TOP, info.previewTop);
        values.put(ResourceXmlsTable.SET_PREVIEW_BOTTOM, info.previewBottom);
        values.put(ResourceXmlsTable.SET_CONTENT, info.content);
        values.put(ResourceXmlsTable.SET_CONTENT_TEXT, info.contentText);
        values.put(ResourceXmlsTable.SET_PRICE, info.price);
        values.put(ResourceXmlsTable.SET_EXPIRETIME1, info.expireTime1);
        values.put(ResourceXmlsTable.SET_EXPIRETIME2, info.expireTime2);
        values.put(ResourceXmlsTable.SET_HIDE, info.hide);
        values.put(ResourceXmlsTable.SET_ORDER, info.order);
        values.put(ResourceXmlsTable.SET_ANDROID_PID, info.androidPid);
        values.put(ResourceXmlsTable.RECOMMENDCOUNT, info.recommendCount);
        // Both "Y" and "true" count as the default icon; the boolean is stored as 1 or 0, which
        // flag() reads back as true or false.
        values.put(ResourceXmlsTable.ISDEFAULTICON, "Y".equals(info.isDefaulticon) || "true".equals(info.isDefaulticon));
        values.put(ResourceXmlsTable.DOWNLOADABLEBYHIDE, info.isDownloadableByHide);
        values.put(ResourceXmlsTable.RECOMMENDABLEBYHIDE, info.isRecommendableByHide);
        // The tab order read, the delete and the insert commit together; if any step throws,
        // endTransaction runs without success and the set's old rows stay.
        db.beginTransaction();
        try {
            // the tab order the user gave the set stays with it
            int tabOrder = info.defTaborder;
            // Only the newest row is read (RESOURCE_TIME DESC), so it gives the tab order to keep.
            try (Cursor c = db.query(ResourceXmlsTable.getTableName(), new String[]{ResourceXmlsTable.DEFTABORDER},
                    "RESOURCE_SET=?", new String[]{info.set}, null, null, "RESOURCE_TIME DESC")) {
                // -1 from the caller means no order was given. Example: incoming defTaborder -1
                // with a stored row of 5 keeps 5, while incoming 3 overrides it. With no stored
                // row, -1 is written.
                if (c.moveToFirst() && tabOrder == -1) {
                    tabOrder = c.getInt(0);
                }
            }
            values.put(ResourceXmlsTable.DEFTABORDER, tabOrder);
            // Every earlier row of the set is removed, so after this call the set has exactly one
            // row.
            db.delete(ResourceXmlsTable.getTableName(), "RESOURCE_SET=?", new String[]{info.set});
            db.insert(ResourceXmlsTable.getTableName(), null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // The caches are cleared only after the commit, so the next read loads the new row.
        clearResourceXMLsMap();
        clearStickerSetDataListCache();
    }

    /** The promotion set; the parser gives null when the update had none. */
    public void addPromotionResourceXml(StickerInfo info) {
        // A null info goes through and addResourceXml returns at once, so no row changes.
        addResourceXml(info);
    }

    /**
     * Sets one field on the rows of the given types; both parts are SQL the parser writes, e.g.
     * "('emoticon','sticker')" and "RESOURCE_TIME='123'".
     */
    public void updateResourceXMLSFieldbyType(String typesSql, String setSql) {
        // Both parts are spliced in as raw SQL, so each must be valid on its own. Example:
        // "('emoticon','sticker')" and "RESOURCE_TIME='123'" give UPDATE <table> SET
        // RESOURCE_TIME='123' WHERE TYPE IN ('emoticon','sticker'). Only resourceXMLsMap is
        // cleared here.
        getWritableDatabase().execSQL("UPDATE " + ResourceXmlsTable.getTableName() + " SET " + setSql + " WHERE TYPE IN " + typesSql);
        clearResourceXMLsMap();
    }

    /** A set the server took off sale: it stays for whoever has it, with the tab order -4. */
    public void stickerSetOffShelf(Context context, String setId) {
        // Goes through updateStickerTabOrderIntoResourceXmls, so every row of the set gets -4 and
        // the set-list cache is cleared; readStickerSet then keeps -4 as the combined order even
        // when the user has the set.
        updateStickerTabOrderIntoResourceXmls(setId, "-4");
    }

    public ArrayList<StickerInfo> loadResourceXMLs(String type, String set, long resourceTime) {
        String selection = "TYPE=? AND RESOURCE_SET=?";
        String[] args = {type, set};
        // A resourceTime of 0 or below sets no upper limit, so every row of the type and set is
        // returned.
        if (resourceTime > 0) {
            // rows of a newer update than the caller knows are left out
            selection += " AND CAST(RESOURCE_TIME AS INTEGER)<=?";
            args = new String[]{type, set, String.valueOf(resourceTime)};
        }
        ArrayList<StickerInfo> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(ResourceXmlsTable.getTableName(), null, selection, args, null, null,
                "CAST(RESOURCE_TIME AS INTEGER) DESC")) {
            while (c.moveToNext()) {
                StickerInfo info = readStickerInfo(c);
                // Each row runs a further query on STICKER_ITEM to attach the set's contents by
                // content id.
                info.cache.putAll(getStickerItemBySet(info.set));
                list.add(info);
            }
        }
        return list;
    }

    /** The set that holds the sticker of this text, with its contents, or null. */
    public StickerInfo getResourceXmlByStickerName(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // Only hits are cached. A text that matches no set queries again on every call.
        StickerInfo cached = resourceXMLsMap.get(text);
        if (cached != null) {
            return cached;
        }
        String set = null;
        // First looks for the text among the contents the server described; rows without a set
        // cannot name one and are skipped.
        try (Cursor c = getReadableDatabase().query(StickerItemTable.getTableName(), new String[]{StickerItemTable.RESOURCE_SET},
                "CONTENT_TEXT=? AND RESOURCE_SET IS NOT NULL", new String[]{text}, null, null, null)) {
            if (c.moveToFirst()) {
                set = c.getString(0);
            }
        }
        if (set == null) {
            // the text of a set's cover sticker
            try (Cursor c = getReadableDatabase().query(ResourceXmlsTable.getTableName(), new String[]{ResourceXmlsTable.RESOURCE_SET},
                    "SET_CONTENT_TEXT=?", new String[]{text}, null, null, null)) {
                if (c.moveToFirst()) {
                    set = c.getString(0);
                }
            }
        }
        // Neither a content nor a cover sticker has this text.
        if (set == null) {
            return null;
        }
        // The newest row of the set is the one returned and cached.
        try (Cursor c = getReadableDatabase().query(ResourceXmlsTable.getTableName(), null, "RESOURCE_SET=?", new String[]{set},
                null, null, "CAST(RESOURCE_TIME AS INTEGER) DESC")) {
            if (!c.moveToFirst()) {
                return null;
            }
            StickerInfo info = readStickerInfo(c);
            info.cache.putAll(getStickerItemBySet(set));
            // Kept under the text until clearResourceXMLsMap, which every writer of RESOURCE_XMLS
            // or STICKER_ITEM here calls.
            resourceXMLsMap.put(text, info);
            return info;
        }
    }

    /** Drops the set's row of that resource time ("0": a row stored before any update time). */
    public void deleteResource_XMLS(Context context, String type, String set, String resourceTime) {
        // All three values must match exactly; RESOURCE_TIME is compared as text, so "0123" does
        // not match "123".
        getWritableDatabase().delete(ResourceXmlsTable.getTableName(), "TYPE=? AND RESOURCE_SET=? AND RESOURCE_TIME=?",
                new String[]{type, set, resourceTime});
        clearResourceXMLsMap();
        clearStickerSetDataListCache();
    }

    /**
     * Every row of the set gets the same two flags, stored as 1 or 0.
     */
    public void updateResourceXMLSHideRecommendAndDownloadbySet(String set, boolean recommendableByHide, boolean downloadableByHide) {
        ContentValues values = new ContentValues();
        values.put(ResourceXmlsTable.RECOMMENDABLEBYHIDE, recommendableByHide);
        values.put(ResourceXmlsTable.DOWNLOADABLEBYHIDE, downloadableByHide);
        getWritableDatabase().update(ResourceXmlsTable.getTableName(), values, "RESOURCE_SET=?", new String[]{set});
        clearResourceXMLsMap();
        clearStickerSetDataListCache();
    }

    /** The set's tab order: its place in the user's list, or -2 downloading, -3 removed, -4 off sale. */
    public void updateStickerTabOrderIntoResourceXmls(String set, String tabOrder) {
        ContentValues values = new ContentValues();
        // A tabOrder that is not a whole number throws NumberFormatException before anything is
        // written.
        values.put(ResourceXmlsTable.DEFTABORDER, Integer.parseInt(tabOrder));
        getWritableDatabase().update(ResourceXmlsTable.getTableName(), values, "RESOURCE_SET=?", new String[]{set});
        // Only the set-list cache is cleared; rows cached in resourceXMLsMap keep their old
        // defTaborder until that map is cleared.
        clearStickerSetDataListCache();
    }

    /** Numbers the user's sets again from the top, size-1 down to 0, keeping their order. */
    public void sortTabOrder(Context context) {
        SQLiteDatabase db = getWritableDatabase();
        ArrayList<String> sets = new ArrayList<>();
        // Reads the user's emoticon and sticker sets, highest TAB_ORDER (the top) first; other
        // types keep their numbers.
        try (Cursor c = db.query(StickerDataTable.getTableName(), new String[]{StickerDataTable.STICKER_SET}, "TYPE IN ('emoticon','sticker')",
                null, null, null, "CAST(TAB_ORDER AS INTEGER) DESC")) {
            while (c.moveToNext()) {
                sets.add(c.getString(0));
            }
        }
        db.beginTransaction();
        try {
            // Example: three sets with orders 7, 4 and 1 become 2, 1 and 0, so the gaps close and
            // the top stays highest.
            int order = sets.size() - 1;
            for (String set : sets) {
                ContentValues values = new ContentValues();
                // Stored as text, as addContentMeta writes it; readers cast it to compare.
                values.put(StickerDataTable.TAB_ORDER, String.valueOf(order--));
                db.update(StickerDataTable.getTableName(), values, "STICKER_SET=?", new String[]{set});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        clearStickerSetDataListCache();
    }

    /** Upgrade step: keeps only the newest row of each set. */
    public void optimizeResourceXml(Context context) {
        // A row stays only when its time equals the highest time of its set. Example: a set with
        // times 100 and 200 keeps only 200, while two rows sharing the highest time both stay.
        // Text that is not a number casts to 0.
        getWritableDatabase().execSQL("DELETE FROM " + ResourceXmlsTable.getTableName() + " WHERE rowid NOT IN (SELECT rowid FROM "
                + ResourceXmlsTable.getTableName() + " r WHERE CAST(RESOURCE_TIME AS INTEGER)=(SELECT MAX(CAST(RESOURCE_TIME AS INTEGER)) FROM "
                + ResourceXmlsTable.getTableName() + " WHERE RESOURCE_SET=r.RESOURCE_SET))");
        clearResourceXMLsMap();
    }

    /**
     * The text columns come through string(), which gives null for a column the cursor lacks.
     * SET_ORDER, RECOMMENDCOUNT and DEFTABORDER use getColumnIndexOrThrow and throw when absent,
     * so the cursor must hold every RESOURCE_XMLS column.
     */
    private static StickerInfo readStickerInfo(Cursor c) {
        StickerInfo info = new StickerInfo();
        info.time = string(c, ResourceXmlsTable.RESOURCE_TIME);
        info.set = string(c, ResourceXmlsTable.RESOURCE_SET);
        info.type = string(c, ResourceXmlsTable.TYPE);
        info.name = string(c, ResourceXmlsTable.NAME);
        info.orders = string(c, ResourceXmlsTable.ORDERS);
        info.counts = string(c, ResourceXmlsTable.COUNTS);
        info.onIcon = string(c, ResourceXmlsTable.SET_ONICON);
        info.offIcon = string(c, ResourceXmlsTable.SET_OFFICON);
        info.listIcon = string(c, ResourceXmlsTable.SET_LISTICON);
        info.previewTop = string(c, ResourceXmlsTable.SET_PREVIEW_TOP);
        info.previewBottom = string(c, ResourceXmlsTable.SET_PREVIEW_BOTTOM);
        info.content = string(c, ResourceXmlsTable.SET_CONTENT);
        info.contentText = string(c, ResourceXmlsTable.SET_CONTENT_TEXT);
        info.price = string(c, ResourceXmlsTable.SET_PRICE);
        info.expireTime1 = string(c, ResourceXmlsTable.SET_EXPIRETIME1);
        info.expireTime2 = string(c, ResourceXmlsTable.SET_EXPIRETIME2);
        info.hide = string(c, ResourceXmlsTable.SET_HIDE);
        info.order = c.getInt(c.getColumnIndexOrThrow(ResourceXmlsTable.SET_ORDER));
        info.androidPid = string(c, ResourceXmlsTable.SET_ANDROID_PID);
        info.recommendCount = c.getInt(c.getColumnIndexOrThrow(ResourceXmlsTable.RECOMMENDCOUNT));
        // Turns the stored 1 or 0 back into "Y" or "N", the same form addResourceXml accepts.
        info.isDefaulticon = flag(c, ResourceXmlsTable.ISDEFAULTICON) ? "Y" : "N";
        info.isDownloadableByHide = flag(c, ResourceXmlsTable.DOWNLOADABLEBYHIDE);
        info.isRecommendableByHide = flag(c, ResourceXmlsTable.RECOMMENDABLEBYHIDE);
        info.defTaborder = c.getInt(c.getColumnIndexOrThrow(ResourceXmlsTable.DEFTABORDER));
        return info;
    }

    private static String string(Cursor c, String column) {
        // getColumnIndex gives -1 for an absent column, which becomes null here instead of an
        // exception.
        int index = c.getColumnIndex(column);
        return index < 0 ? null : c.getString(index);
    }

    private static boolean flag(Cursor c, String column) {
        String value = string(c, column);
        // Accepts "1", "true" in any case, or "Y"; null and anything else give false.
        return value != null && ("1".equals(value) || "true".equalsIgnoreCase(value) || "Y".equals(value));
    }

    // ---- the sets as the screens show them: RESOURCE_XMLS with the user's STICKER_DATA row ----

    private static final String SET_QUERY = "SELECT r.*, d.STICKER_SET AS D_SET, d.STICKER_STATUS, d.IS_CHARGE, d.EXPIRED, d.CREATE_DATE,"
            + " d.TAB_ORDER, d.STICKER_ORDER FROM RESOURCE_XMLS r LEFT JOIN STICKER_DATA d ON d.STICKER_SET=r.RESOURCE_SET";

    /**
     * One set as a screen shows it. The price decides whether it is charged; the expiry is the
     * server's date (SET_EXPIRETIME1, milliseconds, 0 for none) or SET_EXPIRETIME2 days from the
     * download.
     */
    private static StickerSet readStickerSet(Cursor c) {
        StickerSet set = new StickerSet();
        set.set = string(c, ResourceXmlsTable.RESOURCE_SET);
        set.category = string(c, ResourceXmlsTable.TYPE);
        set.name = string(c, ResourceXmlsTable.NAME);
        set.orders = string(c, ResourceXmlsTable.ORDERS);
        set.counts = string(c, ResourceXmlsTable.COUNTS);
        // remark carries the set's resource time.
        set.remark = string(c, ResourceXmlsTable.RESOURCE_TIME);
        set.onIcon = string(c, ResourceXmlsTable.SET_ONICON);
        set.offIcon = string(c, ResourceXmlsTable.SET_OFFICON);
        set.listIcon = string(c, ResourceXmlsTable.SET_LISTICON);
        set.previewTop = string(c, ResourceXmlsTable.SET_PREVIEW_TOP);
        set.previewBottom = string(c, ResourceXmlsTable.SET_PREVIEW_BOTTOM);
        set.content = string(c, ResourceXmlsTable.SET_CONTENT);
        set.contentText = string(c, ResourceXmlsTable.SET_CONTENT_TEXT);
        set.androidPid = string(c, ResourceXmlsTable.SET_ANDROID_PID);
        try {
            String price = string(c, ResourceXmlsTable.SET_PRICE);
            // An empty or unreadable price counts as 0, which makes the set free below.
            set.price = TextUtils.isEmpty(price) ? 0f : Float.parseFloat(price);
        } catch (NumberFormatException e) {
            set.price = 0f;
        }
        // Example: "0.99" gives "Y", while "" or "abc" give price 0 and "N".
        set.isCharge = set.price > 0 ? "Y" : "N";
        set.isHide = "Y".equals(string(c, ResourceXmlsTable.SET_HIDE));
        set.recommendCount = c.getInt(c.getColumnIndexOrThrow(ResourceXmlsTable.RECOMMENDCOUNT));
        set.isDefaulticon = flag(c, ResourceXmlsTable.ISDEFAULTICON);
        set.isDownloadableByHide = flag(c, ResourceXmlsTable.DOWNLOADABLEBYHIDE);
        set.isRecommendableByHide = flag(c, ResourceXmlsTable.RECOMMENDABLEBYHIDE);
        set.defTaborder = c.getInt(c.getColumnIndexOrThrow(ResourceXmlsTable.DEFTABORDER));
        set.position = c.getInt(c.getColumnIndexOrThrow(ResourceXmlsTable.SET_ORDER));
        String expire = string(c, ResourceXmlsTable.SET_EXPIRETIME1);
        try {
            // Empty, "0" or unreadable text gives no server expiry date; the value is read as
            // milliseconds.
            long millis = TextUtils.isEmpty(expire) ? 0 : Long.parseLong(expire.trim());
            set.expireDate = millis > 0 ? new Date(millis) : null;
        } catch (NumberFormatException e) {
            set.expireDate = null;
        }
        try {
            String days = string(c, ResourceXmlsTable.SET_EXPIRETIME2);
            // Empty or unreadable text gives 0 days.
            set.expireDays = TextUtils.isEmpty(days) ? 0 : Integer.parseInt(days.trim());
        } catch (NumberFormatException e) {
            set.expireDays = 0;
        }
        // D_SET is the alias of STICKER_DATA's set column, which the LEFT JOIN leaves null when
        // the user has no row for this set.
        set.isInStickerData = string(c, "D_SET") != null;
        // The default order stands unless the user's row gives a usable TAB_ORDER below.
        set.combineTaborder = set.defTaborder;
        if (set.isInStickerData) {
            set.status = string(c, StickerDataTable.STICKER_STATUS);
            set.expiredTime = string(c, StickerDataTable.EXPIRED);
            // CREATE_DATE fills expiryDate, which differs from expireDate, the server's date read
            // above.
            set.expiryDate = parseDate(string(c, StickerDataTable.CREATE_DATE));
            String tabOrder = string(c, StickerDataTable.TAB_ORDER);
            // Off-sale sets keep -4. Example: defTaborder -4 with TAB_ORDER "3" stays -4, while
            // defTaborder 0 with "3" becomes 3, and an unreadable TAB_ORDER falls back to
            // defTaborder.
            if (set.defTaborder != -4 && !TextUtils.isEmpty(tabOrder)) {
                try {
                    set.combineTaborder = Integer.parseInt(tabOrder);
                } catch (NumberFormatException e) {
                    set.combineTaborder = set.defTaborder;
                }
            }
        } else {
            // Sets the user does not have are marked as not downloaded; their expiry fields from
            // STICKER_DATA stay unset.
            set.status = STATUS_NO_DOWNLOAD;
        }
        return set;
    }

    private static Date parseDate(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            // A new formatter is built on each call because SimpleDateFormat is not thread-safe.
            // Locale.ROOT keeps parsing the same on any device locale, and text in another shape
            // gives null.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private ArrayList<StickerSet> querySets(String where, String[] args, String orderBy) {
        ArrayList<StickerSet> list = new ArrayList<>();
        // where and orderBy are spliced in as SQL and only args are bound, so orderBy can also
        // carry a LIMIT clause, as loadStickerlist does.
        String sql = SET_QUERY + (where == null ? "" : " WHERE " + where) + (orderBy == null ? "" : " ORDER BY " + orderBy);
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                list.add(readStickerSet(c));
            }
        }
        return list;
    }

    /** The sticker set of this id (one at most); never null. */
    public ArrayList<StickerSet> loadStickerlist(Context context, String setId) {
        // The LIMIT inside orderBy keeps only the newest row of the set; a missing id gives an
        // empty list.
        return querySets("r.RESOURCE_SET=?", new String[]{setId}, "CAST(r.RESOURCE_TIME AS INTEGER) DESC LIMIT 1");
    }

    /** The sets of these ids, in the ids' order; ids with no stored set are left out. */
    public ArrayList<StickerSet> loadStickerlistwithsetIDs(Context context, ArrayList<String> setIds) {
        ArrayList<StickerSet> list = new ArrayList<>();
        // Runs one query per id, so the output follows the order of setIds.
        for (String setId : setIds) {
            ArrayList<StickerSet> found = loadStickerlist(context, setId);
            if (!found.isEmpty()) {
                list.add(found.get(0));
            }
        }
        return list;
    }

    /**
     * The sets of a key, kept until clearStickerSetDataListCache: "all" gives every set the user
     * has, "OnlySticker" the emoticons and the sticker sets of the user's list (the top of the list
     * first), any other key the set of that id. The tag only names the caller.
     */
    public ArrayList<StickerSet> loadContentMetalist(String key, String callerTag) {
        // A hit gives the cached list object itself, so a caller that changes it also changes what
        // later callers get.
        ArrayList<StickerSet> cached = stickerSetDataList(key);
        if (cached != null) {
            return cached;
        }
        ArrayList<StickerSet> list;
        if ("all".equals(key)) {
            // Only sets the user has (a STICKER_DATA row), top of the user's list first.
            list = querySets("d.STICKER_SET IS NOT NULL", null, "CAST(d.TAB_ORDER AS INTEGER) DESC");
        } else if ("OnlySticker".equals(key)) {
            list = querySets("d.STICKER_SET IS NOT NULL AND d.TYPE IN ('emoticon','sticker')", null,
                    "CAST(d.TAB_ORDER AS INTEGER) DESC");
        } else if ("ExcludeSticker".equals(key)) {
            // the pad of the letter and phrase editors: the emoticons, no sticker sets
            list = querySets("d.STICKER_SET IS NOT NULL AND d.TYPE='emoticon'", null, "CAST(d.TAB_ORDER AS INTEGER) DESC");
        } else {
            // Any other key is taken as a set id and gives that set's newest row whether or not
            // the user has it.
            list = querySets("r.RESOURCE_SET=?", new String[]{key}, "CAST(r.RESOURCE_TIME AS INTEGER) DESC LIMIT 1");
        }
        // Empty results are cached as well, so a set stored later shows only after the cache is
        // cleared.
        stickerSetDataListCache.put(key, list);
        return list;
    }

    private ArrayList<StickerSet> stickerSetDataList(String key) {
        // A null key is treated as a miss, because ConcurrentHashMap.get throws on null.
        return key == null ? null : stickerSetDataListCache.get(key);
    }

    public ArrayList<StickerSet> getMetalist(String key) {
        // Dropping the entry first makes loadContentMetalist query again and cache the new list.
        stickerSetDataListCache.remove(key);
        return loadContentMetalist(key, "getMetalist");
    }

    /**
     * The set of this id as the store describes it, also kept as cacheDir/stickerCaches/<id>.sticker
     * for StickerSet.loadFromZip; null when the store has no such set.
     */
    public StickerSet downloadSticker(String setId, File cacheDir) {
        if (TextUtils.isEmpty(setId)) {
            return null;
        }
        // The set is read from this database through loadStickerlist; no network is used here.
        ArrayList<StickerSet> sets = loadStickerlist(null, setId);
        if (sets.isEmpty()) {
            return null;
        }
        StickerSet set = sets.get(0);
        File cache = new File(cacheDir, "stickerCaches/" + setId + ".sticker");
        try {
            // The folder may not exist yet; the result of mkdirs is not checked, and a failure
            // shows up as an IOException from saveToZip.
            cache.getParentFile().mkdirs();
            set.saveToZip(cache);
        } catch (java.io.IOException e) {
            // A failed write removes any partial file, but the set is still returned.
            cache.delete();
        }
        return set;
    }

    // ---- STICKER_DATA ----

    /**
     * Stores the user's row of a set (its status, download percent and content order), keeping the
     * tab order of a row it replaces; a new set goes to the top. Gives 0, or -1 when it fails.
     */
    public int addContentMeta(Context context, String set, String orders, String isCharge, String expired, String status, int percent,
                              String type, String resourceTime) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // An existing row's tab order is kept, so a replaced row keeps its place in the user's
            // list.
            String tabOrder = null;
            try (Cursor c = db.query(StickerDataTable.getTableName(), new String[]{StickerDataTable.TAB_ORDER}, "STICKER_SET=?",
                    new String[]{set}, null, null, null)) {
                if (c.moveToFirst()) {
                    tabOrder = c.getString(0);
                }
            }
            if (tabOrder == null) {
                // A new set goes one above the current top. Example: orders 0 to 4 give 5. With an
                // empty table MAX is null and the new set gets 0.
                try (Cursor c = db.rawQuery("SELECT MAX(CAST(TAB_ORDER AS INTEGER)) FROM " + StickerDataTable.getTableName(), null)) {
                    tabOrder = String.valueOf(c.moveToFirst() && !c.isNull(0) ? c.getInt(0) + 1 : 0);
                }
            }
            ContentValues values = new ContentValues();
            values.put(StickerDataTable.STICKER_SET, set);
            values.put(StickerDataTable.STICKER_STATUS, status);
            // A null isCharge is stored as "N/A", and a null resourceTime as "0".
            values.put(StickerDataTable.IS_CHARGE, isCharge == null ? "N/A" : isCharge);
            values.put(StickerDataTable.EXPIRED, expired);
            values.put(StickerDataTable.DOWNLOAD_PERCENT, String.valueOf(percent));
            values.put(StickerDataTable.STICKER_ORDER, orders);
            values.put(StickerDataTable.RESOURCE_TIME, resourceTime == null ? "0" : resourceTime);
            values.put(StickerDataTable.TYPE, type);
            values.put(StickerDataTable.TAB_ORDER, tabOrder);
            // CONFLICT_REPLACE removes any row that clashes on a unique constraint before
            // inserting, so the row is written whole; that is why the kept tab order is put back
            // above.
            db.insertWithOnConflict(StickerDataTable.getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
            clearStickerSetDataListCache();
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /** The user's row of a set of this type, or null. */
    public StickerBase loadContentMetaBySet(String type, String set) {
        // Both type and set must match, so a set stored under another type gives null.
        try (Cursor c = getReadableDatabase().query(StickerDataTable.getTableName(), null, "TYPE=? AND STICKER_SET=?",
                new String[]{type, set}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            // Only the STICKER_DATA fields are filled; the RESOURCE_XMLS fields such as name and
            // icons stay unset.
            StickerSet meta = new StickerSet();
            meta.set = set;
            meta.category = type;
            meta.status = string(c, StickerDataTable.STICKER_STATUS);
            meta.isCharge = string(c, StickerDataTable.IS_CHARGE);
            meta.expiredTime = string(c, StickerDataTable.EXPIRED);
            meta.orders = string(c, StickerDataTable.STICKER_ORDER);
            meta.remark = string(c, StickerDataTable.RESOURCE_TIME);
            meta.expiryDate = parseDate(string(c, StickerDataTable.CREATE_DATE));
            meta.isInStickerData = true;
            return meta;
        }
    }

    /** Updates the rows of table whose columns equal the values; gives the rows changed. */
    public int updateStickerDataTable(String table, ContentValues values, String[] columns, String[] columnValues, String set, boolean debug) {
        // columns and columnValues pair up in order; with null or empty columns the where clause
        // is null and every row of table is updated.
        int count = getWritableDatabase().update(table, values, where(columns), columnValues);
        clearStickerSetDataListCache();
        return count;
    }

    /** Deletes the rows of table whose columns equal the values; gives the rows deleted. */
    public int deleteStickerDataTable(Context context, String table, String[] columns, String[] columnValues, String set) {
        int count = getWritableDatabase().delete(table, where(columns), columnValues);
        clearStickerSetDataListCache();
        return count;
    }

    /**
     * Example: {"TYPE", "STICKER_SET"} gives "TYPE=? AND STICKER_SET=?"; null or empty gives null.
     */
    private static String where(String[] columns) {
        if (columns == null || columns.length == 0) {
            return null;
        }
        StringBuilder where = new StringBuilder();
        for (String column : columns) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append(column).append("=?");
        }
        return where.toString();
    }

    /** The download status of the user's row of a set, or null when the user has none. */
    public String getStickerDataDownloadStatus(String type, String set) {
        try (Cursor c = getReadableDatabase().query(StickerDataTable.getTableName(), new String[]{StickerDataTable.STICKER_STATUS},
                "TYPE=? AND STICKER_SET=?", new String[]{type, set}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Removes the content rows of a downloaded set. */
    public void deleteStickerBySet(String set) {
        deleteStickerBySet(set, null);
    }

    /** As deleteStickerBySet(set), but contents listed in keepIds (comma-separated) stay. */
    public void deleteStickerBySet(String set, String keepIds) {
        SQLiteDatabase db = getWritableDatabase();
        if (TextUtils.isEmpty(keepIds)) {
            // Only rows of type sticker are removed; emoticons and promotions of the same set
            // stay.
            db.delete(StickerContentTable.getTableName(), "TYPE='sticker' AND CONTENT_SET=?", new String[]{set});
        } else {
            // Ids are compared exactly as split, with no trimming, so "a, b" keeps "a" and " b".
            List<String> keep = Arrays.asList(keepIds.split(","));
            // Deletes content by content, one statement for each id not kept.
            for (String id : loadContentIds("sticker", set)) {
                if (!keep.contains(id)) {
                    db.delete(StickerContentTable.getTableName(), "TYPE='sticker' AND CONTENT_SET=? AND CONTENT_ID=?", new String[]{set, id});
                }
            }
        }
        clearStickerSetDataListCache();
    }

    // ---- STICKER_ITEM: the contents as the server describes them ----

    public void insertToStickerItemTable(ConcurrentHashMap<String, StickerContent> contents) {
        // Null or empty input writes nothing and leaves the cache alone.
        if (contents == null || contents.isEmpty()) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (StickerContent content : contents.values()) {
                ContentValues values = new ContentValues();
                values.put(StickerItemTable.CONTENT_ID, content.contentId);
                // Absent text values are stored as "", while sound, sound times and duration may
                // stay null.
                values.put(StickerItemTable.URL, content.url == null ? "" : content.url);
                values.put(StickerItemTable.SOUND, content.sound);
                values.put(StickerItemTable.SOUND_TIMES, content.soundTimes);
                values.put(StickerItemTable.CONTENT_TEXT, content.contentText == null ? "" : content.contentText);
                values.put(StickerItemTable.CONTENT, content.content == null ? "" : content.content);
                values.put(StickerItemTable.CONTENT_COUNT, content.contentCount == null ? "" : content.contentCount);
                values.put(StickerItemTable.PREVIEW_FILE, content.previewFile == null ? "" : content.previewFile);
                values.put(StickerItemTable.DURATION, content.duration);
                values.put(StickerItemTable.RESOURCE_SET, content.set);
                // A row clashing on a unique constraint is replaced rather than duplicated.
                db.insertWithOnConflict(StickerItemTable.getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // resourceXMLsMap holds sets with their STICKER_ITEM contents attached, so it must be
        // rebuilt; the set-list cache does not hold contents and is kept.
        clearResourceXMLsMap();
    }

    private ConcurrentHashMap<String, StickerContent> selectStickerItems(String selection, String[] args) {
        ConcurrentHashMap<String, StickerContent> map = new ConcurrentHashMap<>();
        try (Cursor c = getReadableDatabase().query(StickerItemTable.getTableName(), null, selection, args, null, null, null)) {
            while (c.moveToNext()) {
                StickerContent content = new StickerContent();
                content.contentId = string(c, StickerItemTable.CONTENT_ID);
                content.url = string(c, StickerItemTable.URL);
                content.sound = string(c, StickerItemTable.SOUND);
                content.soundTimes = string(c, StickerItemTable.SOUND_TIMES);
                content.contentText = string(c, StickerItemTable.CONTENT_TEXT);
                content.content = string(c, StickerItemTable.CONTENT);
                content.contentCount = string(c, StickerItemTable.CONTENT_COUNT);
                content.previewFile = string(c, StickerItemTable.PREVIEW_FILE);
                content.duration = string(c, StickerItemTable.DURATION);
                content.set = string(c, StickerItemTable.RESOURCE_SET);
                // Keyed by content id, so when two rows share an id the later one wins.
                map.put(content.contentId, content);
            }
        }
        return map;
    }

    /** The contents of a set by content id. */
    public ConcurrentHashMap<String, StickerContent> getStickerItemBySet(String set) {
        return selectStickerItems("RESOURCE_SET=?", new String[]{set});
    }

    /** The contents of the comma-separated ids, by content id. */
    public ConcurrentHashMap<String, StickerContent> selectMultiStickerItem(String ids) {
        if (TextUtils.isEmpty(ids)) {
            return new ConcurrentHashMap<>();
        }
        // Example: "a, b" becomes IN (?,?) with "a" and "b", because each part is trimmed.
        String[] args = ids.split(",");
        StringBuilder in = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            args[i] = args[i].trim();
            in.append(i == 0 ? "?" : ",?");
        }
        return selectStickerItems("CONTENT_ID IN (" + in + ")", args);
    }

    /** Forgets the files of the sticker of this text, so it is fetched again. */
    public void deleteStickerItemByContentText(String text) {
        // Rows are removed from STICKER_CONTENT of every type and set whose text matches;
        // STICKER_ITEM is left as it is.
        getWritableDatabase().delete(StickerContentTable.getTableName(), "CONTENT_TEXT=?", new String[]{text});
    }

    // ---- STICKER_CONTENT: the files of each content ----

    private static ContentValues contentValues(StickerItem item, String type) {
        ContentValues values = new ContentValues();
        // The item's own type wins, and the argument is used only when the item has none.
        values.put(StickerContentTable.TYPE, item.type == null ? type : item.type);
        values.put(StickerContentTable.CONTENT_ID, item.id);
        values.put(StickerContentTable.CONTENT_SET, item.set);
        values.put(StickerContentTable.CONTENT_TEXT, item.text);
        values.put(StickerContentTable.URL, item.url);
        values.put(StickerContentTable.RESOURCE_TIME, item.time);
        values.put(StickerContentTable.FILE_NAME, item.fileAbsName);
        values.put(StickerContentTable.PREVIEW_FILE_NAME, item.preFileAbsName);
        values.put(StickerContentTable.ORDERS, item.order);
        values.put(StickerContentTable.INNER_ORDER, item.innerOrder);
        values.put(StickerContentTable.IS_PREVIEW, item.isPreview);
        values.put(StickerContentTable.IS_DOWNLOAD_OK, item.isDownloadOk);
        values.put(StickerContentTable.DURATION, item.duration);
        values.put(StickerContentTable.USED_TIME, item.usedTime);
        return values;
    }

    private static StickerItem readStickerItem(Cursor c) {
        StickerItem item = new StickerItem();
        item.type = string(c, StickerContentTable.TYPE);
        item.id = string(c, StickerContentTable.CONTENT_ID);
        item.set = string(c, StickerContentTable.CONTENT_SET);
        item.text = string(c, StickerContentTable.CONTENT_TEXT);
        item.url = string(c, StickerContentTable.URL);
        // RESOURCE_TIME, ORDERS and INNER_ORDER are read as numbers with getColumnIndexOrThrow, so
        // a cursor without them throws.
        item.time = c.getLong(c.getColumnIndexOrThrow(StickerContentTable.RESOURCE_TIME));
        item.fileAbsName = string(c, StickerContentTable.FILE_NAME);
        item.preFileAbsName = string(c, StickerContentTable.PREVIEW_FILE_NAME);
        item.order = c.getInt(c.getColumnIndexOrThrow(StickerContentTable.ORDERS));
        item.innerOrder = c.getInt(c.getColumnIndexOrThrow(StickerContentTable.INNER_ORDER));
        item.isPreview = string(c, StickerContentTable.IS_PREVIEW);
        item.isDownloadOk = string(c, StickerContentTable.IS_DOWNLOAD_OK);
        item.duration = string(c, StickerContentTable.DURATION);
        item.usedTime = string(c, StickerContentTable.USED_TIME);
        return item;
    }

    private ArrayList<StickerItem> queryItems(String selection, String[] args, String orderBy) {
        ArrayList<StickerItem> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(StickerContentTable.getTableName(), null, selection, args, null, null, orderBy)) {
            while (c.moveToNext()) {
                list.add(readStickerItem(c));
            }
        }
        return list;
    }

    public void addContent(StickerItem item, String type) {
        // A plain insert: an existing row of the same content is not replaced, and a failed
        // insert's -1 is ignored.
        getWritableDatabase().insert(StickerContentTable.getTableName(), null, contentValues(item, type));
    }

    public void addContent(ArrayList<StickerItem> items, String type) {
        SQLiteDatabase db = getWritableDatabase();
        // The whole batch is committed once rather than once per row.
        db.beginTransaction();
        try {
            for (StickerItem item : items) {
                db.insert(StickerContentTable.getTableName(), null, contentValues(item, type));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Replaces the rows of the listed contents with the items. */
    public void addContent(ArrayList<StickerItem> items, ArrayList<String> contentIds) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (StickerItem item : items) {
                // Only the listed ids lose their old rows first. Example: items a and b with
                // contentIds [a] replace a's rows and add b's next to any b rows already stored.
                if (contentIds.contains(item.id)) {
                    db.delete(StickerContentTable.getTableName(), "TYPE=? AND CONTENT_ID=?", new String[]{item.type, item.id});
                }
            }
            for (StickerItem item : items) {
                db.insert(StickerContentTable.getTableName(), null, contentValues(item, item.type));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public boolean isContentMetaInDB(String contentId, String url) {
        try (Cursor c = getReadableDatabase().query(StickerContentTable.getTableName(), new String[]{StickerContentTable.CONTENT_ID},
                "CONTENT_ID=? AND URL=?", new String[]{contentId, url}, null, null, null, "1")) {
            return c.moveToFirst();
        }
    }

    public void deleteContentByContentID(String contentId, String type) {
        getWritableDatabase().delete(StickerContentTable.getTableName(), "CONTENT_ID=? AND TYPE=?", new String[]{contentId, type});
    }

    /** Stores a content's edited text (a pet phrase) and the time it was last used. */
    public void updateContentUsedTime(Context context, String usedTime, String text, String contentId, String type) {
        ContentValues values = new ContentValues();
        values.put(StickerContentTable.USED_TIME, usedTime);
        values.put(StickerContentTable.CONTENT_TEXT, text);
        getWritableDatabase().update(StickerContentTable.getTableName(), values, "CONTENT_ID=? AND TYPE=?", new String[]{contentId, type});
    }

    /** Removes a promotion content and its files; false when that failed. */
    public boolean deletePromotionContentByContentID(String contentId) {
        try {
            // Files are removed before rows; File.delete reports failure only by its result, which
            // is not checked.
            for (StickerItem item : queryItems("TYPE='promotion' AND CONTENT_ID=?", new String[]{contentId}, null)) {
                if (item.fileAbsName != null) {
                    new File(item.fileAbsName).delete();
                }
            }
            getWritableDatabase().delete(StickerContentTable.getTableName(), "TYPE='promotion' AND CONTENT_ID=?", new String[]{contentId});
            return true;
        } catch (Exception e) {
            // Any failure gives false, and rows whose files were already removed can remain.
            return false;
        }
    }

    public boolean deletePromotionContentByContentID(Context context, String contentId) {
        return deletePromotionContentByContentID(contentId);
    }

    /** Whether a set other than the promotion holds this content. */
    public boolean beUsedByOtherSet(String contentId) {
        try (Cursor c = getReadableDatabase().query(StickerContentTable.getTableName(), new String[]{StickerContentTable.CONTENT_ID},
                "CONTENT_ID=? AND TYPE!='promotion'", new String[]{contentId}, null, null, null, "1")) {
            return c.moveToFirst();
        }
    }

    public boolean beUsedByOtherSet(Context context, String contentId) {
        return beUsedByOtherSet(contentId);
    }

    public boolean isDownloadedConentWithPromotion(String contentId) {
        try (Cursor c = getReadableDatabase().query(StickerContentTable.getTableName(), new String[]{StickerContentTable.CONTENT_ID},
                "CONTENT_ID=? AND IS_DOWNLOAD_OK='Y'", new String[]{contentId}, null, null, null, "1")) {
            return c.moveToFirst();
        }
    }

    public void updateContentDownloadStatus(String type, String contentId, String isDownloadOk) {
        ContentValues values = new ContentValues();
        values.put(StickerContentTable.IS_DOWNLOAD_OK, isDownloadOk);
        getWritableDatabase().update(StickerContentTable.getTableName(), values, "TYPE=? AND CONTENT_ID=?", new String[]{type, contentId});
    }

    public void updateContentOrder(String order, String contentId, String type) {
        ContentValues values = new ContentValues();
        // A non-numeric order throws NumberFormatException before the update.
        values.put(StickerContentTable.ORDERS, Integer.parseInt(order));
        getWritableDatabase().update(StickerContentTable.getTableName(), values, "TYPE=? AND CONTENT_ID=?", new String[]{type, contentId});
    }

    /** Records when a content was last sent, for the recent list. */
    public void updateContentUsedTime(StickerItem item) {
        // Passes a null context, which the overload does not read.
        updateContentUsedTime(null, item.usedTime, item.text, item.id, item.type);
    }

    /**
     * Puts the sticker of this text into the activity's StickerModel: its first picture under the
     * text and, with sounds, its sound file under its id. Only a MessagePlus holds the model.
     */
    public void loadStickerByText(Context context, String text, boolean withSound) {
        // The StickerModel is scoped to the MessagePlus activity, so any other context does
        // nothing.
        if (!(context instanceof MessagePlus) || TextUtils.isEmpty(text)) {
            return;
        }
        StickerModel model = StickerModel.getViewModel((MessagePlus) context);
        // Rows come sorted by INNER_ORDER and the loop breaks after one, so only the first picture
        // (the lowest order of 0 or above) is stored.
        for (StickerItem item : queryItems("CONTENT_TEXT=? AND INNER_ORDER>=0", new String[]{text}, "INNER_ORDER ASC")) {
            model.getStickerNormal().put(text, item);
            break;
        }
        if (withSound) {
            // INNER_ORDER -99 marks a content's sound row.
            for (StickerItem sound : queryItems("CONTENT_TEXT=? AND INNER_ORDER=-99", new String[]{text}, null)) {
                model.getStickerSoundsContent().put(sound.id, sound);
            }
        }
    }

    /** Puts the pictures of one sticker, in order, into the activity's StickerModel under "set,id". */
    public void loadStickerById(Context context, String set, String contentId, boolean withSound) {
        if (!(context instanceof MessagePlus)) {
            return;
        }
        // With sounds the -99 rows are included and, under ASC, come before the pictures. Example:
        // -99, 0, 1.
        ArrayList<StickerItem> frames = queryItems("CONTENT_SET=? AND CONTENT_ID=?" + (withSound ? "" : " AND INNER_ORDER>=0"),
                new String[]{set, contentId}, "INNER_ORDER ASC");
        if (!frames.isEmpty()) {
            // The first row gives the "set,id" key; an empty result leaves the model unchanged.
            StickerModel.getViewModel((MessagePlus) context).getTotalSticker().put(frames.get(0).buildSetAndId(), frames);
        }
    }

    /** The ids of the set's contents whose files are in place. */
    public ArrayList<String> loadAllDownloadedContentBySet(String set, String resourceTime) {
        ArrayList<String> ids = new ArrayList<>();
        // distinct is true, so a content with several downloaded rows gives its id once.
        try (Cursor c = getReadableDatabase().query(true, StickerContentTable.getTableName(), new String[]{StickerContentTable.CONTENT_ID},
                "CONTENT_SET=? AND IS_DOWNLOAD_OK='Y'", new String[]{set}, null, null, null, null)) {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        }
        return ids;
    }

    /**
     * One row of each content whose files are still to fetch: every emoticon and letter, and the
     * stickers of the sets the user has downloaded.
     */
    public ArrayList<StickerItem> loadUnDownloadContent() {
        // A null IS_DOWNLOAD_OK also fails != 'Y', so those rows are skipped. Sticker rows qualify
        // only when the user's set is completed. The MIN(rowid) subquery keeps the first stored
        // row of each type and content id, so a three-picture emoticon yields one item.
        return queryItems("IS_DOWNLOAD_OK!='Y' AND (TYPE IN ('emoticon','letter') OR CONTENT_SET IN (SELECT STICKER_SET FROM STICKER_DATA"
                + " WHERE STICKER_STATUS='CONTENT_STATUS_COMPLETED')) AND rowid IN (SELECT MIN(rowid) FROM STICKER_CONTENT GROUP BY TYPE, CONTENT_ID)",
                null, "ORDERS ASC");
    }

    /** The pictures of the set's stickers. */
    public ArrayList<StickerItem> loadStickerSetAllData(String set) {
        // Contents in set order, each content's pictures in frame order, with sound rows left out.
        return queryItems("TYPE='sticker' AND CONTENT_SET=? AND INNER_ORDER>=0", new String[]{set}, "ORDERS ASC, INNER_ORDER ASC");
    }

    /** The sound files of the set's stickers. */
    public ArrayList<StickerItem> loadStickerSetSoundData(String set) {
        // Sound rows only (INNER_ORDER -99), in no set order.
        return queryItems("TYPE='sticker' AND CONTENT_SET=? AND INNER_ORDER=-99", new String[]{set}, null);
    }

    /** One picture of each emoticon whose files are in place. */
    public ArrayList<StickerItem> loadEmoticonNormal() {
        // Only the first stored row of each emoticon qualifies, and then only when that row is
        // marked downloaded.
        return queryItems("TYPE='emoticon' AND IS_DOWNLOAD_OK='Y' AND rowid IN (SELECT MIN(rowid) FROM STICKER_CONTENT WHERE TYPE='emoticon'"
                + " GROUP BY CONTENT_ID)", null, "ORDERS ASC");
    }

    private ArrayList<String> loadContentIds(String type, String set) {
        ArrayList<String> ids = new ArrayList<>();
        String selection = set == null ? "TYPE=?" : "TYPE=? AND CONTENT_SET=?";
        String[] args = set == null ? new String[]{type} : new String[]{type, set};
        // Each content is placed by its lowest ORDERS value among its rows.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT CONTENT_ID, MIN(ORDERS) o FROM " + StickerContentTable.getTableName()
                + " WHERE " + selection + " GROUP BY CONTENT_ID ORDER BY o ASC", args)) {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        }
        return ids;
    }

    /**
     * The contents of a type (and set), in the set's order: [0] their ids, [1] their texts. With
     * onlyDownloaded, contents whose files are not in place are left out.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<String>[] loadContentOrder(Context context, String type, String set, boolean onlyDownloaded, int offset, int limit) {
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<String> texts = new ArrayList<>();
        // With set null, contents of the type from every set are read.
        String selection = (set == null ? "TYPE=?" : "TYPE=? AND CONTENT_SET=?") + (onlyDownloaded ? " AND IS_DOWNLOAD_OK='Y'" : "");
        String[] args = set == null ? new String[]{type} : new String[]{type, set};
        String sql = "SELECT CONTENT_ID, CONTENT_TEXT, MIN(ORDERS) o FROM " + StickerContentTable.getTableName() + " WHERE " + selection
                + " GROUP BY CONTENT_ID ORDER BY o ASC" + (limit > 0 ? " LIMIT " + limit + " OFFSET " + offset : "");
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
                texts.add(c.getString(1));
            }
        }
        // Java has no generic array creation, so a raw array is built under the suppressed
        // warning.
        return new ArrayList[]{ids, texts};
    }

    public ArrayList<String>[] loadContentOrder(Context context, String type, String set, boolean onlyDownloaded) {
        return loadContentOrder(context, type, set, onlyDownloaded, 0, 0);
    }

    /** The ids of the promotion's contents; with onlyDownloaded, those whose files are in place. */
    public ArrayList<String> loadContentOrderWithPromotion(String type, String set, boolean onlyDownloaded) {
        // For "promotion" no set filter is used, so every content of the type is returned.
        return loadContentOrder(null, type, "promotion".equals(set) ? null : set, onlyDownloaded, 0, 0)[0];
    }

    /**
     * The first picture of each content by content id: of a type and set, or for "promotion" of
     * the comma-separated ids given instead of a set.
     */
    public ConcurrentHashMap<String, StickerItem> loadPreviewContent(Context context, String type, String setOrIds, boolean onlyDownloaded) {
        ConcurrentHashMap<String, StickerItem> map = new ConcurrentHashMap<>();
        ArrayList<String> args = new ArrayList<>();
        args.add(type);
        StringBuilder selection = new StringBuilder("TYPE=? AND INNER_ORDER>=0");
        // Promotion contents are chosen by the listed ids; empty ids give an empty map.
        if ("promotion".equals(type)) {
            if (TextUtils.isEmpty(setOrIds)) {
                return map;
            }
            selection.append(" AND CONTENT_ID IN (");
            String[] ids = setOrIds.split(",");
            for (int i = 0; i < ids.length; i++) {
                selection.append(i == 0 ? "?" : ",?");
                args.add(ids[i].trim());
            }
            selection.append(")");
        } else if (setOrIds != null) {
            selection.append(" AND CONTENT_SET=?");
            args.add(setOrIds);
        }
        if (onlyDownloaded) {
            selection.append(" AND IS_DOWNLOAD_OK='Y'");
        }
        // Rows come highest INNER_ORDER first and put overwrites by id, so the lowest order is
        // kept. Example: frames 2, 1, 0 leave frame 0.
        for (StickerItem item : queryItems(selection.toString(), args.toArray(new String[0]), "INNER_ORDER DESC")) {
            map.put(item.id, item);
        }
        return map;
    }

    /**
     * The ids among contentIds sent most recently, newest first, at most quota. The type, the set
     * (or the promotion's ids) and the system release only say where the list is shown.
     */
    public ArrayList<String> loadFavContent(ArrayList<String> contentIds, String type, String setOrIds, int quota, String release) {
        ArrayList<String> ids = new ArrayList<>();
        // No ids or a quota of 0 or less gives an empty list without a query.
        if (contentIds == null || contentIds.isEmpty() || quota <= 0) {
            return ids;
        }
        StringBuilder in = new StringBuilder();
        // args[0] binds TYPE, and the ids follow in the order of the ? marks.
        String[] args = new String[contentIds.size() + 1];
        args[0] = type;
        for (int i = 0; i < contentIds.size(); i++) {
            in.append(i == 0 ? "?" : ",?");
            args[i + 1] = contentIds.get(i);
        }
        try (Cursor c = getReadableDatabase().rawQuery("SELECT CONTENT_ID, MAX(CAST(USED_TIME AS INTEGER)) t FROM "
                + StickerContentTable.getTableName() + " WHERE TYPE=? AND CONTENT_ID IN (" + in + ") AND USED_TIME!='0'"
                + " GROUP BY CONTENT_ID ORDER BY t DESC LIMIT " + quota, args)) {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        }
        return ids;
    }

    // ---- purchase records, through StickerTransactionProvider ----

    private static StickerSet readPurchase(Cursor c) {
        // The provider's columns map onto StickerSet fields: the order id goes to androidPid, the
        // SKU to description, the signature to thumbnailUrl and the token to iconUrl.
        StickerSet set = new StickerSet();
        set.set = string(c, StickerTransactionProvider.PURCHASE_HISTORY_COLUMN_STICKER_SET_ID);
        set.name = string(c, StickerTransactionProvider.PURCHASE_HISTORY_COLUMN_STICKER_SET_NAME);
        set.androidPid = string(c, StickerTransactionProvider.PURCHASE_HISTORY_COLUMN_ORDER_ID);
        set.description = string(c, StickerTransactionProvider.PURCHASE_HISTORY_COLUMN_SKU);
        set.thumbnailUrl = string(c, StickerTransactionProvider.PURCHASE_HISTORY_COLUMN_SIGNATURE);
        set.iconUrl = string(c, StickerTransactionProvider.PURCHASE_HISTORY_COLUMN_TOKEN);
        set.price = c.getFloat(c.getColumnIndexOrThrow(StickerTransactionProvider.PURCHASE_HISTORY_COLUMN_PRICE));
        set.lastUpdated = c.getLong(c.getColumnIndexOrThrow(StickerTransactionProvider.PURCHASE_HISTORY_COLUMN_DATE));
        set.remark = string(c, StickerTransactionProvider.PURCHASE_HISTORY_COLUMN_RES_TIME);
        set.isCharge = set.price > 0 ? "Y" : "N";
        set.isUpdated = true;
        // IS_SYNC 1 means the record was sent to the server; it is reported as isLocked.
        set.isLocked = c.getInt(c.getColumnIndexOrThrow(StickerTransactionProvider.PURCHASE_HISTORY_COLUMN_IS_SYNC)) == 1;
        return set;
    }

    private static ArrayList<StickerSet> queryPurchases(Context context, String selection, String[] args) {
        ArrayList<StickerSet> list = new ArrayList<>();
        // ContentResolver.query can give null, which try-with-resources skips and the loop guards
        // against.
        try (Cursor c = context.getContentResolver().query(StickerTransactionProvider.URI, null, selection, args,
                StickerTransactionProvider.PURCHASE_HISTORY_COLUMN_DATE + " DESC")) {
            while (c != null && c.moveToNext()) {
                list.add(readPurchase(c));
            }
        }
        return list;
    }

    /** The purchase records, newest first, each with its set as the store shows it. */
    public ArrayList<StickerSet> getPurchasedSitckerSetList(Context context) {
        ArrayList<StickerSet> list = queryPurchases(context, null, null);
        for (StickerSet purchase : list) {
            // Runs one local query per record; records of sets not stored here keep only the
            // provider's fields.
            ArrayList<StickerSet> stored = loadStickerlist(context, purchase.set);
            if (!stored.isEmpty()) {
                StickerSet set = stored.get(0);
                purchase.listIcon = set.listIcon;
                purchase.isHide = set.isHide;
                purchase.status = set.status;
                purchase.expireDate = set.expireDate;
                purchase.expireDays = set.expireDays;
                purchase.expiryDate = set.expiryDate;
                purchase.combineTaborder = set.combineTaborder;
                purchase.category = set.category;
            }
        }
        return list;
    }

    public ArrayList<StickerSet> getStickerTransactionNotSyncToServerList(Context context) {
        // Records not yet sent to the server, newest first.
        return queryPurchases(context, StickerTransactionProvider.PURCHASE_HISTORY_COLUMN_IS_SYNC + "=0", null);
    }

    public boolean isStickerTransactionSyncToServer(Context context, String setId) {
        return !queryPurchases(context, StickerTransactionProvider.PURCHASE_HISTORY_COLUMN_STICKER_SET_ID + "=? AND "
                + StickerTransactionProvider.PURCHASE_HISTORY_COLUMN_IS_SYNC + "=1", new String[]{setId}).isEmpty();
    }

    /**
     * Marks the record of a set as sent to the server, with the order id the server gave a free set
     * when there is one. False when no record was marked.
     */
    public boolean updateStickerTransactionHistoryAsSyncToServer(Context context, String setId, String orderId, String memberEmail,
                                                                 boolean notify) {
        ContentValues values = new ContentValues();
        values.put(StickerTransactionProvider.PURCHASE_HISTORY_COLUMN_IS_SYNC, 1);
        if (!TextUtils.isEmpty(orderId)) {
            values.put(StickerTransactionProvider.PURCHASE_HISTORY_COLUMN_ORDER_ID, orderId);
        }
        // Marks every record of the set id; an empty orderId keeps the stored one.
        return context.getContentResolver().update(StickerTransactionProvider.URI, values,
                StickerTransactionProvider.PURCHASE_HISTORY_COLUMN_STICKER_SET_ID + "=?", new String[]{setId}) > 0;
    }

    /**
     * Stores purchase records, sent to the server or not; with replace, a set's older record gives
     * way. False when a record could not be stored.
     */
    public boolean bulkInsertStickerTransactionHistory(Context context, ArrayList<StickerSet> sets, boolean synced, boolean replace) {
        if (sets == null || sets.isEmpty()) {
            return true;
        }
        ContentValues[] rows = new ContentValues[sets.size()];
        for (int i = 0; i < rows.length; i++) {
            StickerSet set = sets.get(i);
            if (replace) {
                // With replace, the set's old records are deleted one by one before the bulk
                // insert, so they are gone even if that insert later fails.
                context.getContentResolver().delete(StickerTransactionProvider.URI,
                        StickerTransactionProvider.PURCHASE_HISTORY_COLUMN_STICKER_SET_ID + "=?", new String[]{set.set});
            }
            ContentValues values = new ContentValues();
            values.put(StickerTransactionProvider.PURCHASE_HISTORY_COLUMN_STICKER_SET_ID, set.set);
            values.put(StickerTransactionProvider.PURCHASE_HISTORY_COLUMN_STICKER_SET_NAME, set.name);
            values.put(StickerTransactionProvider.PURCHASE_HISTORY_COLUMN_ORDER_ID, set.androidPid);
            values.put(StickerTransactionProvider.PURCHASE_HISTORY_COLUMN_SKU, set.description);
            values.put(StickerTransactionProvider.PURCHASE_HISTORY_COLUMN_SIGNATURE, set.thumbnailUrl);
            values.put(StickerTransactionProvider.PURCHASE_HISTORY_COLUMN_TOKEN, set.iconUrl);
            values.put(StickerTransactionProvider.PURCHASE_HISTORY_COLUMN_PRICE, set.price);
            values.put(StickerTransactionProvider.PURCHASE_HISTORY_COLUMN_DATE, set.lastUpdated);
            values.put(StickerTransactionProvider.PURCHASE_HISTORY_COLUMN_RES_TIME, set.remark);
            values.put(StickerTransactionProvider.PURCHASE_HISTORY_COLUMN_IS_SYNC, synced ? 1 : 0);
            rows[i] = values;
        }
        // Success means the provider reports exactly as many rows inserted as were given.
        return context.getContentResolver().bulkInsert(StickerTransactionProvider.URI, rows) == rows.length;
    }

    /** Empties the purchase records; without all, only those already sent to the server. */
    public boolean clearTransactionHistoryTable(Context context, boolean all) {
        // With all, a null selection removes every record; the result is true whatever the
        // provider removed.
        context.getContentResolver().delete(StickerTransactionProvider.URI,
                all ? null : StickerTransactionProvider.PURCHASE_HISTORY_COLUMN_IS_SYNC + "=1", null);
        return true;
    }

    /** Marks the set purchased (isUpdated) when a record of it is kept, and sent (isLocked). */
    public void checkPurchaseHistoryByOneStickerSet(Context context, StickerSet stickerSet) {
        ArrayList<StickerSet> records = queryPurchases(context, StickerTransactionProvider.PURCHASE_HISTORY_COLUMN_STICKER_SET_ID + "=?",
                new String[]{stickerSet.set});
        // The first record is the newest, because queryPurchases sorts by date descending.
        stickerSet.isUpdated = !records.isEmpty();
        stickerSet.isLocked = !records.isEmpty() && records.get(0).isLocked;
    }

    // ---- status messages (delivered and read receipts, batched receipts) kept until the chat
    // socket's send worker sends them ----

    private SQLiteDatabase statusMessageDb() {
        SQLiteDatabase db = getWritableDatabase();
        // CREATE TABLE IF NOT EXISTS runs on each access, so the queue table exists even though
        // onCreate does not make it.
        db.execSQL("CREATE TABLE IF NOT EXISTS STATUS_MESSAGE (_id INTEGER PRIMARY KEY AUTOINCREMENT, TXID TEXT, TYPE TEXT, QUERY TEXT)");
        return db;
    }

    /** Keeps a status message (its id, kind and built query) for MessageManager's send worker. */
    public synchronized void saveStatusMessageTcpObject(TcpObject message) {
        ContentValues values = new ContentValues();
        values.put("TXID", message.messageId);
        values.put("TYPE", message.chatType);
        // The TYPE column holds chatType and QUERY holds type; takeStatusMessageTcpObjects reads
        // them back in the same pairing.
        values.put("QUERY", message.type);
        statusMessageDb().insert("STATUS_MESSAGE", null, values);
    }

    /** Takes the kept status messages out, oldest first, each rebuilt with its kind and query. */
    public synchronized List<TcpObject> takeStatusMessageTcpObjects() {
        List<TcpObject> messages = new ArrayList<>();
        SQLiteDatabase db = statusMessageDb();
        // Sorting by the autoincrement _id returns messages in the order they were saved.
        try (Cursor cursor = db.rawQuery("SELECT TXID, TYPE, QUERY FROM STATUS_MESSAGE ORDER BY _id", null)) {
            while (cursor.moveToNext()) {
                TcpObject message = new TcpObject(cursor.getString(0));
                message.chatType = cursor.getString(1);
                // status is restored from the stored chat type, since only three fields are kept.
                message.status = message.chatType;
                message.type = cursor.getString(2);
                messages.add(message);
            }
        }
        // The queue is emptied right after reading; synchronized on this helper, no save can slip
        // in between the read and the delete.
        db.delete("STATUS_MESSAGE", null, null);
        return messages;
    }

    // ---- the bundled sort dictionaries (WelcomeActivity.copyDataBase puts them in this file):
    // each row is a character and its sort index, the key of DynamicData.bopomoTitle or
    // pinyinTitle ----

    private static final String ZHUYIN_DICTIONARY = "ORI_ZHUYIN_DICTIONARY";
    private static final String PINYIN_DICTIONARY = "ORI_PINYIN_DICTIONARY";

    /** Every row of a dictionary as {character, index}; empty when the table is not there. */
    private ArrayList<String[]> loadDictionary(String table) {
        ArrayList<String[]> rows = new ArrayList<>();
        // The dictionary tables are not made by onCreate, so a missing table gives an empty list
        // instead of an SQL error.
        if (!checkTableExists(table)) {
            return rows;
        }
        try (Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + table, null)) {
            while (c.moveToNext()) {
                // The first column is the character and the second its index, both read as text.
                rows.add(new String[]{c.getString(0), c.getString(1)});
            }
        }
        return rows;
    }

    /** The index of one character in a dictionary, or null when it has none. */
    private Integer dictionaryOrder(String table, String letter) {
        if (letter == null || !checkTableExists(table)) {
            return null;
        }
        String keyColumn;
        // LIMIT 0 gives no rows but still names the columns, so the first column's name becomes
        // the lookup key.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + table + " LIMIT 0", null)) {
            keyColumn = c.getColumnName(0);
        }
        try (Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + table + " WHERE " + keyColumn + "=? LIMIT 1",
                new String[]{letter})) {
            // The index is read as text and parsed, so a non-numeric value throws
            // NumberFormatException.
            return c.moveToFirst() ? Integer.valueOf(c.getString(1)) : null;
        }
    }

    public ArrayList<String[]> loadFavZhuYin() {
        return loadDictionary(ZHUYIN_DICTIONARY);
    }

    public ArrayList<String[]> loadFavPinYin() {
        return loadDictionary(PINYIN_DICTIONARY);
    }

    public Integer getZhuYinOrder(String letter) {
        return dictionaryOrder(ZHUYIN_DICTIONARY, letter);
    }

    public Integer getPinYinOrder(String letter) {
        return dictionaryOrder(PINYIN_DICTIONARY, letter);
    }

    /** How many characters the bopomofo dictionary holds; 0 before it was unpacked. */
    public int getOriZhuYinCount() {
        // Before the dictionary is copied in there is no table, so the count is 0.
        if (!checkTableExists(ZHUYIN_DICTIONARY)) {
            return 0;
        }
        try (Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + ZHUYIN_DICTIONARY, null)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }
}
