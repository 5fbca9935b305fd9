/*
 * Lists the friend filter choices, each holding the string resource id for its label.
 */
package com.ixvinix.talrenor.ui.friend.component

import androidx.annotation.StringRes
import com.talrenor.R

enum class FriendFilterType(@StringRes val displayString: Int) {

    ALL(R.string.filterTypeAll),
    CELEBRITY(R.string.filterTypeCele),
    FRIEND(R.string.filterTypeFriend),

}
