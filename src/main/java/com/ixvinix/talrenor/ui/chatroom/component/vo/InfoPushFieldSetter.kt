/*
 * Dispatches on id to one two-argument operation. Id 10 returns the name of the
 * ChatRoomBackgroundItem passed second. Every other id, listed or not, stores the second argument
 * as a String into one InfoPushObject field and returns Unit.
 */
package com.ixvinix.talrenor.ui.chatroom.component.vo

import com.ixvinix.talrenor.ui.more.component.ChatRoomBackgroundItem

class InfoPushFieldSetter(val id: Int): Function2<Any?, Any?, Any?> {
    /**
     * A wrong type, or a null where a String is cast, makes the cast throw.
     */
    override fun invoke(s: Any?, `x-cmd`: Any?): Any? = when(id) {
        // The first argument is ignored for this id.
        10 -> (`x-cmd` as ChatRoomBackgroundItem).name

        19 -> {
            (s as InfoPushObject).text = `x-cmd` as String
            Unit
        }
        20 -> {
            (s as InfoPushObject).infonum = `x-cmd` as String
            Unit
        }
        21 -> {
            (s as InfoPushObject).boxlayout = `x-cmd` as String
            Unit
        }
        22 -> {
            (s as InfoPushObject).withToken = `x-cmd` as String
            Unit
        }
        23 -> {
            (s as InfoPushObject).screenshotLock = `x-cmd` as String
            Unit
        }
        24 -> {
            (s as InfoPushObject).iconurl = `x-cmd` as String
            Unit
        }
        else -> {
            (s as InfoPushObject).infourl = `x-cmd` as String
            Unit
        }
    }
}
