package collation

import android.content.Context
import app.util.AppUtils

/** Section keys of name lists (friend choosers, contacts). */
object CollationUtils {

    /**
     * The section a name belongs to, from its first character (upper-cased by the caller): the
     * Bopomofo or Pinyin title of a Chinese character, the letter itself for A to Z, else "#".
     */
    @JvmStatic
    fun collationKey(context: Context, firstChar: String): String = AppUtils.getLetterKey(context, firstChar)
}
