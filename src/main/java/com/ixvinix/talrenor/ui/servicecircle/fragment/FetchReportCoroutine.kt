/*
 * Fetches one interval's report through ServiceCircleApiProcessor and turns the JSON reply into a
 * CelebrityReportFragment.Report, or returns null when it cannot. QueryReportCoroutine wraps that
 * call as a suspend lambda that takes a CoroutineScope but does not use it.
 */
package com.ixvinix.talrenor.ui.servicecircle.fragment

import com.ixvinix.talrenor.api.ServiceCircleApiProcessor
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

fun fetchReport(
    fragment: CelebrityReportFragment,
    userId: String,
    fromYmd: String,
    toYmd: String
): CelebrityReportFragment.Report? {
    try {
        // Without an attached context the let block is skipped, and the function falls through to
        // the null return.
        fragment.context?.let {
            val response = ServiceCircleApiProcessor.getReport(it, userId, fromYmd, toYmd)
            val jObject = JSONObject(response)
            // optString and optInt give an empty string or 0 for a missing key, so a sparse reply
            // still builds a Report; for example, a reply with no addedFans key yields addedFans =
            // 0.
            return CelebrityReportFragment.Report(
                    code = jObject.optString("result"),
                    text = jObject.optString("text"),
                    totalFans = jObject.optInt("totalFans"),
                    addedFans = jObject.optInt("addedFans"),
                    deletedFans = jObject.optInt("deletedFans"),
                    msgCnt = jObject.optInt("msgCnt"),
                    totalUniqueUserCnt = jObject.optInt("totalUniqueUserCnt"),
                    totalUserCnt = jObject.optInt("totalUserCnt"),
                    totalUniqueReadUserCnt = jObject.optInt("totalUniqueReadUserCnt"),
                    totalReadUserCnt = jObject.optInt("totalReadUserCnt"),
                    totalReadRate = jObject.optString("totalReadRate"))
        }
    } catch (e: Exception) {
        // Request failures and JSON parse errors are both logged here, and then the null below is
        // returned.
        Log.e("fetchReport", e.message, e)
    }
    return null
}

/** The report query of one interval as a coroutine body (fetchReport). */
class QueryReportCoroutine(
    private val fragment: CelebrityReportFragment,
    private val userId: String,
    private val fromYmd: String,
    private val toYmd: String
) : suspend (CoroutineScope) -> CelebrityReportFragment.Report? {

    /**
     * Only the constructor values are forwarded; the scope argument is ignored.
     */
    override suspend fun invoke(scope: CoroutineScope) = fetchReport(fragment, userId, fromYmd, toYmd)
}
