package datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

private val Context.recentlyEmojiStore by preferencesDataStore(name = "recently_emoji")

/** The app's DataStore files and their keys. */
object Preferences {
    /** Code points of the recently used emojis, joined by "@", newest first. */
    val RECENTLY_EMOJI_KEY = stringPreferencesKey("recently_emoji_list")

    fun recentlyEmojiList(context: Context): DataStore<androidx.datastore.preferences.core.Preferences> =
        context.applicationContext.recentlyEmojiStore
}
