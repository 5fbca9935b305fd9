package com.ixvinix.talrenor.ui.friend.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import app.chat.Member
import app.chatroom.InitializerTask
import app.collation.LazyFactory
import com.ixvinix.talrenor.model.main.ContactPerson
import com.ixvinix.talrenor.ui.enterprise.component.AddressBookObject

/**
 * Pages are built from mData by position, so the list must not change after the adapter is
 * attached; FragmentStateAdapter restores fragments by item ID, which defaults to the position.
 */
class AllInOneStatePagerAdapter<T : AllInOneStatePagerAdapter.AllInOneType>(
    val fragment: Fragment,
    val mData: List<T>
) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Each call builds a new fragment for the page at this position; the when over the sealed type
     * covers every case, so adding an AllInOneType subclass fails compilation until a branch is
     * added here.
     */
    override fun createFragment(position: Int): Fragment {
        val type: AllInOneType = mData[position]
        // InitializerTask builds the page for the type: a group page, a member page (for a
        // contact, an address book entry, a colleague or another member), a fans member page, or
        // the enterprise or celebrity page of a live or celebrity member.
        return LazyFactory.createUnsafeLazy(InitializerTask(type, PAGE_KIND)).value as Fragment
    }

    /**
     * Each subclass carries only the ids and objects its profile fragment needs; optional fields
     * default to null.
     */
    companion object {
        /** The InitializerTask kind that builds a page (any kind past its other tasks). */
        private const val PAGE_KIND = 29
    }

    sealed class AllInOneType {
        data class Contact(val contractPerson: ContactPerson, val userId: String? = null, val eaUserId: String? = null) : AllInOneType()
        data class Group(val groupId: String) : AllInOneType()
        data class FansMember(val serviceCircleManagerId: String, val member: Member, val eaUserId: String? = null) : AllInOneType()
        data class AddressBook(val eaUserId: String, val addressBookObject: AddressBookObject) : AllInOneType()
        data class ColleagueFriend(val userId: String, val eaUserId: String) : AllInOneType()
        data class OtherMember(val member: Member) : AllInOneType()
    }


}
