/*
 * Sends an encrypted password check for a conference query URL and posts the outcome to the view
 * model's verifyResult. verify joins the password and the current epoch seconds, encrypts that
 * with StringUtils, and calls manageBookingRtc with the "verifyUrlPwd" action. A parsed reply is
 * posted whatever its result code, with the raw reply attached. A null reply or a parse exception
 * posts code "90" with the serverError string.
 */
package conference

import android.content.Context
import com.talrenor.R
import com.ixvinix.talrenor.ui.servicecircle.component.ApiResult
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceParameter
import com.ixvinix.talrenor.ui.webrtc.viewmodel.InsurancePasswordViewModel
import app.chatroom.history.RtcRoomApi
import app.util.AppUtils
import crypto.StringUtils

class PasswordVerifier(
    private val queryUrl: String,
    private val password: String,
    private val context: Context,
    private val viewModel: InsurancePasswordViewModel,
) {
    suspend fun verify() {
        val times = AppUtils.getCurrentEpochSeconds()
        // The seconds value makes the plaintext change each second, so password abc at second 100
        // is encrypted as abc-100.
        val encrypted = StringUtils.encrypt("$password-$times")
        val request = RtcRoomApi.manageBookingRtc(context, "verifyUrlPwd", queryUrl, encrypted)

        if (null != request) {
            try {
                val conferenceParameter = ConferenceParameter(request)
                viewModel.verifyResult.postValue(
                    ApiResult(
                        conferenceParameter.resultCode,
                        conferenceParameter.text,
                    ).apply {
                        // Only the parsed path sets response; both error paths leave it unset.
                        response = request
                    },
                )
            } catch (ex: Exception) {
                viewModel.verifyResult.postValue(
                    ApiResult(
                        "90",
                        context.getString(R.string.serverError),
                    ),
                )
            }
        } else {
            viewModel.verifyResult.postValue(
                ApiResult(
                    "90",
                    context.getString(R.string.serverError),
                ),
            )
        }
    }
}
