/*
 * Fetches one page of bulletin search results for the keyword and publishes only the match count
 * to the view model's _searchTotalCount. isExactMatch picks queryBulletinList or
 * queryEABulletinList, and the response is parsed as JSON while holding the PlusResponseHandler
 * instance's lock. An empty or unreadable response emits 0.
 */
package app.bulletin.search

import android.content.Context
import android.text.TextUtils
import app.chatroom.history.BulletinApi
import com.ixvinix.talrenor.ui.bulletin.viewmodel.BulletinSearchListFragmentViewModel
import com.ixvinix.talrenor.utils.parser.PlusResponseHandler
import org.json.JSONObject

class SearchCountLoader(private val viewModelRef: BulletinSearchListFragmentViewModel, private val keyword: String, private val page: Int, private val isExactMatch: Boolean, private val activity: Context, private val mineMid: String) {

    suspend fun load() {
        val rePopData: String?
        if (isExactMatch) {
            rePopData = BulletinApi.getInstance().queryBulletinList(activity, page, mineMid, keyword)
        } else {
            rePopData = BulletinApi.getInstance().queryEABulletinList(activity, page, mineMid, keyword)
        }

        var count = 0
        synchronized(PlusResponseHandler.getInstance()) {
            try {
                if (!TextUtils.isEmpty(rePopData)) {
                    val json = JSONObject(rePopData)
                    val result = json.optString("result")
                    // Only a result of "00" takes matchRec, so {"result":"01","matchRec":5} still
                    // emits 0, and optInt gives 0 when matchRec is missing.
                    if (result == "00") {
                        count = json.optInt("matchRec")
                    }
                }
            } catch (ex: Exception) {
                // an unreadable response leaves the count at 0
            }
        }

        // An empty or failed response still reaches this line and emits 0.
        viewModelRef._searchTotalCount.emit(count)
    }
}
