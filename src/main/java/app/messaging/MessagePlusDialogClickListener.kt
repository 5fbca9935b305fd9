/*
 * A dialog click listener bound to one MessagePlus, where kind selects the action. Kind 0 clears
 * the app's user data through ActivityManager. Kind 1 restarts the app. Kind 2 enters enterprise
 * isolation, and any other kind shows the force-update layout. The which argument is never read,
 * so every button of the dialog triggers the same action.
 */
package app.messaging

import android.app.ActivityManager
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewStub
import android.widget.RelativeLayout
import android.widget.TextView
import app.account.AccountManager2
import ui.ViewUtils
import com.talrenor.R
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.ui.enterprise.component.EnterpriseIsolationHelper

class MessagePlusDialogClickListener(
    private val plus: MessagePlus,
    private val kind: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                val tid = MessagePlus.activeInstanceCount
                (plus.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
                    .clearApplicationUserData()
            }
            1 -> {
                val tid = MessagePlus.activeInstanceCount
                ViewUtils.restartApp(plus)
            }
            2 -> {
                // The isolation layout is inflated from its ViewStub only on first use, then
                // cached on plus for later clicks. It starts GONE, with its description set to the
                // isolation message, before it is handed to enterIsolation.
                if (plus.eaIsolationLayout == null) {
                    val stubEaIsolationLayout = plus.findViewById<ViewStub>(R.id.stubEaIsolationLayout)
                    plus.eaIsolationLayout =
                        stubEaIsolationLayout!!.inflate() as RelativeLayout

                    plus.eaIsolationLayout
                        ?.findViewById<TextView>(R.id.description)
                        ?.setText(R.string.enter_isolation_message)

                    plus.eaIsolationLayout?.visibility =
                        View.GONE
                }

                // The account passed is the one AccountManager2 reports as isolated for this
                // activity.
                EnterpriseIsolationHelper.enterIsolation(
                    plus,
                    plus.eaIsolationLayout,
                    AccountManager2.getInstance()
                        .findIsolatedAccount(plus)
                )
            }
            else -> {
                ViewUtils.setVisibility(
                    View.VISIBLE,
                    plus.forceUpdateLayout
                )
            }
        }
    }
}
