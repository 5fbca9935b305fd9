/*
 * Drives an ApiCoroutineTask through onPreExecute, doInBackground and onPostExecute and reports
 * its outcome to a flow collector. Separately, it routes a redemption step through
 * SoltaRelOperationHelper behind a progress dialog. For code 0, run emits a CodeResult before
 * onPostExecute and an ApiCallback after it, so collectors see two values.
 */
package app.chatroom.history

import android.content.Context
import app.chat.ChatRoom
import com.ixvinix.talrenor.api.ApiCoroutineTask
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.soltarel.component.SoltaRelOperationHelper
import app.push.notify.NotificationHandler
import kotlinx.coroutines.flow.FlowCollector

internal class PushTokenFlow(
    private val task: ApiCoroutineTask,
    private val context: Context,
    private val eaId: String?,
) {

    suspend fun run(collector: FlowCollector<Any?>): Any? {
        try {
            task.onPreExecute(context)
            // The background step gets the application context while onPreExecute got the caller's
            // context, and its result is converted to an Int code.
            val resultCode = task.doInBackground(context.applicationContext, eaId).toInt()
            if (resultCode == 0) {
                collector.emit(CodeResult(resultCode, task.message))
            }
            task.onPostExecute(eaId, resultCode)
            // Any nonzero code becomes a FailureResult carrying the task's callBack; exceptions
            // emit nothing and are rethrown to the caller.
            if (resultCode == 0) collector.emit(ApiCallback(task.message)) else collector.emit(FailureResult(resultCode, task.callBack))
        } catch (e: Exception) {
            LogUtil.dateFormat
            e.message
            throw e
        }
        return Unit
    }

    suspend fun redeemFlow(helper: SoltaRelOperationHelper, msg: ChatRoom?, currentStep: Int): Any? {
        helper.showProgressDialog()
        when {
            // Step 2, or no bound account, routes to checkAccount with target step 2 before a
            // redeem is tried.
            currentStep == 2 || !NotificationHandler.getInstance().hasBoundAccount(context) -> {
                helper.checkAccount(context, 2, currentStep, eaId, msg)
                helper.dismissProgressDialog()
            }

            // Redeem runs only with a non-empty eaId; otherwise the dialog is just closed.
            eaId?.isNotEmpty() == true -> {
                helper.redeem(context, eaId, msg)
                helper.dismissProgressDialog()
            }

            else -> helper.dismissProgressDialog()
        }
        return Unit
    }
}
