/*
 * Resolves what the pager should show from the fragment's userId, msisdn9, groupId or addressBook,
 * using the first one set in that order. A member is read locally first. If it is missing,
 * queryMemberData fetches it and its status code picks the path: 0 continues, 999999 shows the
 * no-network alert and anything else shows the API-failure alert. Null is returned when nothing
 * could be built.
 */
package app.friend.ui

import android.text.TextUtils
import app.account.ContactManager
import com.ixvinix.talrenor.ui.friend.adapter.AllInOneStatePagerAdapter.AllInOneType
import com.ixvinix.talrenor.ui.friend.adapter.AllInOneStatePagerAdapter.AllInOneType.AddressBook
import com.ixvinix.talrenor.ui.friend.adapter.AllInOneStatePagerAdapter.AllInOneType.Contact
import com.ixvinix.talrenor.ui.friend.adapter.AllInOneStatePagerAdapter.AllInOneType.Group
import com.ixvinix.talrenor.ui.friend.fragment.AllInOnePagerFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AllInOnePagerFragment.loadContacts(): Collection<AllInOneType>? {
    if (!TextUtils.isEmpty(userId)) {
        val member = loadMemberByUserId(userId)
        // A member already found locally skips the network query entirely.
        return if (member != null) {
            getMemberList(member)
        } else {
            when (queryMemberData(userId!!)) {
                0 -> {
                    // After a successful query the member is loaded again, and if it is still
                    // missing control falls through to null.
                    loadMemberByUserId(userId)?.let {
                        return getMemberList(it)
                    }
                }

                999999 -> {
                    // Alerts touch the UI, so they run on Dispatchers.Main, after which the branch
                    // yields null.
                    withContext(Dispatchers.Main) {
                        noNetworkAlert()
                    }
                }

                else -> {
                    withContext(Dispatchers.Main) {
                        callApiFailedAlert()
                    }
                }
            }
            null
        }
    } else if (!TextUtils.isEmpty(msisdn9)) {
        val contact =
            ContactManager.getInstance().findContact(context, msisdn9)
        // With no member for the number only the bare contact is shown, and contact is asserted
        // non-null here and in the branches below.
        val member =
            loadMemberByMsisdn(msisdn9!!)
                ?: return listOf(Contact(contractPerson = contact!!))
        // Without default fans the contact maps to the member's own user id alone. Otherwise there
        // is one Contact per colleague-friend entry, each carrying its enterprise user id.
        if (!member.hasDefaultFans()) {
            return listOf(
                Contact(
                    contact!!,
                    userId = member.userId
                )
            )
        }
        val friendList = getColleagueFriendList(member)
        return friendList.map {
            Contact(
                contact!!,
                userId = it.userId,
                eaUserId = it.eaUserId
            )
        }
    } else if (!TextUtils.isEmpty(groupId)) {
        return listOf(Group(groupId!!))
    } else if (addressBook != null) {
        val addressBook = addressBook!!
        // This branch requires designEnterpriseAccount to be set, and a null value throws here.
        val designEnterpriseAccount = designEnterpriseAccount!!
        // An address-book entry with no user id is shown as it is, without any lookup.
        if (TextUtils.isEmpty(addressBook.userId)) {
            return listOf(
                AddressBook(
                    designEnterpriseAccount,
                    addressBookObject = addressBook
                )
            )
        }
        val memberByUserId =
            loadMemberByUserId(addressBook.userId)
        // Basic-type members and the current user need no refresh. Any other member, or a missing
        // one, is queried, and the entry is shown only on status 0.
        if (memberByUserId != null && (memberByUserId.isBasicType || memberByUserId.isMe)) {
            return listOf(
                AddressBook(
                    designEnterpriseAccount,
                    addressBookObject = addressBook
                )
            )
        }
        when (queryMemberData(addressBook.userId)) {
            0 -> {
                return listOf(
                    AddressBook(
                        designEnterpriseAccount,
                        addressBookObject = addressBook
                    )
                )
            }

            999999 -> {
                withContext(Dispatchers.Main) {
                    noNetworkAlert()
                }
            }

            else -> {
                withContext(Dispatchers.Main) {
                    callApiFailedAlert()
                }
            }
        }
    }
    // Reached when none of the four inputs is set or when the address-book query did not return 0.
    return null
}
