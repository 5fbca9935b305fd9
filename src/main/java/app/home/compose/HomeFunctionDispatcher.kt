/*
 * Maps an index and an optional argument to an action for the home page. Index 0 builds a view
 * model from the fragment's context, and any other index treats the argument as a FunctionCell and
 * opens the screen or flow that matches its name. Callers choose the behaviour once, at
 * construction.
 */
package app.home.compose

import com.ixvinix.talrenor.preference.CelebrityPreferences
import com.ixvinix.talrenor.ui.celebrity.fragment.CelebrityListFragment
import com.ixvinix.talrenor.ui.home.fragment.HomePageFragment
import com.ixvinix.talrenor.ui.more.fragment.WebClientFragment
import com.ixvinix.talrenor.ui.more.viewmodel.MorePageFragmentViewModel
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.AccountManagementFragment
import com.ixvinix.talrenor.ui.schedule.fragment.ScheduleListFragment
import chat.FunctionCell
import java.lang.ref.WeakReference

class HomeFunctionDispatcher(
    private val fragment: HomePageFragment,
    private val index: Int,
) : (Any?) -> Any? {
    override fun invoke(param: Any?): Any? {
        return when (index) {
            // Index 0 ignores param. The view model gets the preferences instance and a weak
            // reference to the application context, not to the fragment. requireContext throws if
            // the fragment is not attached.
            0 -> MorePageFragmentViewModel(
                CelebrityPreferences.getInstance(fragment.requireContext()),
                WeakReference(fragment.requireContext().applicationContext)
            )
            else -> {
                // A null or non-FunctionCell argument makes this cast throw. A name with no
                // matching entry falls through to Unit, so nothing opens.
                val function = param as FunctionCell
                val item = function.name
                when (item) {
                    "SERVICE_CIRCLE" -> fragment.openServiceCircleManagement()
                    "FANS_CHAT_ROOM" -> fragment.openFansChatRoom()
                    "CLOUD_PBX_SETTING" -> fragment.openCPBXSetting()
                    "GIFT_PLUS" -> fragment.openGitPlus()
                    "WEB_CLIENT" -> fragment.navigate(WebClientFragment::class, null)
                    "COOL" -> fragment.openStickerPlus()
                    "CELEB" -> fragment.navigate(CelebrityListFragment::class, null)
                    "SCHEDULE" -> fragment.navigate(ScheduleListFragment::class, null)
                    "FREE_SWITCH_SETTING" -> fragment.openFreeSwitchSetting()
                    "MPLUS_PAY" -> fragment.navigate(AccountManagementFragment::class, null)
                    else -> Unit
                }
            }
        }
    }
}
