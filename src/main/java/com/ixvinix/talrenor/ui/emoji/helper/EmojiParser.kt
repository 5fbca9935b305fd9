/*
 * Loads an emoji catalogue from the bundled asset emoji.json into memory and serves lists by
 * category from it. initEmojiData reads the whole asset, parses it and keeps only its "data"
 * object. getEmojiListByType looks up the array stored under a category's rawName and maps its
 * entries to EmojiItem. initEmojiData must run first: until it succeeds, isEmojiDataInit is false
 * and every list is empty.
 */
package com.ixvinix.talrenor.ui.emoji.helper

import android.content.Context
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.emoji.component.EmojiType
import app.sticker.util.toEmoji as toStringBuilder
import java.io.BufferedReader
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import org.json.JSONObject

object EmojiParser {
    data class EmojiItem(
        val type: String,
        val codePoint: String,
        val emojiText: CharSequence
    )

    /**
     * Null until initEmojiData parses the asset; a failed read or parse leaves it as it was.
     */
    private var emojiJson: JSONObject?=null

    fun initEmojiData(context: Context)  {
        LogUtil.writeIn()
        val startTime = System.currentTimeMillis()
        val jsonString = StringBuilder()
        try {
            // Lines are joined without their line breaks, which JSON treats as whitespace between
            // tokens.
            BufferedReader(InputStreamReader(context.assets.open("emoji.json"), StandardCharsets.UTF_8)).use { reader ->
                var line = reader.readLine()
                while (line != null) {
                    jsonString.append(line)
                    line = reader.readLine()
                }
            }
            emojiJson = JSONObject(jsonString.toString()).getJSONObject("data")
        } catch (e: Exception) {
            LogUtil.writeError(e)
        }
        // Logs whether the data is now available.
        LogUtil.writeOut(startTime, isEmojiDataInit().toString())
    }

    fun isEmojiDataInit(): Boolean {
        return emojiJson!=null
    }

    fun getEmojiListByType(emojiType: EmojiType): List<EmojiItem> {
        val startTime = System.currentTimeMillis()
        val emojiList= emojiJson?.let { emojiData->
            val emojiList = mutableListOf<EmojiItem>()
            val emojiArray = emojiData.optJSONArray(emojiType.rawName)
            emojiArray?.let { emojiArray ->
                LogUtil.writeInfo(emojiArray.length().toString())
                for (i in 0 until emojiArray.length()) {
                    val emoji = emojiArray.optJSONObject(i)
                    // A missing codePoint becomes an empty string; entries for which
                    // toStringBuilder returns null are skipped, so the result can be shorter than
                    // the JSON array.
                    val codePoint = emoji.optString("codePoint")
                    codePoint.toStringBuilder()?.let {
                        emojiList.add(EmojiItem(emojiType.rawName,codePoint, it))
                    }
                }
            }
            return@let emojiList
        } ?: emptyList()
        LogUtil.writeOut(startTime)
        return emojiList
    }
}
