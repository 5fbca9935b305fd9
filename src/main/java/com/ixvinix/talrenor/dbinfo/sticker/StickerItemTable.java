package com.ixvinix.talrenor.dbinfo.sticker;

import com.ixvinix.talrenor.dbinfo.Table;

/**
 * CONTENT_ID is the primary key, so inserting an existing id fails or replaces the row, depending
 * on the conflict mode the caller uses.
 */
@Table.TableName("STICKER_ITEM")
public class StickerItemTable extends Table {

    //STIKCER_URL : from stickerset
    @ColumnDataType("TEXT NOT NULL")
    public static final String URL = "URL";

    //SOUND : from stickerset
    @ColumnDataType("TEXT")
    public static final String SOUND = "SOUND";

    //SOUND_TIMES : from stickerset
    @ColumnDataType("TEXT")
    public static final String SOUND_TIMES = "SOUND_TIMES";

    //CONTENT_TEXT : from stickerset //翻翻貼圖中的描述文字
    @ColumnDataType("TEXT NOT NULL")
    public static final String CONTENT_TEXT = "CONTENT_TEXT";

    //CONTENT : from stickerset
    @ColumnDataType("TEXT NOT NULL")
    public static final String CONTENT = "CONTENT";

    //CONTENT ID : from stickerset
    @ColumnDataType("TEXT PRIMARY KEY")
    public static final String CONTENT_ID = "CONTENT_ID";

    //CONTENT_COUNT : from stickerset
    @ColumnDataType("TEXT NOT NULL")
    public static final String CONTENT_COUNT = "CONTENT_COUNT";

    //PREVIEW_FILE : from stickerset
    @ColumnDataType("TEXT NOT NULL")
    public static final String PREVIEW_FILE = "PREVIEW_FILE";

    /**
     * Optional, unlike most columns here, so inserts may leave it null.
     */
    @ColumnDataType("TEXT")
    public static final String DURATION = "DURATION";

    //RESOURCE_SET : from stickerset
    @ColumnDataType("TEXT")
    public static final String RESOURCE_SET = "RESOURCE_SET";

    /**
     * Reads the STICKER_ITEM name from the class annotation.
     */
    public static String getTableName() {
        return Table.getTableName(StickerItemTable.class);
    }

}
