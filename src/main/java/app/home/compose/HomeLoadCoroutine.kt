/*
 * Runs home-page loading work on a fragment, chosen by the type given at construction. Type 0
 * refreshes the gift count through the more-page view model and then loads the switch settings,
 * schedule data and fan unread count, in that order. Any other type only reloads the headshot.
 */
package app.home.compose

import com.ixvinix.talrenor.dbinfo.gift.GiftBox
import com.ixvinix.talrenor.ui.home.fragment.HomePageFragment
import kotlinx.coroutines.CoroutineScope

class HomeLoadCoroutine(
    fragment: HomePageFragment,
    type: Int
) :
    suspend (CoroutineScope) -> Unit {
    private val type: Int = type
    private val fragment: HomePageFragment = fragment

    /**
     * The scope argument is not read; every call goes straight to the fragment or its view models.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        when (type) {
            0 -> {
                fragment.morePageViewModel.getNewGiftCount(
                    GiftBox.getInstance(),
                    fragment.requireContext()
                )
                fragment.loadCPBXSetting()
                fragment.loadFreeSwitchSetting()
                fragment.loadScheduleData()
                fragment.loadFansUnreadCount()
            }
            else -> fragment.homePageViewModel.loadHeadshot()
        }
    }
}
