/*
 * Click listener that routes by an integer action fixed at construction. Action 0 pops the parent
 * fragment manager's back stack, 1 and 2 replace the content of R.id.fragmentArea with the create
 * or enterprise group page, and any other value replaces it with the search page.
 */
package app.group.callback

import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseGroupFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupCreateFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupCreateOrSearchFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupSearchFragment
import app.util.CommonUtils2

/**
 * 處理建群與搜尋按鈕的點擊事件，導向對應頁面。
 */
class GroupCreateOrSearchClickListener(
    private val fragment: GroupCreateOrSearchFragment,
    private val action: Int
) : View.OnClickListener {
    // GroupCreateOrSearchFragment
    override fun onClick(view: View?) {
        // The action is chosen once per listener instance, so each button needs its own listener,
        // and the clicked view is never read.
        when (action) {
            // 返回
            0 -> {
                try {
                    CommonUtils2.popBackStack(fragment.parentFragmentManager)
                } catch (e: Exception) {
                    e.message
                }
            }
            // 建立群組
            1 -> {
                try {
                    // Replacement goes through the parent fragment manager with a null argument
                    // bundle, so the new page starts without data from this one.
                    CommonUtils2.replaceFragmentByClass(fragment.parentFragmentManager, GroupCreateFragment::class.java, R.id.fragmentArea, null)
                } catch (e: Exception) {
                    e.message
                }
            }
            // 企業群組
            2 -> {
                try {
                    CommonUtils2.replaceFragmentByClass(
                        fragment.parentFragmentManager, EnterpriseGroupFragment::class.java,
                        R.id.fragmentArea, null)
                } catch (e: Exception) {
                    e.message
                }
            }
            else -> {
                try {
                    // Every action outside 0 to 2, for example 3 or -1, opens the search page.
                    CommonUtils2.replaceFragmentByClass(fragment.parentFragmentManager, GroupSearchFragment::class.java, R.id.fragmentArea, null)
                } catch (e: Exception) {
                    e.message
                }
            }
        }
    }
}
