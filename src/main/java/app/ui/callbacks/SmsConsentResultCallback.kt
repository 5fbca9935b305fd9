package app.ui.callbacks

import android.app.Activity
import callbacks.PermissionRequester

// Shared implementation of several single-method library callbacks; kind selects the variant.
// The other interfaces the shrinker had merged in here (compose colour spaces, text inclusion,
// visual transformation, constraint-layout easing, media3 listener events, gain, cache keys and
// extractor loading) are the libraries' own; only the app's SMS consent result stays.
class SmsConsentResultCallback(@JvmField val kind: Int) : androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult> {

    // Hands the SMS text from the SMS retriever consent result to the pending callback.
    override fun onActivityResult(activityResult: androidx.activity.result.ActivityResult) {
        when (this.kind) {
            0 -> {
                val resultCode = activityResult.resultCode
                val data = activityResult.data
                // Only a RESULT_OK result is handled. A denied or cancelled consent reports
                // nothing, so the pending callback gets neither success nor failure.
                if (resultCode == Activity.RESULT_OK) {
                    val message: String? = data?.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE")
                    // A null intent, a missing extra and an empty message are all treated as
                    // failure.
                    if (!message.isNullOrEmpty()) {
                        // The callback is read at delivery time, so a resend that cleared it in
                        // between drops this result without notice.
                        PermissionRequester.resultCallback?.onSuccess(message)
                    } else {
                        PermissionRequester.resultCallback?.onFailure()
                    }
                }
            }
            else -> {
                val resultCode = activityResult.resultCode
                val data = activityResult.data
                // This branch does the same as kind 0 and differs only in which screen's companion
                // it touches.
                if (resultCode == Activity.RESULT_OK) {
                    val message: String? = data?.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE")
                    if (!message.isNullOrEmpty()) {
                        PermissionRequester.resultCallback?.onSuccess(message)
                    } else {
                        PermissionRequester.resultCallback?.onFailure()
                    }
                }
            }
        }
    }
}
