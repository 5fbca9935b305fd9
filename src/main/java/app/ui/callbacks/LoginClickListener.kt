/*
 * Routes each click on the login screen by the kind value fixed at construction, so one listener
 * class can serve several views. The change-type branch passes the fragment's current account type
 * to AccountUtils and sends the chosen result on through a UiCallback of kind 2. The tips branch
 * builds a one-off HTML dialog. The default branch gives the activity and the clicked view to the
 * fragment's RootChecker inside an ActionDispatcher of kind 1, so the login goes on only if
 * RootChecker invokes that dispatcher.
 */
package app.ui.callbacks

import com.talrenor.R
import com.ixvinix.talrenor.ui.register.component.AccountUtils
import com.ixvinix.talrenor.ui.register.component.RootChecker
import com.ixvinix.talrenor.ui.register.fragment.LoginFragment

// Click handler for the login screen: kind 0 changes the account type, kind 1 shows
// the account tips, anything else runs the root check before continuing.
class LoginClickListener(@JvmField val fragment: LoginFragment, @JvmField val kind: Int) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View) {
        when (this.kind) {
            0 -> {
                val accountUtils: AccountUtils = AccountUtils
                val requireContext: android.content.Context = this.fragment.requireContext()
                val fragment: LoginFragment = this.fragment
                // The fragment is held in a local so the lambda keeps that reference. Each
                // selection creates a new UiCallback of kind 2 and passes it the selected value.
                accountUtils.showChangeAccountTypeDialog(requireContext, fragment.accountType, selectedBlock = { UiCallback(fragment, 2).invoke(it) })
            }
            1 -> {
                val subTitle: String = this.fragment.getString(R.string.account_tip_sub_title)
                val phoneTip: String = this.fragment.getString(R.string.account_tip_phone)
                val emailTip: String = this.fragment.getString(R.string.account_tip_email)
                val mplusIdTip: String = this.fragment.getString(R.string.account_tip_mplusId)
                // The three tips become bullet items under the subtitle. Passing a null listener
                // to the confirm button means a tap only dismisses the dialog.
                androidx.appcompat.app.AlertDialog.Builder(this.fragment.requireContext()).setTitle(R.string.account_tip_title).setMessage(android.text.Html.fromHtml("$subTitle<ul><li>$phoneTip</li><li>$emailTip</li><li>$mplusIdTip</li></ul>", android.text.Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV)).setPositiveButton(R.string.confirm, null).create().show()
            }
            else -> {
                val rootChecker: RootChecker = this.fragment.rootChecker
                val requireActivity: androidx.fragment.app.FragmentActivity = this.fragment.requireActivity()
                // The clicked view goes into the ActionDispatcher together with the fragment.
                // Nothing further happens here; what follows depends on RootChecker calling the
                // dispatcher.
                rootChecker.check(requireActivity, ActionDispatcher(1, this.fragment, view))
            }
        }
    }
}
