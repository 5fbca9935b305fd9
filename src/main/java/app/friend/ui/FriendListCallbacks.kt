/*
 * Reacts to two events for a FriendListFragment: taps on friend-list rows, and fragment results
 * from the friend-type filter dialog. A tap sets Z-axis shared transitions and clears search
 * focus. It then picks a destination from the row's section and its flags: the enterprise address
 * book, a group apply screen, an enterprise invite screen, or the all-in-one pager. A filter
 * result stores the chosen index on the fragment and pushes the matching FriendFilterType to its
 * view model.
 */
package app.friend.ui

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentResultListener
import com.google.android.material.transition.MaterialSharedAxis
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAddressBookFragment
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseInviteFragment
import com.ixvinix.talrenor.ui.friend.adapter.FriendListAdapterKt
import com.ixvinix.talrenor.ui.friend.component.FriendFilterType
import com.ixvinix.talrenor.ui.friend.component.FriendListAdapterVo
import com.ixvinix.talrenor.ui.friend.component.FriendListSection
import com.ixvinix.talrenor.ui.friend.fragment.AllInOnePagerFragment
import com.ixvinix.talrenor.ui.friend.fragment.FriendListFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupApplyAddFragment

class FriendListCallbacks(
    val fragment: FriendListFragment,
) : FriendListAdapterKt.OnChildClickListener, FragmentResultListener {
    override fun onClickChild(
        section: FriendListSection,
        vo: FriendListAdapterVo,
    ) {
        // The transitions are set before navigating. This makes leaving animate forward along Z
        // and returning animate backward.
        val materialSharedAxis = MaterialSharedAxis(MaterialSharedAxis.Z, true)
        fragment.exitTransition = materialSharedAxis
        fragment.reenterTransition = MaterialSharedAxis(MaterialSharedAxis.Z, false)
        try {
            fragment.headerView?.clearSearchEditorFocus()
            // Address book rows carry the current search text along with the row id.
            if (section == FriendListSection.AddressBook) {
                val searchWord = fragment.headerView?.searchContent
                val data =
                    Bundle().apply {
                        putString("bundle_key_enterprise_userId", vo.id)
                        putString("bundle_key_search_word", searchWord)
                    }
                fragment.navigateToFragment(EnterpriseAddressBookFragment::class.java, data)
            } else {
                // Only a group whose status string is exactly "2" or "0" goes to the apply screen.
                // Any other status, or a null group, falls through.
                val isClick =
                    vo.group?.groupStatus == "2" ||
                        vo.group?.groupStatus == "0"

                if (vo.isGroup && isClick) {
                    val data = bundleOf("bundle_key_group_object" to vo.group)

                    fragment.navigateToFragment(GroupApplyAddFragment::class.java, data)
                } else {
                    // For an enterprise member, member is dereferenced with !!, so it must be
                    // non-null. A member that is not live goes to the invite screen and returns
                    // early.
                    if (vo.isEnterpriseMember) {
                        val isLive = vo.member!!.celebrityInfo?.isLive == true

                        if (!isLive) {
                            val enterpriseId = vo.member!!.userId

                            val bundle =
                                bundleOf(
                                    "bundle_key_enterprise_userid" to enterpriseId,
                                )

                            fragment.navigateToFragment(EnterpriseInviteFragment::class.java, bundle)
                            return
                        }
                    }

                    // isMember is tested before isGroup, so a row flagged as both gets the user id
                    // key. A row with neither flag gets an empty bundle.
                    val bundle =
                        when {
                            vo.isMember -> bundleOf("bundle_key_user_id" to vo.id)
                            vo.isGroup -> bundleOf("bundle_key_group_id" to vo.id)
                            else -> bundleOf()
                        }

                    // Only a live enterprise member reaches this point, and it also gets its id
                    // under the design account key.
                    if (vo.isEnterpriseMember) {
                        bundle.apply {
                            putString("bundle_key_design_enterprise_account", vo.id)
                        }
                    }

                    fragment.navigateToFragment(AllInOnePagerFragment::class.java, bundle)
                }
            }
        } catch (ex: Exception) {
            // Any exception during navigation is swallowed, so a failed tap leaves the list
            // unchanged.
            ex.message
        }
    }

    override fun onFragmentResult(
        requestKey: String,
        bundle: Bundle,
    ) {
        // The key is checked first, so the 0 default in getInt is never used for a matching
        // request.
        val isSelectedKey = bundle.containsKey("bundle_key_selected_index")

        if (requestKey == "filterFriendType" && isSelectedKey) {
            fragment.selectedIndex = bundle.getInt("bundle_key_selected_index", 0)

            // The index is used directly as an ordinal, so it must lie within
            // FriendFilterType.values(). For example, 1 selects the second constant.
            FriendFilterType.values()[fragment.selectedIndex].apply {
                fragment.viewModel.setFriendFilter(this)
            }
        }
    }
}
