/*
 * Acts as a function-typed observer for the contact list screen and applies untyped incoming data
 * to the fragment's binding. The sync branch stops or starts the sync icon's rotation and reloads
 * the list once a sync finishes. The loading branch switches between the progress container and
 * the list. The list branch either submits the contacts to the adapter or picks between an
 * empty-state text and the import prompt. Each instance must be attached to the stream whose type
 * matches its caseIndex, and it must only run while binding is non-null, because every branch
 * casts data unchecked and dereferences binding with !!.
 */
package app.friend.ui

import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.preference.RegisterPreferences
import com.ixvinix.talrenor.ui.component.MPAnimation
import com.ixvinix.talrenor.ui.friend.component.ContactListModel
import com.ixvinix.talrenor.ui.friend.fragment.ContactListFragment
import com.ixvinix.talrenor.ui.friend.viewmodel.ContactListFragmentViewModel
import com.ixvinix.talrenor.ui.state.SyncFriendData

/**
 * Observer for the contact list screen; [caseIndex] selects whether it handles
 * the sync state (0), the loading state (1) or the contact list itself (other).
 */
class ContactListObserver (private val fragment: ContactListFragment, private val caseIndex:Int) : (Any?) -> Unit {

    override fun invoke(data: Any?) {
        when (caseIndex){
            0 -> {
                // A null or differently typed data makes this cast throw; Syncing reuses the same
                // showSyncAnimation that the sync click in ContactListClickListener calls.
                when (val state = data as SyncFriendData.State){
                    is SyncFriendData.State.Syncing -> {
                        fragment.showSyncAnimation()
                    }
                    is SyncFriendData.State.Finish -> {
                        // Finish ends the rotation, sets the icon clickable and reloads the list;
                        // any other sync state does the first two but skips the reload.
                        MPAnimation.rotate(fragment.activity, fragment.binding!!.syncContactImageView, MPAnimation.ROTATE_END)
                        fragment.binding!!.syncContactImageView.isClickable = true
                        fragment.reloadContactList()
                    }
                    else -> {
                        MPAnimation.rotate(fragment.activity, fragment.binding!!.syncContactImageView, MPAnimation.ROTATE_END)
                        fragment.binding!!.syncContactImageView.isClickable = true
                    }
                }
            }
            1 -> {
                // States other than Loading and Finish fall through the when and leave both views
                // as they are.
                when(val state = data as ContactListFragmentViewModel.State){
                    is ContactListFragmentViewModel.State.Loading -> {
                        fragment.binding!!.progressContainer.visibility = View.VISIBLE
                        fragment.binding!!.listView.visibility = View.GONE
                    }
                    is ContactListFragmentViewModel.State.Finish -> {
                        fragment.binding!!.progressContainer.visibility = View.GONE
                        // Visibility is decided from viewModel.contactList, not from data. A null
                        // or empty list keeps listView hidden, even after loading ends.
                        if (fragment.viewModel.contactList.value.isNullOrEmpty()) {
                            fragment.binding!!.listView.visibility = View.GONE
                        } else {
                            fragment.binding!!.listView.visibility = View.VISIBLE
                        }
                    }
                }
            }
            else -> {
                // At runtime only the List type is checked, not the element type, so wrong
                // elements surface later when the adapter reads them.
                @Suppress("UNCHECKED_CAST")
                val contacts = data as List<ContactListModel>
                val isEmpty = contacts.isEmpty()
                if (!isEmpty){
                    fragment.binding!!.listView.visibility = View.VISIBLE
                    fragment.binding!!.contactListEmptyView.visibility = View.GONE
                    fragment.binding!!.importContactsLayout.visibility = View.GONE
                    // When adapter is null, the list is made visible but receives no items.
                    fragment.adapter?.submitList(contacts)
                }else {
                    // Three empty outcomes: agreed with search text "ab" shows no_match_data,
                    // agreed with an empty search shows emptyContacts, and not agreed shows the
                    // import layout instead.
                    val isAgree =
                        RegisterPreferences.getInstance(fragment.activity)!!.isAgreeSyncContact()
                    fragment.binding!!.listView.visibility = View.GONE
                    if (isAgree) {
                        // A null text counts as empty here, since null == true is false.
                        if (fragment.binding!!.searchFilter.text?.isNotEmpty() == true) {
                            fragment.binding!!.contactListEmptyView.setText(R.string.no_match_data)
                        } else {
                            fragment.binding!!.contactListEmptyView.setText(R.string.emptyContacts)
                        }
                        fragment.binding!!.contactListEmptyView.visibility =
                            View.VISIBLE
                        fragment.binding!!.importContactsLayout.visibility = View.GONE
                    } else {
                        fragment.binding!!.contactListEmptyView.visibility = View.GONE
                        fragment.binding!!.importContactsLayout.visibility = View.VISIBLE
                    }
                }
            }
        }
    }
}
