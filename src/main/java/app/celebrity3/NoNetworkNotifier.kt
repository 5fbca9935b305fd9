/*
 * Looks up the no-network message and hands it to the onMessage callback.
 */
package app.celebrity3

import android.content.Context

import com.talrenor.R

private suspend fun notifyNoNetwork(
    context: Context, onMessage: (message: String) -> Unit
) {
    onMessage(
        context.getString(R.string.noNetwork)
    )
}
