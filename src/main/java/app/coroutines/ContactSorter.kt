package app.coroutines

import android.content.Context
import app.chat.Member

/**
 * Orders members by display name with the app's name collation (Member.compareByName): null
 * members first, then named members, then members without a name. Usable as a Comparator and as
 * a comparison function. The sort index callers pass names the key they sort by; every index
 * sorts by the display name.
 */
class ContactSorter @JvmOverloads constructor(
    private val context: Context,
    val sortIndex: Int = SORT_INDEX_DISPLAYNAME_ONLY_F,
) : Comparator<Member?>, (Member?, Member?) -> Int {

    override fun compare(a: Member?, b: Member?): Int = when {
        a == null && b == null -> 0
        a == null -> -1
        b == null -> 1
        else -> a.compareByName(context, b)
    }

    override fun invoke(a: Member?, b: Member?): Int = compare(a, b)

    companion object {
        const val SORT_INDEX_DISPLAYNAME_ONLY_F = 0

        /** The key a member sorts under for the given index: its display name, "" when it has none. */
        @JvmStatic
        fun map(context: Context, member: Member, sortIndex: Int): String = member.displayName ?: ""
    }
}
