package com.ixvinix.talrenor.ui.celebrity.vm

import android.content.Context
import app.account.MemberManager
import java.lang.ref.WeakReference

/**
 * The user's relation to the accounts of the list, read from the local members: whom the user
 * has as a friend and whom the user blocked (user ids). Null when the context is gone.
 */
class ServiceCircleStatusFetcher(private val context: WeakReference<Context>) {

    class Status(val friends: List<String>, val blocks: List<String>)

    /** The members are read from the database each time; the flag the caller passes is not used. */
    fun asyncLoad(cached: Boolean): Status? {
        val context = context.get() ?: return null
        val memberManager = MemberManager.getInstance()
        val friends = memberManager.loadFriends(context).mapNotNull { it.userId }
        return Status(friends, memberManager.getBlockedUserIds(context).toList())
    }
}
