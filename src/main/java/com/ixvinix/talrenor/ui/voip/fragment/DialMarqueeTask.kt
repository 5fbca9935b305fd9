/*
 * Timer task for InCallFragment's dial marquee; each run posts work to the host activity's UI
 * thread, and does nothing when the fragment has no activity.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import java.util.TimerTask

class DialMarqueeTask(private val fragment: InCallFragment) : TimerTask() {
    var imageAlpha = 255 // 0~255

    override fun run() {
        fragment.getActivity()?.runOnUiThread {
        }
    }
}
