/*
 * Shows the progress view, fetches url on the IO dispatcher through ApiUtil.get, then refreshes
 * the activity with EnterpriseIsolationHelper.updateUI and reports problems in an alert dialog,
 * keeping all view changes on the main dispatcher.
 */
package app.enterprise.ui

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import com.talrenor.R
import com.ixvinix.talrenor.ui.enterprise.component.EnterpriseIsolationHelper
import com.ixvinix.talrenor.ui.servicecircle.component.ApiResult
import com.ixvinix.talrenor.ui.servicecircle.component.ApiUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object EnterpriseIsolationCheck {

    suspend fun check(
        progress: ViewGroup?,
        activity: ComponentActivity,
        url: String,
    ) {
        // The work runs in the caller's coroutine, so check returns once the request
        // completes.
        withContext(Dispatchers.Main) {
            // The result is assigned inside the IO lambda, which captures and writes this var, so
            // Kotlin cannot smart-cast it afterwards; that is why the checks below use !!.
            var apiReturnResult: ApiResult? = null
            progress?.visibility = View.VISIBLE

            withContext(Dispatchers.IO) {
                apiReturnResult = ApiUtil.get(activity, url)
            }
            // updateUI runs before the result is inspected, whether the request succeeded, failed
            // or returned null.
            EnterpriseIsolationHelper.updateUI(activity)

            progress?.visibility = View.GONE

            if (apiReturnResult != null) {
                if (!apiReturnResult!!.isSuccess) {
                    EnterpriseIsolationHelper.showAlertDialog(activity, apiReturnResult!!.text)
                }
            } else{
                val tips = activity.getString(R.string.connection_fail_retry)
                EnterpriseIsolationHelper.showAlertDialog(activity, tips)
            }
        }
    }
}
