/*
 * Declares the STICKER_DATA table, with one row per sticker set keyed by STICKER_SET. The
 * constants name the columns, the annotations give their SQL clauses, and getTableName resolves
 * the table name through the Table helper.
 */
package com.ixvinix.talrenor.dbinfo.sticker;

import com.ixvinix.talrenor.dbinfo.Table;

//信令table(stickerdata)資料來源
@Table.TableName("STICKER_DATA")
public class StickerDataTable extends Table {

    //SET_ID from stickerdata
    @ColumnDataType("TEXT PRIMARY KEY")
    public static final String STICKER_SET = "STICKER_SET";

    /**
     * STICKER_STATUS is NOT NULL with no default, so every insert must supply it, as it must
     * IS_CHARGE, RESOURCE_TIME, TYPE and TAB_ORDER.
     */
    @ColumnDataType("TEXT NOT NULL")
    public static final String STICKER_STATUS = "STICKER_STATUS";

    @ColumnDataType("TEXT NOT NULL")
    public static final String IS_CHARGE = "IS_CHARGE";    //"N/A"(defult) , "true" , "false" 現在寫在RESOURCE_XMLS的stickerfree了

    @ColumnDataType("TEXT")
    public static final String EXPIRED = "EXPIRED";

    @ColumnDataType("TEXT")
    public static final String DOWNLOAD_PERCENT = "DOWNLOAD_PERCENT";

    /**
     * When an insert omits CREATE_DATE, SQLite fills it with the local date and time of that
     * insert.
     */
    @ColumnDataType("DATE DEFAULT (datetime('now','localtime'))")
    public static final String CREATE_DATE = "CREATE_DATE";

    @ColumnDataType("TEXT")
    public static final String STICKER_ORDER = "STICKER_ORDER";

    //RESOURCE_TIME from stickerattr,  當PUSH_SYNC 時,則此位放入的是Resoucetime的原始值
    @ColumnDataType("TEXT NOT NULL")
    public static final String RESOURCE_TIME = "RESOURCE_TIME";

    // 1:DYNAMIC_ICON ; 2:STICKER ; 3:DYNAMIC_STICKER ; 4:PINYIN_STICKER ; 5:DEFAULT_DYNAMIC_ICON ;
    // 6:LATEST_STICKER 7:APPLICATION_3VIEW 8:BOPOMO_STICKER 9:LATEST_GIF 10:DEFAULT APPLICATION ; 11:ENTERTAINMENT_PINYIN_STICKER
    // 12:VIRTUAL GROUPS / 99 : (ON_UPGRADE) initial or replace
    @ColumnDataType("TEXT NOT NULL")
    public static final String TYPE = "TYPE";

    /**
     * TAB_ORDER is TEXT, so ordering by it compares strings, and "10" sorts before "2".
     */
    @ColumnDataType("TEXT NOT NULL")
    public static final String TAB_ORDER = "TAB_ORDER";

    /**
     * Resolves the name through the Table helper using this class.
     */
    public static String getTableName() {
        return Table.getTableName(StickerDataTable.class);
    }

}
