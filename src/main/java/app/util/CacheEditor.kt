package app.util

import java.io.Serializable
import java.util.regex.Pattern

// Also used as state holder by the ping line parser: written keeps the PING target,
// entry an address to compare with, done marks that a reply was seen.
class CacheEditor() {

    var done: Boolean = false
    var cache: Any? = null
    var entry: Any? = null
    var written: Serializable? = null

    companion object {
        fun extractBetween(editor: CacheEditor, source: String, head: String, tail: String): String? {
            // Only an empty source returns null early; a pattern with no match returns null too.
            if (source.length == 0) {
                return null
            }
            // head and tail are regex text, so callers escape special characters such as "(". The
            // greedy group runs to the last tail in the line.
            val matcher = Pattern.compile(head + "(.+)" + tail).matcher(source)
            return if (matcher.find()) {
                matcher.group(1)
            } else null
        }

        fun extractIpAddress(editor: CacheEditor, cache: String?): String? {
            var res : String? = null
            if (cache.isNullOrEmpty()) {
                return null
            }
            // The last IPv4 address in the text wins
            val matcher = Pattern.compile("\\b\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\b")
                .matcher(cache)
            while (matcher.find()) {
                res = matcher.group()
            }
            return res
        }
    }
}
