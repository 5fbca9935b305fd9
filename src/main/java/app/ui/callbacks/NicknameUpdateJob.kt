/*
 * Runs the updateNickname API call for the fragment and bridges its callbacks into a one-shot
 * flow. Success emits HistorySuccess, an error emits HistoryError with the server's text, and
 * either one closes the flow. DispatchCollector mode 1 collects the result, and the function
 * suspends until the flow closes.
 */
package app.ui.callbacks

import android.view.View
import app.chatroom.history.ApiCallback
import app.chatroom.history.HistoryError
import app.chatroom.history.HistoryResult
import app.chatroom.history.HistorySuccess
import com.talrenor.R
import com.ixvinix.talrenor.api.ApiCoroutineTask
import com.ixvinix.talrenor.ui.register.fragment.NickNameRegisterSettingFragment
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow

suspend fun NicknameUpdateJob(
    view: View?,
    token: String,
    fragment: NickNameRegisterSettingFragment
) {
    callbackFlow<HistoryResult> {
        // A null view throws here before any request starts.
        ApiCoroutineTask(view!!.context.resources.getString(R.string.proccessing), object : ApiCallback {
            override fun doInBackground(status: Int, list: ArrayList<String>) {}

            override fun onSuccess(list: ArrayList<String>) {
                trySend(HistorySuccess)
                close()
            }

            // The results list starts with the method name; the server's text follows it.
            override fun onError(status: Int, list: ArrayList<String>) {
                trySend(HistoryError(list.getOrNull(1)))
                close()
            }
        }, true, token).execute(fragment, "updateNickname")
        // Keeps the producer alive until a callback calls close; callbackFlow fails if its block
        // returns without it.
        awaitClose()
    }.collect(DispatchCollector(fragment, 1))
}
