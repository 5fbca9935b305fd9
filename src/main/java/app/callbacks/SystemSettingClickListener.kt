/*
 * Dispatches clicks on the system settings screen by actionType. A value of 0 goes back, 1 opens
 * language change, 2 handles account deletion, 3 opens multi-device management, and any other
 * value opens open source licenses. Each branch catches every exception, so a failed navigation
 * leaves the screen unchanged. Account deletion shows a confirmation dialog only when
 * AppUtils.waitUntilAppVisible returns true; otherwise it shows a no-network notice instead.
 */
package app.callbacks

import android.app.AlertDialog
import android.view.View
import app.ui.dialog3.addNegativeButton
import app.ui.dialog3.addPositiveButton
import app.ui.dialog3.getFragmentName
import app.util.AppUtils
import app.util.CommonUtils2.popBackStack
import app.util.CommonUtils2.replaceFragmentByClass
import com.talrenor.R
import com.ixvinix.talrenor.ui.more.fragment.AppLanguageChangeFragment
import com.ixvinix.talrenor.ui.more.fragment.MultiDeviceManagementFragment
import com.ixvinix.talrenor.ui.more.fragment.OpenSourceLicensesFragment
import com.ixvinix.talrenor.ui.more.fragment.SystemSettingFragment

class SystemSettingClickListener(val fragment: SystemSettingFragment, val actionType: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (actionType) {
            0 -> {
                try {
                    fragment.getFragmentName()
                    // Going back pops the parent fragment manager's back stack.
                    popBackStack(fragment.parentFragmentManager)
                } catch (e: Exception) {
                    e.message
                }
            }

            1 -> {
                try {
                    fragment.getFragmentName()
                    // The content of R.id.fragmentArea is replaced with a new
                    // AppLanguageChangeFragment, passing null as the last argument.
                    replaceFragmentByClass(
                        fragment.parentFragmentManager,
                        AppLanguageChangeFragment::class.java,
                        R.id.fragmentArea, null
                    )
                } catch (e: Exception) {
                    e.message
                }
            }

            2 -> {
                try {
                    fragment.getFragmentName()
                    // Either dialog needs a non-null activity; without one, nothing is shown.
                    if (AppUtils.waitUntilAppVisible(fragment.requireContext())) {
                        fragment.activity?.let {
                            val builder = AlertDialog.Builder(it)
                            builder.setTitle(R.string.MessagePlusMessage)
                            builder.setMessage(R.string.deleteAccountConfirm)
                            // Confirming runs SystemSettingActionHandler with actionType 1, which
                            // calls vm.deleteAccount.
                            builder.addPositiveButton(R.string.confirm,
                                SystemSettingActionHandler(fragment, 1) )
                            builder.addNegativeButton(R.string.cancel, LambdaDispatcher(4))
                            val dialog = builder.create()
                            dialog.show()
                        }
                    }else{
                        fragment.getFragmentName()
                        fragment.activity?.let {
                            val builder = AlertDialog.Builder(it)
                            // Because it is not cancelable, back presses and outside taps cannot
                            // dismiss this notice; only its button closes it.
                            builder.setCancelable(false)
                            builder.setTitle(R.string.MessagePlusMessage)
                            builder.setMessage(R.string.noNetwork)
                            builder.addPositiveButton(R.string.confirm)
                            val dialog = builder.create()
                            dialog.show()
                        }
                    }
                } catch (e: Exception) {
                    e.message
                }
            }

            3 -> {
                try {
                    fragment.getFragmentName()
                    // This branch targets the same container as the language branch, with
                    // MultiDeviceManagementFragment.
                    replaceFragmentByClass(
                        fragment.parentFragmentManager,
                        MultiDeviceManagementFragment::class.java, R.id.fragmentArea, null
                    )
                } catch (e: Exception) {
                    e.message
                }
            }

            else -> {
                try {
                    fragment.getFragmentName()
                    // The fallback for any other actionType opens OpenSourceLicensesFragment in
                    // the same container.
                    replaceFragmentByClass(
                        fragment.parentFragmentManager,
                        OpenSourceLicensesFragment::class.java, R.id.fragmentArea, null
                    )
                } catch (e: Exception) {
                    e.message
                }
            }
        }
    }
}
