package push

import android.content.Context
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import com.ixvinix.talrenor.api.PushApiProcessor
import java.util.concurrent.TimeUnit

/**
 * This device's push (FCM) token, which the call servers use to ring it for incoming calls.
 */
object PushTokenProvider {
    /**
     * Asks Firebase Messaging for the token and waits up to 30 s, so it must run off the main
     * thread. Null when there is none to be had (no Firebase app, no network).
     */
    @JvmStatic
    fun getPushToken(context: Context): String? = try {
        Tasks.await(FirebaseMessaging.getInstance().token, 30, TimeUnit.SECONDS)
    } catch (e: Exception) {
        null
    }

    /** Sends the token to the app server (SetPushTokenID) on a thread of its own, when there is one. */
    @JvmStatic
    fun register(context: Context) {
        Thread {
            val token = getPushToken(context)
            if (token != null) {
                PushApiProcessor.setPushTokenID(context, token)
            }
        }.start()
    }
}
