/*
 * Handles the cancel and confirm buttons of the email change screen. Action 0 pops the fragment's
 * parent back stack, and any other action replaces the fragment area with the email change input
 * screen.
 */
package app.ui.callbacks

import android.view.View
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.register.fragment.EmailChangeFragment
import com.ixvinix.talrenor.ui.register.fragment.EmailChangeInputFragment

/**
 * 電子郵件變更點擊監聽器
 */
class EmailChangeClickListener(
    private val fragment: EmailChangeFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            // Only 0 means cancel; every other value, including unexpected ones, falls through to
            // confirm.
            0 -> {
                // 取消
                val fragmentManager = fragment.parentFragmentManager
                CommonUtils2.popBackStack(fragmentManager)
            }

            else -> {
                // 確認
                CommonUtils2.replaceFragmentByClass(
                    fragment.parentFragmentManager,
                    EmailChangeInputFragment::class.java,
                    R.id.fragmentArea,
                    null
                )
            }
        }
    }
}
