/*
 * Handles taps on the phone change screen; both paths go through the parent fragment manager of
 * the PhoneChangeFragment it is given, so they act on the stack and container that hold that
 * fragment rather than on its own children.
 */
package app.ui.callbacks

import android.view.View
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.register.fragment.PhoneChangeFragment
import com.ixvinix.talrenor.ui.register.fragment.PhoneChangeInputFragment

class PhoneChangeNavClickListener(
    private val fragment: PhoneChangeFragment,
    private val mode: Int
) : View.OnClickListener {

    /**
     * Mode 0 goes back. Any other mode replaces the content of R.id.fragmentArea with
     * PhoneChangeInputFragment and passes no arguments.
     */
    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            }
            else -> {
                // Every non-zero mode, negatives included, lands here.
                CommonUtils2.replaceFragmentByClass(
                    fragment.parentFragmentManager,
                    PhoneChangeInputFragment::class.java,
                    R.id.fragmentArea,
                    null
                )
            }
        }
    }
}
