/*
 * Picks the pager entries to show for one member and returns them as a list. The branches are
 * checked in order: a live-celebrity member first, then non-fans mode, then fans mode, where a
 * member without default fans gets one entry and one with default fans gets one entry per
 * colleague.
 */
package app.friend.ui

import android.text.TextUtils
import app.chat.Member
import com.ixvinix.talrenor.ui.friend.adapter.AllInOneStatePagerAdapter.AllInOneType
import com.ixvinix.talrenor.ui.friend.adapter.AllInOneStatePagerAdapter.AllInOneType.FansMember
import com.ixvinix.talrenor.ui.friend.adapter.AllInOneStatePagerAdapter.AllInOneType.OtherMember
import com.ixvinix.talrenor.ui.friend.fragment.AllInOnePagerFragment

class AllInOneMemberLoader(
    private val fragment: AllInOnePagerFragment,
    private val member: Member
) {

    private var members: ArrayList<AllInOneType> = ArrayList()

    suspend fun load(): List<AllInOneType> {


        // A non-empty designEnterpriseAccount gives just one OtherMember; an empty or null account
        // loads the enterprise list instead.
        if (member.hasLiveCelebrity()) {

            if (!TextUtils.isEmpty(fragment.designEnterpriseAccount)) {
                return listOf(OtherMember(member))
            }
            return fragment.loadEnterpriseMemberList()
        }

        if (!fragment.isFans) {
            if (member.hasDefaultFans()) {
                return fragment.getColleagueFriendList(member)
            }
            return listOf(
                OtherMember(member)
            )
        }

        if (!member.hasDefaultFans()) {

            return listOf(
                FansMember(
                    fragment.serviceCircleManagerId!!,
                    member
                )
            )
        }
        // The field is replaced on each call, so entries from an earlier load never carry over;
        // three colleagues give three FansMember entries, and serviceCircleManagerId!! throws if
        // it is null.
        members = ArrayList()
        val colleagues = fragment.getColleagueFriendList(member)
        colleagues.forEach {
            members.add(
                FansMember(
                    fragment.serviceCircleManagerId!!,
                    member, it.eaUserId
                )
            )
        }

        return members
    }
}
