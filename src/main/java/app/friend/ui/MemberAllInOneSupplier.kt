/*
 * Supplies values for the member screen, with caseIndex choosing which. It can return a user-id
 * comparison, argument strings, account and PBX checks keyed by eaUserId, or a view model factory,
 * all typed Any?, so each caller must cast to the type its index yields.
 */
package app.friend.ui

import app.account.AccountManager2
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.friend.fragment.MemberAllInOneFragment
import com.ixvinix.talrenor.ui.friend.fragment.MemberAllInOneViewModelFactory as MemberAllInOneViewModelProvider

class MemberAllInOneSupplier (private val fragment: MemberAllInOneFragment, private val caseIndex:Int):Function0<Any?> {
    override fun invoke(): Any? {
        return when(caseIndex){
            0 -> fragment.userId == AppPreferences2.getUserId()
            // Both argument cases return null when arguments or the key are absent; the default
            // covers every index outside 0 to 6.
            1 -> fragment.getArguments()?.getString("BUNDLE_KEY_EA_USERID")
            2 -> AccountManager2.getInstance().hasAccountKey(fragment.requireContext(), fragment.eaUserId)
            3 -> AccountManager2.getInstance().hasAccessToken(fragment.requireContext(), fragment.eaUserId)
            4 -> EnterprisePreferences.getInstance(fragment.requireContext()).isPbxEnabled(fragment.eaUserId)
            5 -> AccountManager2.getInstance().hasAccountName(fragment.requireContext(), fragment.eaUserId)
            6 -> MemberAllInOneViewModelProvider(fragment)
            else -> fragment.getArguments()?.getString("BUNDLE_KEY_USERID")
        }
    }
}
