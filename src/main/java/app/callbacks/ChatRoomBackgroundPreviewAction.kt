/*
 * Pops the parent fragment manager's back stack through CommonUtils2 for every mode value, and
 * returns Unit to meet the Function0<Any?> contract.
 */
package app.callbacks

import app.util.CommonUtils2
import com.ixvinix.talrenor.ui.more.fragment.ChatRoomBackgroundPreviewPagerFragment

class ChatRoomBackgroundPreviewAction(
    private val fragment: ChatRoomBackgroundPreviewPagerFragment,
    private val mode: Int
): Function0<Any?> {
    override fun invoke(): Any? {
        when (mode) {
            0 -> {
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            }
            else -> {
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            }
        }
        return Unit
    }
}
