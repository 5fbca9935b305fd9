/*
 * Compares two Member objects by name when type is 0, or two Country objects for any other type,
 * with both comparisons using the context.
 */
package app.chatroom

import android.content.Context
import app.chat.Member
import com.ixvinix.talrenor.ui.register.component.Country

/**
 * Both elements must match the type; a null or an element of the other class makes the cast throw.
 */
class SortComparator(private val context: Context, private val type: Int): Comparator<Any> {
    override fun compare(o1: Any?, o2: Any?): Int {
        return when (type) {
            0 -> {
                // 群組person
                (o1 as Member).compareByName(context, o2 as Member)
            }
            else -> {
                // 電話country
                (o1 as Country).compareToWithContext(context, o2 as Country)
            }
        }
    }
}
