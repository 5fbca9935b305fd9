package com.ixvinix.talrenor.dbinfo.sticker;

import com.ixvinix.talrenor.dbinfo.Table;

/**
 * One row per file of a content (StickerItem): the frames of a sticker, its preview file and its
 * sound, or the one file of an emoticon or letter. A content is found by TYPE plus CONTENT_ID, a
 * file of it by INNER_ORDER.
 */
@Table.TableName("STICKER_CONTENT")
public class StickerContentTable extends Table {

    //sticker, emoticon, letter, petPhrase or promotion
    @ColumnDataType("TEXT NOT NULL")
    public static final String TYPE = "TYPE";

    @ColumnDataType("TEXT NOT NULL")
    public static final String CONTENT_ID = "CONTENT_ID";

    //the set the content belongs to
    @ColumnDataType("TEXT")
    public static final String CONTENT_SET = "CONTENT_SET";

    @ColumnDataType("TEXT")
    public static final String CONTENT_TEXT = "CONTENT_TEXT";

    //the zip the content's files come in
    @ColumnDataType("TEXT")
    public static final String URL = "URL";

    @ColumnDataType("INTEGER DEFAULT 0")
    public static final String RESOURCE_TIME = "RESOURCE_TIME";

    @ColumnDataType("TEXT")
    public static final String FILE_NAME = "FILE_NAME";

    @ColumnDataType("TEXT")
    public static final String PREVIEW_FILE_NAME = "PREVIEW_FILE_NAME";

    //position of the content in its set's order
    @ColumnDataType("INTEGER DEFAULT 0")
    public static final String ORDERS = "ORDERS";

    //position of the file in its content; the sound file is -99
    @ColumnDataType("INTEGER DEFAULT 0")
    public static final String INNER_ORDER = "INNER_ORDER";

    @ColumnDataType("TEXT DEFAULT 'N'")
    public static final String IS_PREVIEW = "IS_PREVIEW";

    @ColumnDataType("TEXT DEFAULT 'N'")
    public static final String IS_DOWNLOAD_OK = "IS_DOWNLOAD_OK";

    @ColumnDataType("TEXT")
    public static final String DURATION = "DURATION";

    //time the content was last sent, for the recent list
    @ColumnDataType("TEXT DEFAULT '0'")
    public static final String USED_TIME = "USED_TIME";

    public static String getTableName() {
        return Table.getTableName(StickerContentTable.class);
    }
}
