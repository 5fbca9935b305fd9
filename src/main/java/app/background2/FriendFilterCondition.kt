/*
 * Pairs a friend filter type with an optional search query as one condition.
 */
package app.background2

import com.ixvinix.talrenor.ui.friend.component.FriendFilterType

data class FriendFilterCondition( val filter: FriendFilterType,val query: String?) {
    override fun toString(): String = "Condition(filter=$filter, query=$query)"
}
