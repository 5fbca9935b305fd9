/*
 * Dispatches taps on the profile screen, where the option fixed at construction picks one action:
 * open a sub-screen through the parent fragment manager, go back, call a navigation method on
 * ProfileFragment, or show a confirm, logout or photo dialog. Dialog buttons hand control to
 * ProfileDialogClickListener or ProfileFragmentActionSupplier with their own options. Option 9
 * calls this class again with option 5, so the ID setup path is shared.
 */
package app.friend.ui

import android.app.AlertDialog
import android.view.View
import app.ui.callbacks.DialogButtonListener
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.friend.fragment.MPlusIdCreateFragment
import com.ixvinix.talrenor.ui.friend.fragment.NickNameSetFragment
import com.ixvinix.talrenor.ui.friend.fragment.ProfileFragment
import com.ixvinix.talrenor.ui.friend.fragment.ProfileQRCodeFragment
import com.ixvinix.talrenor.ui.friend.fragment.StatusMessageSetFragment

class ProfileClickListener(private val fragment: ProfileFragment, private val option: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (option) {
            0 -> {
                LogUtil.getDateFormat()
                fragment.navigateToPhone()
            }
            1 -> {
                // Any logout dialog still held by the fragment is dismissed before a new one is
                // stored in its place, so repeated taps do not leave earlier dialogs open.
                fragment.dialog?.dismiss()
                fragment.dialog = AlertDialog.Builder(fragment.requireActivity())
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.logout_confirm_msg)
                    .setPositiveButton(R.string.confirm, ProfileDialogClickListener(fragment, 2))
                    .setNegativeButton(R.string.cancel, DialogButtonListener(9))
                    .create()
                fragment.dialog?.show()
            }
            2 -> {
                // Building the photo menu is wrapped in a try, so an exception ends the tap
                // without a dialog rather than propagating out of onClick.
                try {
                    LogUtil.getDateFormat()
                    val array = arrayOf<CharSequence>(fragment.getString(R.string.takePicture), fragment.getString(R.string.chooseExisting), fragment.getString(R.string.restoreToDefaultImage))
                    val builder = AlertDialog.Builder(fragment.activity)
                    builder.setTitle(R.string.editPhoto)
                    // The index of the tapped item, from 0 for take picture to 2 for restore
                    // default, is passed to ProfileDialogClickListener with option 1.
                    builder.setItems(array, ProfileDialogClickListener(fragment, 1))
                    builder.create().show()
                } catch (e: Exception) {
                    LogUtil.getDateFormat()
                    e.message
                }
            }
            3 -> {
                LogUtil.getDateFormat()
                try {
                    // Swaps the QR code screen into fragmentArea with no arguments; exceptions are
                    // caught here as well.
                    CommonUtils2.replaceFragmentByClass(fragment.parentFragmentManager, ProfileQRCodeFragment::class.java, R.id.fragmentArea, null)
                } catch (e: Exception) {
                    e.message
                }
            }
            4 -> {
                try {
                    LogUtil.getDateFormat()
                    CommonUtils2.popBackStack(fragment.parentFragmentManager)
                } catch (e: Exception) {
                    e.message
                }
            }
            5 -> {
                LogUtil.getDateFormat()
                CommonUtils2.replaceFragmentByClass(fragment.parentFragmentManager, MPlusIdCreateFragment::class.java, R.id.fragmentArea, null)
            }
            6 -> {
                LogUtil.getDateFormat()
                fragment.showConfirmDialog(fragment.getString(R.string.email_message), fragment.getString(R.string.createEmail), ProfileFragmentActionSupplier(fragment, 2))
            }
            7 -> {
                fragment.navigateToEmail()
            }
            8 -> {
                LogUtil.getDateFormat()
                fragment.showConfirmDialog(fragment.getString(R.string.phone_message), fragment.getString(R.string.createPhone), ProfileFragmentActionSupplier(fragment, 0))
            }
            9 -> {
                LogUtil.getDateFormat()
                // noMpid is true when the stored ID is null or empty; hasMpid passes the opposite to
                // the dialog action.
                val noMpid: Boolean = AppPreferences2.getMpid().isNullOrEmpty()
                val hasMpid = !noMpid
                // The setup button is offered only while no M+ ID exists yet
                fragment.showConfirmDialog(fragment.getString(R.string.createid_message), if (noMpid) {
                    fragment.getString(R.string.setup_mplus_id)
                } else {
                    null
                }, { if (!hasMpid) ProfileClickListener(fragment, 5).onClick(null) })
            }
            10 -> {
                fragment.showConfirmDialog(fragment.getString(R.string.create_password_desc), fragment.getString(R.string.set_up_passwd), ProfileFragmentActionSupplier(fragment, 1))
            }
            11 -> {
                LogUtil.getDateFormat()
                fragment.navigateToPassword()
            }
            12 -> {
                LogUtil.getDateFormat()
                CommonUtils2.replaceFragmentByClass(fragment.parentFragmentManager, NickNameSetFragment::class.java, R.id.fragmentArea, null)
            }
            else -> {
                LogUtil.getDateFormat()
                CommonUtils2.replaceFragmentByClass(fragment.parentFragmentManager, StatusMessageSetFragment::class.java, R.id.fragmentArea, null)
            }
        }
    }
}
