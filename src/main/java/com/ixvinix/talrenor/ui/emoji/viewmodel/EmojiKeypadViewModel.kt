/*
 * Holds the emoji keypad's state: category lists and a most-recently-used list of at most 24
 * items, newest first, kept in memory and saved to DataStore preferences as codePoints joined by
 * "@". Every result reaches the UI through one shared flow exposed as LiveData. Each emission is a
 * pair of a list and a tag ("init", "getEmojiListByType", "addRecentlyEmoji" or
 * "addRecentlyEmojiWithNotUpdateUI"), so an observer can tell the source apart. init loads the
 * catalogue and the saved codePoints, getEmojiListByType fetches one category, and
 * addRecentlyEmoji moves an emoji to the front or inserts it there.
 */
package com.ixvinix.talrenor.ui.emoji.viewmodel

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.emoji.component.EmojiType
import com.ixvinix.talrenor.ui.emoji.helper.EmojiParser
import com.ixvinix.talrenor.ui.emoji.helper.EmojiParser.EmojiItem
import datastore.Preferences
import app.sticker.util.toEmoji as toStringBuilder
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EmojiKeypadViewModel : ViewModel() {
    /**
     * With the default of no replay, a pair emitted while the LiveData has no active observer is
     * not delivered later.
     */
    private val _emojiData = MutableSharedFlow<Pair<List<EmojiItem>, String>>()
    val emojiData = _emojiData.asLiveData(Dispatchers.Main)
    /**
     * Null until getEmojiListByType or addRecentlyEmoji creates it, and again after onCleared;
     * init does not fill it.
     */
    var recentEmojis:LinkedList<EmojiItem>?=null

    override fun onCleared() {
        super.onCleared()
        recentEmojis=null
    }

    /** The emoji category of a keypad page (pages follow EmojiType.values()). */
    fun getEmoji(page: Int): EmojiType? = EmojiType.values().getOrNull(page)

    fun getEmojiListByType(context: Context, emojiType: EmojiType) {
        LogUtil.writeInfo("getEmojiListByType", emojiType.toString())
        // Parsing runs on IO, while the emit and every change to recentEmojis run on Main, the
        // same dispatcher addRecentlyEmoji uses.
        viewModelScope.launch(Dispatchers.IO) {
            val list = EmojiParser.getEmojiListByType(emojiType)
            withContext(Dispatchers.Main) {
                _emojiData.emit(Pair(list, "getEmojiListByType"))
            // For Recently the fetched list is used only if none exists yet, then cut to its first
            // 24 items; for example, 30 items become items 0 to 23.
            if (emojiType == EmojiType.Recently) {
                if (recentEmojis == null) {
                    recentEmojis = LinkedList(list)
                }
                if (recentEmojis!!.size > 24) {
                    recentEmojis = LinkedList(recentEmojis!!.subList(0, 24))
                }
            } else {
                // Rebuilds recentEmojis from the fetched list, capped at 24, and saves it.
                if (EmojiType.Recently.name == emojiType.name.uppercase()) {
                    if (list.isNotEmpty()) {
                        val temp = list.takeIf { it.size > 24 }?.subList(0, 24) ?: list
                        recentEmojis = LinkedList(temp)
                    } else {
                        recentEmojis = LinkedList()
                    }
                    val data = recentEmojis ?: LinkedList()
                    saveRecentlyEmoji(context, data)
                } else {
                    // Other categories only make sure recentEmojis exists, keeping its content.
                    recentEmojis = recentEmojis ?: LinkedList()
                }
            }
            }
        }
    }

    /**
     * Saves codePoints in list order, e.g. ["1f600","1f44d"] becomes "1f600@1f44d"; init splits on
     * the same "@", so a codePoint containing "@" would not round-trip.
     */
    suspend fun saveRecentlyEmoji(context: Context, data: List<EmojiItem>) {
        val joinStr = data.joinToString("@"){ item ->
            item.codePoint
        }
        LogUtil.writeInfo(Preferences.recentlyEmojiList(context).toString())
        Preferences.recentlyEmojiList(context).edit { pref ->
            pref[Preferences.RECENTLY_EMOJI_KEY] = joinStr
        }
    }

    /**
     * isNeedUpdateUI only picks the tag; the list is saved and emitted either way.
     */
    fun addRecentlyEmoji(context: Context, item: EmojiItem, isNeedUpdateUI: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            LogUtil.writeInfo("addRecentlyEmoji", "addRecentlyEmoji:${item.emojiText}")
            if (recentEmojis == null) {
                recentEmojis = LinkedList()
            }
            recentEmojis?.let { recentEmoji ->
                if (recentEmoji.isEmpty()) {
                    recentEmoji.addFirst(item)
                    saveRecentlyEmoji(context, recentEmoji)
                    val messageStr = if (isNeedUpdateUI) {
                        "addRecentlyEmoji"
                    } else {
                        "addRecentlyEmojiWithNotUpdateUI"
                    }
                    LogUtil.writeInfo("addRecentlyEmoji", messageStr)
                    // The emitted list is the live recentEmojis object itself, so later changes to
                    // it are visible through the emitted pair.
                    _emojiData.emit(Pair(recentEmoji, messageStr))
                } else {
                    // codePoints match case-insensitively; a match moves to the front as the
                    // stored item rather than the new one, so the size stays the same.
                    val takeIf = recentEmoji.find { item.codePoint.lowercase() == it.codePoint.lowercase() }
                    takeIf?.let {
                        recentEmoji.remove(takeIf)
                        recentEmoji.addFirst(takeIf)
                        saveRecentlyEmoji(context, recentEmojis!!)
                        val messageStr = if (isNeedUpdateUI) {
                            "addRecentlyEmoji"
                        } else {
                            "addRecentlyEmojiWithNotUpdateUI"
                        }
                        LogUtil.writeInfo("addRecentlyEmoji", messageStr)
                        _emojiData.emit(Pair(recentEmoji, messageStr))
                    } ?:let{
                        // A new emoji fills a full list by dropping the oldest: 24 items lose the
                        // last before the new one goes first, staying at 24.
                        if (recentEmoji.size == 24) {
                            recentEmoji.removeLast()
                        }
                        recentEmoji.addFirst(item)
                        saveRecentlyEmoji(context, recentEmojis!!)
                        val messageStr = if (isNeedUpdateUI) {
                            "addRecentlyEmoji"
                        } else {
                            "addRecentlyEmojiWithNotUpdateUI"
                        }
                        LogUtil.writeInfo("addRecentlyEmoji", messageStr)
                        _emojiData.emit(Pair(recentEmoji, messageStr))
                    }
                }
            }
        }
    }

    fun init(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            EmojiParser.initEmojiData(context)
            // Only the first value of the preference is read, and a missing key is treated as
            // empty.
            val list = Preferences.recentlyEmojiList(context).data.first().let { pref ->
                val recentlyEmojiListStr = pref[Preferences.RECENTLY_EMOJI_KEY].orEmpty()
                // Each "@"-separated codePoint goes through toStringBuilder; null results are
                // dropped, and items are tagged with EmojiType.Recently.name.
                recentlyEmojiListStr.split("@").mapIndexed {index, recentlyEmojiItem->
                    recentlyEmojiItem.toStringBuilder()?.let {
                        EmojiItem(
                            type = EmojiType.Recently.name,
                            codePoint = recentlyEmojiItem,
                            emojiText = it
                        )
                    }
                }.filterNotNull()
            }
            LogUtil.writeString(list)
            withContext(Dispatchers.Main){
                _emojiData.emit(Pair(list, "init"))
            }
        }
    }

    companion object

}
