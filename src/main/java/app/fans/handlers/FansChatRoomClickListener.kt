/*
 * Handles taps on the fans chat-room list by action code. Code 0 opens a search results screen for
 * the filter text, code 1 asks the parent FansMainFragment to go back, and any other value leaves
 * delete mode and redraws. A search longer than 30 characters gets an alert; otherwise the results
 * screen replaces the content area and the filter is cleared.
 */
package app.fans.handlers

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import app.util.CommonUtils2.replaceFragmentByClass
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomSearchResultListFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansChatRoomListFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansMainFragment

class FansChatRoomClickListener(
    private val fragment: FansChatRoomListFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {  // search
                try {
                    // A detached fragment has no activity, so the tap is ignored instead of
                    // building a dialog or transaction.
                    if (fragment.activity != null) {
                        val queryString = fragment.binding!!.filter.text.toString()
                        // The untrimmed text is measured: 31 characters shows the alert and stops,
                        // 30 goes through.
                        if (queryString.length > 30) {
                            val dialog = AlertDialog.Builder(fragment.context)
                            dialog.setTitle(R.string.app_name)
                                .setMessage(R.string.exceedSearchUpperLimit)
                                .setPositiveButton(R.string.yes, null)
                            dialog.show()
                            return
                        }

                        val args = Bundle()
                        args.putString("serviceCircleManagerId", fragment.celebrityUserId)
                        args.putString("query_words", queryString)
                        args.putBoolean("isFromFansChatRoom", true)

                        // The parent's own manager places the results beside FansMainFragment's
                        // level, not inside this list's container.
                        val fragmentManager = fragment.parentFragment?.parentFragmentManager
                        replaceFragmentByClass(
                            fragmentManager, ChatRoomSearchResultListFragment::class.java,
                            R.id.fragmentArea, args
                        )
                        // The query was already copied into args, so clearing the field here
                        // doesn't affect the search.
                        fragment.binding!!.filter.setText(null)
                    }
                } catch (e: Exception) {
                    // ignored
                }
            }
            // This cast is outside any try, so a different parent type throws.
            1 -> {  // back
                (fragment.parentFragment as FansMainFragment).onBackPressed()
            }
            else -> {  // leave delete mode
                fragment.deleteMode = false
                fragment.refreshDeleteMode()
            }
        }
    }
}
