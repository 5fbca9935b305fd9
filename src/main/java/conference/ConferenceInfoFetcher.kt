/*
 * Fetches conference details for a query URL and reports the outcome through the view model's
 * LiveData. fetch calls manageBookingRtc with no extra payload and parses the reply into a
 * ConferenceParameter. A result code of "00" posts only the name; any other code posts that code
 * and text to infoResult. A null reply or a parse exception both post code "90" with the
 * serverError string instead.
 */
package conference

import android.content.Context
import com.talrenor.R
import com.ixvinix.talrenor.ui.servicecircle.component.ApiResult
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceParameter
import com.ixvinix.talrenor.ui.webrtc.viewmodel.InsurancePasswordViewModel
import app.chatroom.history.RtcRoomApi

class ConferenceInfoFetcher(
    private val context: Context,
    private val queryUrl: String,
    private val viewModel: InsurancePasswordViewModel,
) {
    suspend fun fetch() {
        // The first string literal selects the action, while the queryUrl field is the value sent
        // with it.
        val request = RtcRoomApi.manageBookingRtc(context, "queryUrl", queryUrl, null)

        if (null != request) {
            try {
                val conferenceParameter = ConferenceParameter(request)
                // Only on "00" is infoResult left untouched, so observers of infoResult see
                // failures only.
                if ("00" == conferenceParameter.resultCode) {
                    viewModel.name.postValue(conferenceParameter.name)
                } else {
                    viewModel.infoResult.postValue(
                        ApiResult(
                            conferenceParameter.resultCode,
                            conferenceParameter.text,
                        ),
                    )
                }
            } catch (ex: Exception) {
                viewModel.infoResult.postValue(
                    ApiResult(
                        "90",
                        context.getString(R.string.serverError),
                    ),
                )
            }
        } else {
            viewModel.infoResult.postValue(
                ApiResult(
                    "90",
                    context.getString(R.string.serverError),
                ),
            )
        }
    }
}
