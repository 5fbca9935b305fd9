package app.util

/** Names as the server's XML gives them, without the line breaks around them. */
object NameUtils {
    @JvmStatic
    fun normalize(text: String?): String? = text?.replace(Regex("[\\r\\n]+"), "")?.trim()
}
