/*
 * Counts timer ticks on the fragment and asks it to advance the banner on every third tick.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import java.util.TimerTask

class BannerAutoScrollTask(private val fragment: GiftListFragment) : TimerTask() {

    override fun run() {
        fragment.tickCount++
        if (fragment.tickCount % 3 == 0) {
            fragment.bannerAutoscroll()
        }
    }
}
