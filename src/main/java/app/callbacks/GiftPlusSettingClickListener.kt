/*
 * Handles taps on the gift plus settings screen by a click type fixed at construction. Type 0 pops
 * the parent back stack, type 1 replaces the fragment area with the gift box list, and any other
 * value puts the sent gift list there. Each navigation call has its own try block, so any
 * exception it throws is dropped and the tap has no effect.
 */
package app.callbacks

import android.view.View
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.gift.fragment.GiftBoxListFragment
import com.ixvinix.talrenor.ui.gift.fragment.SendGiftListFragment
import com.ixvinix.talrenor.ui.more.fragment.GiftPlusSettingFragment

class GiftPlusSettingClickListener(
    private val fragment: GiftPlusSettingFragment,
    private val clickType: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (clickType) {
            0 -> {
                try {
                    CommonUtils2.popBackStack(fragment.parentFragmentManager)
                } catch (e: Exception) {
                    // navigation errors are ignored
                }
            }

            1 -> {
                try {
                    CommonUtils2.replaceFragmentByClass(
                        fragment.parentFragmentManager,
                        GiftBoxListFragment::class.java,
                        R.id.fragmentArea,
                        null,
                    )
                } catch (e: Exception) {
                    // navigation errors are ignored
                }
            }

            else -> {
                try {
                    // This branch is reached for every type other than 0 and 1, negatives
                    // included.
                    CommonUtils2.replaceFragmentByClass(
                        fragment.parentFragmentManager,
                        SendGiftListFragment::class.java,
                        R.id.fragmentArea,
                        null,
                    )
                } catch (e: Exception) {
                    // navigation errors are ignored
                }
            }
        }
    }
}
