/*
 * Gathers every account id from AccountManager2 and looks up each member through MemberManager.
 * Each member found is wrapped as an OtherMember pager entry, kept in account order.
 */
package app.friend.ui

import app.account.AccountManager2
import app.account.MemberManager
import com.ixvinix.talrenor.ui.friend.adapter.AllInOneStatePagerAdapter
import com.ixvinix.talrenor.ui.friend.fragment.AllInOnePagerFragment

class OtherMemberLoader(private val fragment: AllInOnePagerFragment) {

    suspend fun load(): ArrayList<AllInOneStatePagerAdapter.AllInOneType> {
        val list = ArrayList<AllInOneStatePagerAdapter.AllInOneType>()
        val accountManager = AccountManager2.getInstance()

        // getAccountIds must not return null. Ids with no member are skipped, so the list may come
        // back empty.
        accountManager.getAccountIds(fragment.activity)!!.forEach {
            MemberManager.getInstance().getMemberByUserId2(fragment.activity, it)?.let { member ->
                list.add(AllInOneStatePagerAdapter.AllInOneType.OtherMember(member))
            }
        }

        return list
    }
}
