/*
 * Handles child taps in two expandable lists, picked by action. Action 0 treats the fragment as a
 * country list and returns the chosen country to the previous screen. Any other value treats it as
 * a group member list and opens the tapped member's page. Each branch casts the fragment without
 * checking, so it must be of the matching type. Both branches return true, so the list treats
 * every child tap as consumed.
 */
package app.ui.callbacks

import android.os.Bundle
import android.view.View
import android.widget.ExpandableListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import app.chat.Member
import extensions.FragmentArgs as NavControllerUtils
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.friend.fragment.AllInOnePagerFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupMemberFragment
import com.ixvinix.talrenor.ui.register.RegisterConstants
import com.ixvinix.talrenor.ui.register.component.Country
import com.ixvinix.talrenor.ui.register.fragment.CountryListFragment

/**
 * 可展開列表子項點擊監聽器
 */
class ExpandableChildClickListener(
    private val fragment: Fragment,
    private val action: Int
) : ExpandableListView.OnChildClickListener {

    override fun onChildClick(
        parent: ExpandableListView?,
        v: View?,
        groupPosition: Int,
        childPosition: Int,
        id: Long
    ): Boolean {
        when (action) {
            0 -> { // CountryListFragment - 國家選擇
                val countryFragment = fragment as CountryListFragment
                val country = countryFragment.adapter?.getChild(groupPosition, childPosition) as Country
                val countryName = country.displayName

                val result = Bundle().apply {
                    putParcelable("REQUEST_COUNTRY", country)
                }
                // The country is published twice: as a fragment result under "REQUEST_COUNTRY"
                // and, when a nav controller exists, in the previous back stack entry's saved
                // state, so a listener on either path receives it.
                countryFragment.setFragmentResult("REQUEST_COUNTRY", result)

                val controller = NavControllerUtils.findNavControllerOrNull(countryFragment)
                if (controller != null) {
                    val savedStateHandle = controller.previousBackStackEntry?.savedStateHandle
                    savedStateHandle?.set(RegisterConstants.KEY_COUNTRY, country)
                    controller.navigateUp()
                } else {
                    val fragmentManager = countryFragment.parentFragmentManager
                    CommonUtils2.popBackStack(fragmentManager)
                }
                return true
            }

            else -> { // GroupMemberFragment - 群組成員點擊
                val groupFragment = fragment as GroupMemberFragment
                val any = groupFragment.memberListAdapter!!.getChild(groupPosition, childPosition)
                // A child that is not a Member is ignored, yet the tap is still reported as
                // handled.
                val member = any as? Member
                if (member != null) {
                    val userId = member.userId
                    // Tapping the current user's own entry does nothing. Only other members open
                    // the pager with their user id, the group id and the group's enterprise
                    // account.
                    if (userId != AppPreferences2.getUserId()) {
                        val bundle = Bundle().apply {
                            putString("bundle_key_user_id", userId)
                        }

                        val groupId = groupFragment.groupId
                        bundle.putString("bundle_key_group_id", groupId)

                        // groupObject is force-unwrapped, so it must be set before any member is
                        // tapped.
                        val groupObject = groupFragment.groupObject!!
                        val enterpriseAccount = groupObject.enterpriseAccount
                        bundle.putString(
                            "bundle_key_design_enterprise_account",
                            enterpriseAccount
                        )

                        CommonUtils2.replaceFragmentByClass(
                            groupFragment.parentFragmentManager,
                            AllInOnePagerFragment::class.java,
                            R.id.fragmentArea,
                            bundle
                        )
                    }
                }
                return true
            }
        }
    }
}
