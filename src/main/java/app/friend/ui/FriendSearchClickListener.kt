/*
 * Handles taps on the friend-search screen, with the option given at construction choosing the
 * action: 0 hides the keyboard and goes back, 1 submits the typed ID, and any other value clears
 * the search field.
 */
package app.friend.ui

import android.view.View
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.api.ApiCoroutineTask
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.friend.fragment.FriendSearchFragment

class FriendSearchClickListener(private val fragment: FriendSearchFragment, private val option: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (option) {
            0 -> {
                LogUtil.getDateFormat()
                CommonUtils2.hideKeyboardForView(fragment.activity, fragment.binding!!.etSearch)
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            }
            1 -> {
                LogUtil.getDateFormat()
                CommonUtils2.hideKeyboardForView(fragment.activity, fragment.binding!!.etSearch)
                val num = fragment.binding!!.etSearch.text.toString()
                // The ID must have at least three characters: "ab" only raises the alert dialog,
                // while "abc" starts the searchMpId task with a processing message.
                if (num.length < 3) {
                    fragment.showErrorDialog(fragment.activity?.getString(R.string.IDMustAlert))
                } else {
                    ApiCoroutineTask(fragment.activity?.getString(R.string.proccessing), fragment, true, num).execute(fragment, "searchMpId")
                }
            }
            else -> {
                LogUtil.getDateFormat()
                fragment.binding!!.etSearch.setText("")
            }
        }
    }
}
