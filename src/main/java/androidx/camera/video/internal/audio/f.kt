package androidx.camera.video.internal.audio

import com.ixvinix.talrenor.ui.keypad.adapter.TabAdapter

/**
 * The app's delayed tab-bar step that the shrinker had filed under this library package: kind 4
 * redraws the keypad's tab bar after its checked tab changed (TabAdapter.setCheckedItem posts it),
 * so the old and the new checked tab show their icons again.
 */
class f(private val target: Any, private val position: Int, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            4 -> (target as TabAdapter).notifyDataSetChanged()
        }
    }
}
