package push

import android.content.Context
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * The app's own listener (not WorkManager's): once the push token was deleted, as the chat server
 * asks at login (option GCM), registers the device's new token with the app server.
 */
class TokenDeletionListener(val context: Context) : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        PushTokenProvider.register(context)
    }
}
