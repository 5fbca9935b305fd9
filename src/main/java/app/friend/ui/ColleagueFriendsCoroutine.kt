/*
 * Builds the colleague-friend entries for a member, each pairing the member's user id with an
 * enterprise user id. The enterprise id comes either from the fragment's designEnterpriseAccount
 * or from each of the member's enabled enterprise accounts.
 */
package app.friend.ui

import android.text.TextUtils
import app.chat.EnterpriseAccountInfo
import app.chat.Member
import com.ixvinix.talrenor.ui.friend.adapter.AllInOneStatePagerAdapter.AllInOneType.ColleagueFriend
import com.ixvinix.talrenor.ui.friend.fragment.AllInOnePagerFragment

suspend fun AllInOnePagerFragment.loadColleagueFriends(member: Member): Collection<ColleagueFriend>? {
    // A non-empty designEnterpriseAccount takes priority over the member's own accounts, and the
    // !! below relies on isEmpty having ruled out null.
    if (!TextUtils.isEmpty(designEnterpriseAccount)) {
        return listOf(
            ColleagueFriend(
                userId = member.userId,
                eaUserId = designEnterpriseAccount!!
            )
        )
    } else {
        val friendList = mutableListOf<ColleagueFriend>()
        val eaList: MutableList<EnterpriseAccountInfo> = ArrayList<EnterpriseAccountInfo>()
        val enterpriseAccounts: MutableList<EnterpriseAccountInfo> = member.enterpriseAccountInfos
        if (!enterpriseAccounts.isEmpty()) {
            for (info in enterpriseAccounts) {
                // Disabled accounts are dropped, so a member with no enabled accounts yields an
                // empty list rather than null.
                if (info.enabled) {
                    eaList.add(info)
                }
            }
        }
        for (info in eaList) {
            friendList.add(
                ColleagueFriend(
                    userId = member.userId,
                    eaUserId = info.enterpriseUserId
                )
            )
        }
        return friendList
    }
}
