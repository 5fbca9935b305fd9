package com.ixvinix.talrenor.ui.celebrity.vm

import android.content.Context
import com.ixvinix.talrenor.api.ServiceCircleApiProcessor
import java.lang.ref.WeakReference

/**
 * The first page of the official-account list: the server's reply to the "default" query (the
 * classes and the newest accounts), or null when the context is gone or the call fails.
 */
class CelebrityQueryFetcher(private val context: WeakReference<Context>) {

    fun asyncLoad(): String? {
        val context = context.get() ?: return null
        return ServiceCircleApiProcessor.requestCelebrities(context, ServiceCircleApiProcessor.ACTION_DEFAULT, null, null, null, null)
    }
}
