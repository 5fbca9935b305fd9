package playback

import android.content.Context

/**
 * Keeps, on the device, which run-once stickers the chat room has already played.
 */
object StickerPlayRecorder {
    private const val PREFS = "sticker_play_record"
    private const val KEY_PLAYED = "played"

    @JvmStatic
    fun recordPlayed(context: Context, stickerId: String?) {
        if (stickerId.isNullOrEmpty()) return
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val played = HashSet(prefs.getStringSet(KEY_PLAYED, emptySet()) ?: emptySet())
        if (played.add(stickerId)) {
            prefs.edit().putStringSet(KEY_PLAYED, played).apply()
        }
    }
}
