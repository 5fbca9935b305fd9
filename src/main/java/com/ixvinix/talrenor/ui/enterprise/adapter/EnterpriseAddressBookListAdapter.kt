/*
 * Shows a paged enterprise address book in a RecyclerView and keeps track of which members are
 * selected. Rows come from PagingDataAdapter's paging data, and each bind reads
 * selectOption.selectType to decide between plain rows, selectable rows with a checkbox, and rows
 * with every marker hidden. The adapter holds the current member and pending user id lists, which
 * decide whether a checkbox can be ticked, and the selectedMembers map, which decides whether it
 * is ticked. setUserListData swaps those lists and rebinds the loaded rows, while a click on a row
 * goes to a SelectClickListener built with this adapter, the entry and the holder.
 */
package com.ixvinix.talrenor.ui.enterprise.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.selection.SelectClickListener
import com.talrenor.R
import com.talrenor.databinding.AdapterEnterpriseAddressbookSearchBinding
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import com.ixvinix.talrenor.ui.enterprise.component.AddressBookObject
import com.ixvinix.talrenor.ui.enterprise.component.SelectOption
import com.ixvinix.talrenor.ui.voip.component.NewCall

class EnterpriseAddressBookListAdapter(
    var context: Context,
    internal var memberUserIds: ArrayList<String>?,
    internal var pendingUserIds: ArrayList<String>?,
    internal val selectOption: SelectOption
) :
    PagingDataAdapter<AddressBookObject, EnterpriseAddressBookListAdapter.ViewHolder>(diffCallback) {
    companion object {
        /**
         * Rows are matched by userId. An entry with an empty userId on either side never matches
         * any other entry, so DiffUtil treats it as removed and reinserted rather than updated.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<AddressBookObject>() {
            override fun areItemsTheSame(
                oldItem: AddressBookObject,
                newItem: AddressBookObject
            ): Boolean {
                return if (TextUtils.isEmpty(oldItem.userId) || TextUtils.isEmpty(newItem.userId)) {
                    false
                } else oldItem.userId == newItem.userId
            }

            // Relies on AddressBookObject equality, so a matched row is rebound only when that
            // equality reports a change.
            override fun areContentsTheSame(
                oldItem: AddressBookObject,
                newItem: AddressBookObject
            ): Boolean = oldItem == newItem
        }

        /**
         * These values are compared against selectOption.selectType in bind. Any other value runs
         * no branch, so the marker views keep whatever state a recycled row last set on them.
         */
        const val SELECT_TYPE_NONE = 0
        const val SELECT_TYPE_SINGLE = 1
        const val SELECT_TYPE_MULTI = 2
        const val SELECT_TYPE_CPBX = 3
    }

    @JvmField var itemClickListener: OnItemClickListener? = null

    fun setItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }
    /**
     * Holds the selected entries keyed by userId. Insertion order is kept, so getSelect and
     * getSelectKeySet walk entries in the order they were added, and bind reads this map to tick
     * checkboxes.
     */
    internal val selectedMembers = linkedMapOf<String, MemberInfoParcelable>()

    /**
     * Only empties the map. Rows already on screen keep their ticked checkboxes until they are
     * rebound.
     */
    fun clearSelect() {
        selectedMembers.clear()
    }

    fun getSelect() = selectedMembers.iterator()

    fun getSelectObject(key: String) = selectedMembers.get(key)

    fun getSelectCount() = selectedMembers.size

    fun getSelectKeySet() = selectedMembers.keys

    /**
     * Replaces both id lists by reference and rebinds every loaded row, so each checkbox's enabled
     * state and join status label are recomputed against the new lists. A null list counts as
     * containing no ids.
     */
    fun setUserListData(
        memberUserIdList: ArrayList<String>?,
        pendingMemberUserIdList: ArrayList<String>?
    ) {
        memberUserIds = memberUserIdList
        pendingUserIds = pendingMemberUserIdList
        notifyItemRangeChanged(0, itemCount)
    }

    fun setNewCall(newCall: NewCall?) {
    }

    /**
     * getItem returns null for a position that is still a placeholder. Such a holder is left
     * unbound and keeps whatever it showed before.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val addressBook: AddressBookObject? = getItem(position)
        if (null != addressBook)
            holder.bind(addressBook)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = AdapterEnterpriseAddressbookSearchBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        return ViewHolder(binding)
    }

    inner class ViewHolder(val vb: AdapterEnterpriseAddressbookSearchBinding) :
        RecyclerView.ViewHolder(vb.root) {
        fun bind(addressBook: AddressBookObject) {
            // Each branch first sets the visibility of every marker view, because holders are
            // recycled and would otherwise keep the previous row's state.
            when (selectOption.selectType) {
                SELECT_TYPE_NONE -> {
                    vb.tagTextView.visibility = View.GONE
                    vb.checkBox.visibility = View.GONE
                    vb.joinStatusTextView.visibility = View.GONE

                    // The member tag appears only when showTagById is exactly "Y" and the entry
                    // has a userId.
                    if ("Y" == addressBook.showTagById) {
                        if (TextUtils.isEmpty(addressBook.userId)) {
                            vb.tagTextView.visibility = View.GONE
                        } else {
                            vb.tagTextView.setText(R.string.mplus_member)
                            vb.tagTextView.visibility = View.VISIBLE
                        }
                    }
                }
                SELECT_TYPE_SINGLE, SELECT_TYPE_MULTI -> {
                    vb.checkBox.visibility = View.VISIBLE
                    vb.tagTextView.visibility = View.GONE
                    vb.joinStatusTextView.visibility = View.GONE

                    // Entries with isJoinStatus false, or with no userId, get an invisible,
                    // disabled checkbox plus a tag. INVISIBLE rather than GONE keeps the
                    // checkbox's space in the row.
                    if (addressBook.isJoinStatus) {
                        if (TextUtils.isEmpty(addressBook.userId)) {

                            vb.checkBox.visibility = View.INVISIBLE
                            vb.checkBox.isEnabled = false

                            vb.tagTextView.visibility = View.VISIBLE
                            vb.tagTextView.setText(R.string.non_mplus_member)
                        } else {
                            val isJoined =
                                if (memberUserIds == null) false else memberUserIds!!.contains(
                                    addressBook.userId
                                )
                            val isJoinPending =
                                if (pendingUserIds == null) false else pendingUserIds!!.contains(
                                    addressBook.userId
                                )


                            // A row can be selected only if the user is neither a member nor
                            // pending and is not the signed-in user from AppPreferences2. For
                            // example, a userId found in memberUserIds disables the box.
                            vb.checkBox.isEnabled =
                                !isJoined && !isJoinPending && AppPreferences2.getUserId() != addressBook.userId

                            // The checked state comes from selectedMembers, not from the view, so
                            // a recycled checkbox always matches the map.
                            vb.checkBox.isChecked =
                                selectedMembers.containsKey(addressBook.userId)

                            if (isJoinPending) {
                                vb.joinStatusTextView.visibility = View.VISIBLE
                                vb.joinStatusTextView.setText(R.string.group_title_waiting)
                            }

                            // This check runs after the pending case, so a userId found in both
                            // lists ends up labelled as added.
                            if (isJoined) {
                                vb.joinStatusTextView.visibility = View.VISIBLE
                                vb.joinStatusTextView.setText(R.string.added)
                            }
                        }
                    } else {
                        vb.checkBox.visibility = View.INVISIBLE
                        vb.checkBox.isEnabled = false

                        vb.tagTextView.visibility = View.VISIBLE
                        // An entry with no userId gets the non_mplus_member tag. One with a userId
                        // but without isJoinStatus gets the non_enterprise_member tag.
                        if (TextUtils.isEmpty(addressBook.userId))
                            vb.tagTextView.setText(R.string.non_mplus_member)
                        else
                            vb.tagTextView.setText(R.string.non_enterprise_member)
                    }
                }
                SELECT_TYPE_CPBX -> {
                    vb.tagTextView.visibility = View.GONE
                    vb.checkBox.visibility = View.GONE
                    vb.joinStatusTextView.visibility = View.GONE
                }
            }

            vb.nameTextView.text = addressBook.name

            if (addressBook.isShowMsisdn) {
                // Domestic (+886) numbers are shown with a leading 0 instead of the country code
                val phoneNumberString =
                    if (addressBook.countryCode == "+886") "0" + addressBook.msisdn else {
                        // Other codes lose one leading plus and are joined to the number with a
                        // hyphen, so "+81" with msisdn "312345678" gives "81-312345678". A code
                        // that is only "+" is kept as it is, and an empty code shows the bare
                        // msisdn.
                        if (TextUtils.isEmpty(addressBook.countryCode)) addressBook.msisdn else {
                            val countryCode =
                                if (addressBook.countryCode.startsWith("+") && addressBook.countryCode.length > 1)
                                    addressBook.countryCode.substring(1)
                                else
                                    addressBook.countryCode
                            countryCode + "-" + addressBook.msisdn
                        }
                    }

                vb.msidnTextView.text = phoneNumberString
                vb.msidnTextView.visibility = View.VISIBLE
            } else {
                vb.msidnTextView.visibility = View.GONE
            }

            // Each optional field is hidden and its text cleared when empty, so a recycled row
            // never shows the previous entry's value.
            if (!TextUtils.isEmpty(addressBook.email)) {
                vb.emailTextView.visibility = View.VISIBLE
                vb.emailTextView.text = addressBook.email
            } else {
                vb.emailTextView.visibility = View.GONE
                vb.emailTextView.text = null
            }

            if (!TextUtils.isEmpty(addressBook.department)) {
                vb.departmentTextView.visibility = View.VISIBLE
                vb.departmentTextView.text = addressBook.department
            } else {
                vb.departmentTextView.visibility = View.GONE
                vb.departmentTextView.text = null
            }

            if (!TextUtils.isEmpty(addressBook.extension)) {
                vb.extensionTextView.visibility = View.VISIBLE
                vb.extensionTextView.text = addressBook.extension
            } else {
                vb.extensionTextView.visibility = View.GONE
                vb.extensionTextView.text = null
            }

            // A new listener is built on every bind, so it always carries the current entry and
            // holder.
            vb.itemLayout.setOnClickListener(
                SelectClickListener(
                    selectOption.selectType,
                    this@EnterpriseAddressBookListAdapter,
                    addressBook,
                    this,
                    0
                )
            )
        }
    }

    interface OnItemClickListener {
        fun onItemClick(addressBook: AddressBookObject)
    }
}
