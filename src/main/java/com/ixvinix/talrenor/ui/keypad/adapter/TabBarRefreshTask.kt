package com.ixvinix.talrenor.ui.keypad.adapter

/**
 * The keypad's delayed tab-bar step, once filed under a camera library package: kind 4
 * redraws the keypad's tab bar after its checked tab changed (TabAdapter.setCheckedItem posts it),
 * so the old and the new checked tab show their icons again.
 */
class TabBarRefreshTask(private val target: Any, private val position: Int, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            4 -> (target as TabAdapter).notifyDataSetChanged()
        }
    }
}
