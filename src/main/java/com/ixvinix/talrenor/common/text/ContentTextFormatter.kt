package com.ixvinix.talrenor.common.text

import android.content.Context
import app.chat.notify.ChatMediaUtils
import files.FileUtils
import ui.ViewUtils

/** Message text as it is shown: emoticon codes like "(abc)" drawn as images, and keyword marks. */
object ContentTextFormatter {

    private val EMOTICON = Regex("\\([a-zA-Z0-9]*\\)")

    @JvmStatic
    fun format(context: Context, text: CharSequence?): CharSequence = ChatMediaUtils.applyEmoticons(context, text, false)

    /**
     * Where the emoticon codes of the text lie: the start of the first and the end of the last,
     * {0, 0} when there is none.
     */
    @JvmStatic
    fun getStickerRange(text: CharSequence?): IntArray {
        if (text.isNullOrEmpty()) return intArrayOf(0, 0)
        val matches = EMOTICON.findAll(text).toList()
        if (matches.isEmpty()) return intArrayOf(0, 0)
        return intArrayOf(matches.first().range.first, matches.last().range.last + 1)
    }

    @JvmStatic
    fun findEmojiRange(text: CharSequence?): IntArray = getStickerRange(text)

    /** The frames of an animated sticker message (fewer than two: not animated). */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> parseContentEntries(context: Context, content: CharSequence?): ArrayList<T> =
        ChatMediaUtils.getStickerList(context, content) as ArrayList<T>

    @JvmStatic
    fun highlightKeyword(text: CharSequence?, keyword: String?, color: Int): CharSequence? = ViewUtils.highlight(text, color, keyword)

    /** A location message ("latitude,longitude[,name]") shared as a map link; fewer fields give "". */
    @JvmStatic
    fun toLocationText(content: String?): String {
        val location = (content ?: "").split(",")
        return if (location.size >= 2) "http://maps.google.com/maps?f=q&q=" + location[0] + "," + location[1] else ""
    }

    @JvmStatic
    fun getVideoFilePath(fileName: String?): String = FileUtils.getVideoFilePath(fileName)
}
