/*
 * Gives a DocumentMediaFragment two no-argument actions: kind 0 returns its parent fragment, and
 * any other kind clicks the last long-clicked view, if any, and returns Unit.
 */
package app.chatroom.callback

import com.ixvinix.talrenor.ui.chatroom.fragment.DocumentMediaFragment

/**
 * Zero-argument callbacks for [DocumentMediaFragment]; [kind] selects the behaviour.
 */
class DocumentMediaCallback(
    private val fragment: DocumentMediaFragment,
    private val kind: Int
) : () -> Any? {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> fragment.requireParentFragment()
            else -> {
                fragment.longClickedView?.performClick()
                Unit
            }
        }
    }
}
