/*
 * Passes the localized API-failure message to the onMessage callback.
 */
package app.celebrity3

import android.content.Context

import com.talrenor.R

private suspend fun notifyApiFailure(
    context: Context, onMessage: (message: String) -> Unit
) {
    onMessage(context.getString(R.string.call_api_failed_msg))
}
