/*
 * Builds the pager of an AllInOnePagerFragment from its type list, moves to a starting page and
 * sets the indicator. A null type list returns early, so the adapter, the indicator and firstLoad
 * all stay as they were.
 */
package app.friend.ui

import com.ixvinix.talrenor.ui.friend.adapter.AllInOneStatePagerAdapter
import com.ixvinix.talrenor.ui.friend.fragment.AllInOnePagerFragment

class AllInOneTypeLoader(private val fragment: AllInOnePagerFragment) {

    suspend fun load() {
        val typeList = fragment.getAllInOneTypeList() ?: return

        with (fragment.binding) {
            viewPager.adapter = AllInOneStatePagerAdapter(fragment, typeList)

            var indicatorVisibility = true

            // Only the first entry decides the mode. An empty list keeps the indicator visible,
            // and an OtherMember at index 0 with a live celebrity hides it.
            if (typeList.isNotEmpty()) {
                val userType = typeList[0]
                val isLiveMember =
                    userType is AllInOneStatePagerAdapter.AllInOneType.OtherMember && userType.member.hasLiveCelebrity()

                // On the first load, move to the page of the fragment's own user
                if (isLiveMember && fragment.firstLoad) {
                    val index = typeList.indexOfFirst {
                        it is AllInOneStatePagerAdapter.AllInOneType.OtherMember &&
                                it.member.hasLiveCelebrity() &&
                                it.member.userId == fragment.userId
                    }

                    // indexOfFirst gives -1 when no live entry matches userId, so the pager stays
                    // on page 0.
                    if (index != -1) {
                        viewPager.setCurrentItem(index, false)
                    }
                }

                indicatorVisibility = !isLiveMember
            }

            fragment.setIndicator(indicatorVisibility)
            fragment.firstLoad = false
        }
    }
}
