/*
 * Routes clicks on the account-change screen according to the mode given at construction. In mode
 * 0 the listener only navigates back. In other modes the clicked view's id picks the action. The
 * PR account button starts an asynchronous device check through accountCheckJob. The R account
 * button asks for confirmation before AccountAlterConfirmListener handles the change.
 */
package app.pay

import android.app.AlertDialog
import android.view.View

import com.talrenor.R
import com.ixvinix.talrenor.ui.soltarel.fragment.AccountAlterConfirmListener
import com.ixvinix.talrenor.ui.soltarel.fragment.AccountAlterFragment
import app.util.CommonUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AccountAlterClickListener(private val fragment: AccountAlterFragment, private val when_cause: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (when_cause) {
            // Mode 0 only leaves the screen; any other mode handles the account buttons.
            0 -> {
                try {
                    CommonUtils2.popBackStack(fragment.parentFragmentManager)
                } catch (e: Exception) {
                    e.message
                }
            }
            else -> {
                try {
                    when (view?.id) {
                        R.id.setPRAccountButton -> {
                            // The spinner is shown before the coroutine starts, and every branch
                            // of accountCheckJob hides it again once the device-status call
                            // returns.
                            fragment.setProgressDialogVisible(View.VISIBLE)

                            // The job runs on the main dispatcher because its result handling
                            // touches views, dialogs and the fragment manager.
                            fragment.scope.launch(Dispatchers.Main) {
                                accountCheckJob(fragment)
                            }
                        }
                        R.id.setRAccountButton -> {
                            val builder = AlertDialog.Builder(fragment.activity).apply {
                                // Because the dialog cannot be cancelled, it closes only through a
                                // button; the negative button has no listener and simply dismisses
                                // it.
                                setCancelable(false)
                                setTitle(R.string.MessagePlusMessage)
                                setMessage(R.string.pr_account_change_to_r_confirm_message)
                                setPositiveButton(R.string.confirm, AccountAlterConfirmListener(fragment))
                                setNegativeButton(R.string.cancel, null)
                            }
                            builder.create()
                            builder.show()
                        }
                    }
                } catch (e: Exception) {
                    e.message
                }

            }
        }
    }
}
