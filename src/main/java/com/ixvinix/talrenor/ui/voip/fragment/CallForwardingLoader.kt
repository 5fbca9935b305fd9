/*
 * Reports whether any call forwarding is active by querying each type in a fixed order: always,
 * busy, no answer, not reachable.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.content.Context
import app.chatroom.history.AccountSettingResult

class CallForwardingLoader(val fragment: CloudPbxAccountSettingFragment, val context: Context) {

    // Queries the forwarding types in turn until one reports active; a failed request ends with false
    suspend fun load(): Boolean {
        // Written only by the callbacks handed to handleResultDefault, so it stays false until
        // some query reports active.
        var forwardingFound = false

        val result = fragment.getCallForwardingAlways(context)
        fragment.handleResultDefault(result) {
            forwardingFound = it
        }
        // Any non-Success result ends the chain with false, even if later types were never asked.
        if (result !is Success<*>) return false

        // Later queries run only while nothing is found, so a true from always sends just one
        // request.
        if (!forwardingFound) {
            val result2 = fragment.getCallForwardingBusy(context)
            fragment.handleResultDefault(result2) {
                forwardingFound = it
            }
            if (result2 !is Success<*>) return false
        }

        if (!forwardingFound) {
            val result3 = fragment.getCallForwardingNoAnswer(context)
            fragment.handleResultDefault(result3) {
                forwardingFound = it
            }
            if (result3 !is Success<*>) return false
        }

        if (!forwardingFound) {
            val result4 = fragment.getCallForwardingNotReachable(context)
            fragment.handleResultDefault(result4) {
                forwardingFound = it
            }
            if (result4 !is Success<*>) return false
        }

        return forwardingFound
    }
}
