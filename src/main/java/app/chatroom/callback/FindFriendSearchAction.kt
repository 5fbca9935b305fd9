/*
 * Runs a search of the address book for one keyword, using the filter field's text. The result of
 * the search decides whether the address-book list is cleared.
 */
package app.chatroom.callback

import android.view.View
import androidx.paging.PagingData
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.chatroom.fragment.FindFriendAndColleaguesFragment

// FriendList search/filter: if filter empty and the address book is not set to show all → reset, else queryAddressBook
internal class FindFriendSearchAction(
    private val fragment: FindFriendAndColleaguesFragment,
    private val keyword: String,
) {
    suspend operator fun invoke() {
        val filter = fragment.binding.filterEditor.text.toString()
        // The preference key is built from the keyword and defaults to true, so the reset branch
        // runs only when that flag was stored as false.
        if (filter.isEmpty() && !EnterprisePreferences.getInstance(fragment.requireContext()).preferences.getBoolean("is_show_Address_book_all_$keyword", true)) {
            fragment.viewModel.resetAddressBook()
            fragment.addressBookAdapter?.submitData(PagingData.empty())
            // The EA hint shows only for a list of exactly one; a null list or any other size
            // shows the address-book hint.
            if (fragment.openEAList?.size == 1) {
                fragment.binding.helloEaTextView.setVisibility(View.VISIBLE)
            } else {
                fragment.binding.helloAddressBookTextView.setVisibility(View.VISIBLE)
            }
        } else {
            // The list is cleared only when queryAddressBook returns true; a false result leaves
            // the shown data as it was.
            if (fragment.viewModel.queryAddressBook(keyword, filter)) {
                fragment.addressBookAdapter?.submitData(PagingData.empty())
            }
        }
    }
}
