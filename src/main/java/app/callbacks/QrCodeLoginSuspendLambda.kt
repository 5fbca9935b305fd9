/*
 * Runs the fragment's QR authorization with its auth and secret values, showing the progress
 * indicator before the call and hiding it afterwards.
 */
package app.callbacks

import android.text.TextUtils
import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.ui.more.fragment.QrCodeLoginFragment
import kotlinx.coroutines.CoroutineScope

class QrCodeLoginSuspendLambda(
    private val fragment: QrCodeLoginFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p1: CoroutineScope) {
        fragment.setProgressDialogVisible(View.VISIBLE)
        val result: String? = fragment.qrAuth(fragment.auth, fragment.secret)
        fragment.setProgressDialogVisible(View.GONE)
        // A null or empty result shows nothing. "00" shows the login-success text, and any other
        // result is shown as the alert message.
        if (!TextUtils.isEmpty(result)) {
            if ("00" == result) {
                fragment.showAlertDialog(fragment.activity?.getString(R.string.login_success_message).toString())
            } else {
                fragment.showAlertDialog(result!!)
            }
        }
    }
}
