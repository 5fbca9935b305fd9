package com.ixvinix.talrenor.ui.friend.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import app.chat.Member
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
        return LazyFactory.create<Fragment> {
            when (type) {
                is AllInOneType.Contact -> ContactProfileInfoFragment.newInstance(
                    ContactProfileInfoFragment.Args(type.contractPerson, type.userId, type.eaUserId)
                )
                is AllInOneType.Group -> GroupProfileInfoFragment.newInstance(
                    GroupProfileInfoFragment.Args(type.groupId)
                )
                is AllInOneType.FansMember -> MemberProfileInfoFragment.newInstance(
                    MemberProfileInfoFragment.Args(type.serviceCircleManagerId, type.member, null)
                )
                is AllInOneType.AddressBook -> AddressBookProfileFragment.newInstance(
                    AddressBookProfileFragment.Args(type.addressBookObject.telNumber, type.addressBookObject.photoUri, type.addressBookObject.name, type.eaUserId)
                )
                is AllInOneType.ColleagueFriend -> ColleagueProfileInfoFragment.newInstance(
                    ColleagueProfileInfoFragment.Args(type.userId, type.eaUserId)
                )
                is AllInOneType.OtherMember -> MemberProfileInfoFragment.newInstance(
                    MemberProfileInfoFragment.Args(null, type.member, null)
                )
            }
        }.value
    }

    /**
     * Each subclass carries only the ids and objects its profile fragment needs; optional fields
     * default to null.
     */
    sealed class AllInOneType {
        data class Contact(val contractPerson: ContactPerson, val userId: String? = null, val eaUserId: String? = null) : AllInOneType()
        data class Group(val groupId: String) : AllInOneType()
        data class FansMember(val serviceCircleManagerId: String, val member: Member, val eaUserId: String? = null) : AllInOneType()
        data class AddressBook(val eaUserId: String, val addressBookObject: AddressBookObject) : AllInOneType()
        data class ColleagueFriend(val userId: String, val eaUserId: String) : AllInOneType()
        data class OtherMember(val member: Member) : AllInOneType()
    }


}
