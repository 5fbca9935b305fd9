/*
 * Looks up a callee on the PBX and hands the result to the in-call view model, choosing one of two
 * paths by mode. Mode 0 builds a form post itself from the VoipUser's account, address-book and
 * session fields. Any other mode delegates to VoipCallHelper.queryPbxCallee with the phone number.
 * Both paths turn the raw response into a code with processPbxResponse before calling the view
 * model. run is not suspending, so the network work happens on the calling thread.
 */
package app.task

import android.content.Context
import android.text.TextUtils
import app.chatroom.history.VoipCallHelper
import app.util.AppUtils
import com.talrenor.R
import com.ixvinix.talrenor.global.component.HttpProcessor
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.voip.component.VoipUser
import com.ixvinix.talrenor.ui.voip.viewmodel.InCallFragmentViewModel
import java.util.HashMap

class PbxCalleeQueryFlow(
    private val mode: Int,
    private val context: Context,
    private val user: VoipUser,
    private val viewModel: InCallFragmentViewModel
) {
    fun run() {
        when (mode) {
            0 -> {
                val helper = VoipCallHelper.getInstance()
                var response: String? = null
                // Locking on the VoipCallHelper singleton makes concurrent mode-0 queries run one
                // at a time.
                synchronized(helper) {
                    run {
                        try {
                            if (!AppUtils.waitUntilAppVisible(context)) {
                                response = VoipCallHelper.noNetworkResponse(context)
                                // return@run leaves only the run block, so the no-network response
                                // still goes through processPbxResponse and on to the view model
                                // below.
                                return@run
                            }

                            val euserId = user.enterpriseAccountId
                            // The callee's user id is sent only for isMPlusUser users.
                            val calleeUserId = if (user.isMPlusUser) user.userId else ""
                            val empNo = user.addressBookEmoNo
                            val email = user.addressBookEmail
                            val url = "${ServerUrls.getEaBaseUrl()}queryPbxCallee"
                            val lang = AppPreferences2.getLanguage()
                            val data = HashMap<String, String>()
                            data["muserId"] = AppPreferences2.getUserId()
                            data["euserId"] = euserId
                            data["calleeUserId"] = calleeUserId
                            data["sessionId"] = AppPreferences2.getSessionId()
                            data["calleeEmpNo"] = empNo
                            data["calleeEmail"] = email
                            data["lang"] = lang

                            response = HttpProcessor.post(url, data)
                            // A null or empty reply is replaced with an error response carrying
                            // the serverError text.
                            if (TextUtils.isEmpty(response)) {
                                response = VoipCallHelper.errorResponse(context.getString(R.string.serverError))
                            }

                        } catch (e: Exception) {
                            response = VoipCallHelper.errorResponse(context.getString(R.string.serverError))
                        }
                    }
                }

                val code = VoipCallHelper.getInstance().processPbxResponse(response)
                // response holds an error response when an exception was caught inside the block,
                // so the not-null assertion holds here.
                viewModel.processPbxCalleeResponse(user, code, response!!)
            }
            else -> {
                val calleeResponse = VoipCallHelper.getInstance().queryPbxCallee(context, user.enterpriseAccountId, user.phoneNumber)
                val code = VoipCallHelper.getInstance().processPbxResponse(calleeResponse)

                // Unlike mode 0, this path also passes context to the view model and hands over
                // calleeResponse as queryPbxCallee returned it.
                viewModel.processPbxCalleeByExtResponse(context, user, code, calleeResponse)
            }
        }
    }
}
