package app.sticker.util

import android.text.TextUtils
import android.view.inputmethod.EditorInfo

import androidx.emoji2.text.EmojiCompat

/**
 * 判斷字串是否為一個完整的 Emoji，以 EmojiCompat 判斷是否存在於官方列表
 */
fun CharSequence?.isSingleEmoji(): Boolean {
    // Returns false when EmojiCompat is not configured or reports no metadata version.
    if (EmojiCompat.isConfigured()) {
        val editorInfo = EditorInfo()
        EmojiCompat.get().updateEditorInfo(editorInfo)
        val emojiMetadataVersion = editorInfo.extras?.get("android.support.text.emoji.emojiCompat_metadataVersion") as? Int

        if (emojiMetadataVersion != null) {
            if (EmojiCompat.get().getEmojiMatch(this ?: return false, emojiMetadataVersion) == EmojiCompat.EMOJI_SUPPORTED) {
                return true
            }
        }
    }

    return false
}

/** Parses space separated hex code points; returns them only if they form a single emoji. */
fun String.toEmoji(): StringBuilder? {
    if (!TextUtils.isEmpty(this)) {
        // Each space-separated part is one hex code point. For example, "1F600" yields U+1F600.
        // Consecutive spaces produce an empty part, which fails to parse and returns null.
        val parts = split(" ")
        val builder = StringBuilder()
        if (parts.isEmpty()) {
            try {
                builder.appendCodePoint(toInt(16))
            } catch (e: NumberFormatException) {
                return null
            }
        } else {
            for (part in parts) {
                try {
                    builder.appendCodePoint(part.toInt(16))
                } catch (e: NumberFormatException) {
                    return null
                }
            }
        }
        // Code points that parse but do not form one supported emoji also return null.
        if (builder.isSingleEmoji()) {
            return builder
        }
    }
    return null
}
