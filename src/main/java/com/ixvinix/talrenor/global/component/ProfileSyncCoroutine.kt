/*
 * Runs one of two sync jobs on Dispatchers.IO, chosen by flag, building its helper from the given
 * context and dispatcher on the caller's thread first.
 */
package com.ixvinix.talrenor.global.component

import android.content.Context
import app.chat.session.BulletinCache
import app.chat2.ChatDispatcher
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun syncProfileCoroutine(
    flag: Int,
    context: Context,
    dispatcher: ChatDispatcher?
) {
    // Only 0 runs the profile sync; every other value, negative ones included, refreshes the
    // bulletin cache.
    when (flag) {
        0 -> {
            val syncer = UserProfileSync(context, dispatcher)
            withContext(Dispatchers.IO) {
                UserInfoApiProcessor.syncUserProfile(syncer)
            }
        } else -> {
            val syncer = BulletinCache(context,dispatcher)
            withContext(Dispatchers.IO) {
                syncer.updateThreeDaysBulletin()
            }
        } }
}
