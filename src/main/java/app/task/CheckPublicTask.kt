/*
 * Runs one binding check through FreeSwitchApiClient and reports it on the view model's
 * checkPublicFlow: Processing first, then either the client's own result or a Fail with the
 * localized failure text.
 */
package app.task

import android.content.Context
import com.google.gson.Gson
import com.talrenor.R
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.ui.voip.component.FreeSwitchApiResult
import com.ixvinix.talrenor.ui.voip.viewmodel.FreeSwitchLoginFragmentViewModel
import app.chatroom.history.FreeSwitchApiClient

class CheckPublicTask(
    private val model: FreeSwitchLoginFragmentViewModel,
    private val eaId: String,
    private val domain: String,
    private val extension: String
) {

    suspend fun execute() {
        // When the reference yields no Context, the task returns before emitting anything, so
        // collectors never see a Processing state.
        val context = model.reference.get() as Context? ?: return

        model.checkPublicFlow.emit(FreeSwitchApiResult.Processing)

        val serverUrl = ServerUrls.getBaseUrl()
        val gson = Gson()

        try {
            val apiResult = FreeSwitchApiClient.requestFreeSwitchBinding(eaId, domain, extension, "0")
            // Handle result or fallback
            if (apiResult != null) {
                model.checkPublicFlow.emit(apiResult)
            } else {
                model.checkPublicFlow.emit(FreeSwitchApiResult.Fail(context.getString(R.string.call_api_failed_msg)))
            }
        } catch (e: Exception) {
            // A thrown exception and a null result produce the same Fail message.
            model.checkPublicFlow.emit(FreeSwitchApiResult.Fail(context.getString(R.string.call_api_failed_msg)))
        }
    }
}
