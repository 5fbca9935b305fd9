package com.ixvinix.talrenor.utils.parser

import android.content.Context
import com.ixvinix.talrenor.api.UserInfoApiProcessor

/**
 * Tells the server, off the calling thread, the contact state of members: "userId,contactId"
 * entries joined by "@" (contact id -1 for a member that is gone), through the same update the
 * contact upload uses. kind 0 is the only job the parsers start.
 */
class MemberStatusThread(private val context: Context, private val kind: Int, private val entries: String) :
    Thread("updateMemberStatusThread") {

    override fun run() {
        try {
            UserInfoApiProcessor.updateContact(context, ArrayList(), ArrayList(), entries)
        } catch (e: Exception) {
        }
    }
}
