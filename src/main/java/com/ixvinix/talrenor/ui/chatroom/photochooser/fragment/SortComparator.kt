/*
 * Sorts items in ascending selectedTime order; the cast throws on any item that is not a
 * MediaItem.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.fragment

import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.MediaItem

class SortComparator<T> : Comparator<T> {
    override fun compare(item1: T, item2: T): Int {
        return compareValues((item1 as MediaItem).selectedTime, (item2 as MediaItem).selectedTime)
    }

}
