package schedule

import app.schedule.CampaignCoroutine
import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.ScheduleCampaignListFragment

/**
 * The campaign list's query of one tab (action "present" or "history"): the server's reply, or
 * the error reply when it cannot be had. syncCache first fetches the account's info again.
 */
class CampaignQueryTask(
    private val fragment: ScheduleCampaignListFragment,
    private val action: String,
    private val syncCache: Boolean
) {
    suspend operator fun invoke(): String = CampaignCoroutine().loadCampaignList(fragment, action, syncCache)
}
