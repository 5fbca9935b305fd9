/*
 * Pairs a member with a list position and builds the "userId-position" key used by the head-shot
 * loader.
 */
package com.ixvinix.talrenor.ui.bulletin.component

import app.chat.Member

data class HeadShotItem(
    val member: Member,
    val position: Int
) {
    companion object {
        internal fun getHeadShotKey(member: Member, position: Int) = "${member.userId}-$position"
    }
}
