/*
 * Runs the Cloud PBX password reset from a coroutine: it shows the progress layout, fetches the
 * password on the IO dispatcher, hides the progress, then either reports success, records the
 * reset time and starts the request countdown, or shows the error message.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.preference.AppPreferences
import app.chatroom.history.ErrorResult
import app.chatroom.history.Success
import app.ui.callbacks.HeartbeatTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runForgetPassword(fragment: CloudPbxForgetPasswordFragment) {
    fragment.binding.progressLayout.visibility = View.VISIBLE
    // The caller must be on the main thread, because views are changed both before and after this
    // switch to IO and withContext returns to the caller's dispatcher.
    val result = withContext(Dispatchers.IO) {
        HeartbeatTask().fetchCpbxPassword(fragment.requireContext(), fragment)
    }

    fragment.binding.progressLayout.visibility = View.GONE
    // A result that is neither Success nor ErrorResult only hides the progress and shows nothing.
    if (result is Success<*>) {
        fragment.showAlertDialog(fragment.activity?.getString(R.string.reset_pwd_success), true)

        // 儲存重設密碼時間
        fragment.forgetPassword(fragment.requireContext())

        fragment.countdownRequestAPI()
    } else if (result is ErrorResult) {
        fragment.showAlertDialog(result.message, false)
    }
}
