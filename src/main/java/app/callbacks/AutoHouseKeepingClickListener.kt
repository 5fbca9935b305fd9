/*
 * Routes clicks on the automatic housekeeping screen by the click type fixed at construction. Type
 * 0 pops the fragment's parent back stack, and the other types ask the fragment for a confirm
 * dialog with a day count and a title string. The titled branches skip the dialog when the
 * fragment has no context.
 */
package app.callbacks

import android.view.View
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.more.fragment.AutoHouseKeepingFragment

class AutoHouseKeepingClickListener(
    private val fragment: AutoHouseKeepingFragment,
    private val clickType: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (clickType) {
            0 -> {
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            }

            1 -> {
                // Zero days with an empty title needs no context lookup, so this branch runs even
                // when the fragment is detached.
                fragment.showConfirmDialog(0, "")
            }

            2 -> {
                val title: String? = fragment.context?.getString(R.string.before_of_a_week)
                if (title != null) {
                    fragment.showConfirmDialog(7, title)
                }
            }

            3 -> {
                val title: String? = fragment.context?.getString(R.string.before_of_a_month)
                if (title != null) {
                    fragment.showConfirmDialog(30, title)
                }
            }

            4 -> {
                val title: String? = fragment.context?.getString(R.string.before_of_three_months)
                if (title != null) {
                    fragment.showConfirmDialog(90, title)
                }
            }

            5 -> {
                val title: String? = fragment.context?.getString(R.string.before_of_helf_year)
                if (title != null) {
                    fragment.showConfirmDialog(180, title)
                }
            }

            else -> {
                // Any type outside 0 to 5, negatives included, ends up here and asks for 365 days.
                val title: String? = fragment.context?.getString(R.string.before_of_a_year)
                if (title != null) {
                    fragment.showConfirmDialog(365, title)
                }
            }
        }
    }
}
