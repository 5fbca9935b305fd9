/*
 * One editor-action listener serves seven search screens, and actionType decides which fragment
 * type `fragment` is cast to; a mismatch throws ClassCastException. Each branch acts only on
 * IME_ACTION_SEARCH and returns true only then, so every other editor action returns false and is
 * left to the default handling. The branches differ in where they read the text, whether they hide
 * the keyboard, and whether the query goes to the fragment or to its view model.
 */
package app.chatroom.callback

import android.app.AlertDialog
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinSearchListFragment
import com.ixvinix.talrenor.ui.celebrity.fragment.CelebrityListFragment
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomSearchResultListFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.CallRecordsFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomQueryFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.FindFriendAndColleaguesFragment
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAddressBookFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityChooserFragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class SearchActionListener(val fragment: Fragment, val actionType: Int) :
    TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        var handled = false
        when(actionType) {
            0 -> {
                val f = fragment as CallRecordsFragment
                if (actionId == IME_ACTION_SEARCH) {
                    val q: String = f.binding!!.searchFilter.text.toString()
                    // Only a changed query reaches the view model, so searching the same text
                    // again is consumed without reloading.
                    if (f.userId != q) {
                        f.userId = q
                        f.showProgress()
                        f.viewModel.query(f.requireContext(), q)
                    }
                    handled = true
                }
            }
            1->{
                val f = fragment as ChatRoomQueryFragment
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val searchWord = f.binding!!.etQuery.text.toString()
                    f.query(searchWord)
                    CommonUtils2.hideKeyboardForView(f.requireContext(), f.binding!!.etQuery)
                    handled = true
                }
            }
            2->{
                val f = fragment as FindFriendAndColleaguesFragment
                if (actionId == IME_ACTION_SEARCH){
                    // This is the only branch that trims the search text.
                    val searchWord = f.binding!!.filterEditor.text.toString().trim()
                    // Work is tied to the view lifecycle, so the query stops when the view is
                    // destroyed; the friends found come back through the view model's state.
                    f.viewLifecycleOwner.lifecycleScope.launch {
                        f.viewModel.queryFriend(f.requireContext(), searchWord)
                    }
                    handled = true
                }
            }
            3->{
                val f = fragment as CelebrityChooserFragment
                if (actionId == IME_ACTION_SEARCH) {
                    // The text is read from the TextView that fired the action rather than from a
                    // binding field, so a null text gives setQuery(null).
                    f.vm.setQuery(view.text?.toString())
                    handled = true
                }
            }
            4->{
                val f = fragment as EnterpriseAddressBookFragment
                if (actionId == IME_ACTION_SEARCH) {
                    val binding = f.binding!!
                    // When the editor text is null, the previous searchWord is kept and sent to
                    // the view model again.
                    if (binding.searchEditor.text != null) {
                        f.searchWord = binding.searchEditor.text.toString()
                    }
                    CommonUtils2.hideKeyboard(f.activity)
                    f.viewModel.setQuery(f.searchWord)
                    handled = true
                }
            }
            5->{
                val f = fragment as BulletinSearchListFragment
                if (actionId == IME_ACTION_SEARCH) {
                    // Any exception, including one from a null binding, is swallowed, and the
                    // action still counts as handled.
                    try {
                        f.queryWord = f.binding!!.searchEditor.text.toString()
                        // The limit counts the characters of the untrimmed text: 31 characters
                        // shows the alert and skips the search, while exactly 30 still searches.
                        if(f.queryWord!!.length > 30){//超出上限
                            val message = view.context.getString(R.string.exceedSearchUpperLimit)
                            // When the fragment has no activity, no alert appears, and nothing
                            // else happens for an over-long query.
                            f.activity?.let { activity ->
                                val builder = AlertDialog.Builder(activity)
                                builder.setTitle(R.string.app_name)
                                builder.setMessage(message)
                                builder.setPositiveButton(R.string.confirm, null)
                                builder.create().show()
                            }
                        }else{//進行搜尋
                            f.performSearch()
                        }
                    } catch (e: Exception) {
                    }
                    handled = true
                }
            }
            6->{
                val f = fragment as CelebrityListFragment
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    f.performSearch(f.binding!!.celebrityFilter.text.toString())
                    handled = true
                }
            }
            else->{
                // Every actionType outside 0 to 6 ends up here.
                val f = fragment as ChatRoomSearchResultListFragment
                if (actionId == IME_ACTION_SEARCH) {
                    f.applyQuery(view.text.toString())
                    CommonUtils2.hideKeyboardForView(f.requireActivity(), f.binding!!.listFilter)
                    handled = true
                }
            }
        }
        return handled
    }

}
