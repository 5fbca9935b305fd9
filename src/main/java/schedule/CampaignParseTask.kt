package schedule

import com.ixvinix.talrenor.ui.servicecircle.component.Campaign
import com.ixvinix.talrenor.utils.parser.ServiceCircleParser

/** The campaigns of a QueryCampaignList reply (none for a failed one). kind is kept from the caller. */
class CampaignParseTask(private val response: String?, private val kind: Int) {
    operator fun invoke(): ArrayList<Campaign> = ServiceCircleParser.parseCampaignList(response)
}
