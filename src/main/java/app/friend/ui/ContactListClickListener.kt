/*
 * Handles taps on the contact list screen, with one listener class serving four controls; the
 * caseIndex fixed at construction picks the branch each click runs. A contact tap reads the
 * ContactPerson from the view tag and either offers its number in a dialog or opens
 * AllInOnePagerFragment keyed by msisdn. Other branches ask for consent to read contacts, start a
 * contact sync or go back. The dialog and sync branches hand their follow-up to
 * DialogClickHandler, DialogClickListener, SyncContactPermissionCallback or the fragment's
 * syncWorkerHelper.
 */
package app.friend.ui

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import app.chatroom.callback.DialogClickHandler
import app.dialog.DialogClickListener
import callbacks.PermissionRequester
import app.util.CommonUtils2
import coroutine.DefaultDispatcherProvider as WorkAction
import com.talrenor.R
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.model.main.ContactPerson
import com.ixvinix.talrenor.preference.RegisterPreferences
import com.ixvinix.talrenor.ui.friend.fragment.AllInOnePagerFragment
import com.ixvinix.talrenor.ui.friend.fragment.ContactListFragment
import com.ixvinix.talrenor.ui.friend.fragment.ContactListFragment.SyncContactPermissionCallback as SyncContactListOnClickListener

/**
 * caseIndex 0, 1 and 2 select the contact, consent and sync branches; every other value, negative
 * ones included, is treated as back.
 */
class ContactListClickListener(private val fragment: ContactListFragment, private val caseIndex: Int): View.OnClickListener {

    override fun onClick(view: View) {
        when (caseIndex){
            0 -> { // contact item: pick the number to call, or open the contact's pages
                try {
                    // A missing tag or a tag of another type makes this cast throw, and the catch
                    // below swallows it, so the tap does nothing.
                    val tag = view.tag as ContactPerson
                    val msisdn = tag.msisdn
                    val displayName = tag.nickName
                    LogUtil.d()

                    // When newCall is set, tapping a contact offers its number in a dialog;
                    // otherwise it opens the contact's pages keyed by msisdn.
                    if (fragment.newCall != null) {
                        // The dialog lists exactly one entry, the msisdn, and the same array goes
                        // to DialogClickHandler so that the picked index can be mapped back to the
                        // number.
                        val items = arrayOf(msisdn)
                        val builder = AlertDialog.Builder(fragment.activity)
                        builder.setTitle(displayName)
                        builder.setItems(items, DialogClickHandler(7, displayName, items, fragment))
                        builder.setNegativeButton(R.string.cancel, null)
                        builder.show()
                    } else {
                        val bundle = Bundle()
                        bundle.putString(
                            "bundle_key_msisdn9",
                            msisdn
                        )
                        // Navigation uses the parent's fragment manager and the R.id.fragmentArea
                        // container, the same manager the back branch pops.
                        CommonUtils2.replaceFragmentByClass(
                            fragment.parentFragmentManager,
                            AllInOnePagerFragment::class.java,
                            R.id.fragmentArea,
                            bundle
                        )
                    }
                }catch (e: Exception) {
                    LogUtil.d()
                    e.message
                }
            }
            1 -> { // ask for consent to access the contacts
                try {
                    LogUtil.d()
                    val dialog = AlertDialog.Builder(fragment.activity)
                    dialog.setTitle(R.string.access_contact_title)
                    dialog.setMessage(R.string.access_contact_confirm)
                    // With cancelable set, back or an outside tap closes the dialog without
                    // calling either button handler; Refuse has a null listener, so it only closes
                    // it.
                    dialog.setCancelable(true)
                    dialog.setPositiveButton(R.string.agree, DialogClickListener(fragment, 10))
                    dialog.setNegativeButton(R.string.refuse, null)
                    dialog.create().show()
                } catch (e: Exception) {
                    LogUtil.d()
                    e.message
                }
            }
            2 -> { // sync contacts
                LogUtil.d()
                CommonUtils2.hideKeyboard(fragment.activity)

                // Unlike the other branches, this one has no try, so a null from getInstance (via
                // !!) or a detached fragment (via requireActivity) throws out of onClick.
                if (RegisterPreferences.getInstance(fragment.activity)!!.isAgreeSyncContact()) {
                    // If the user has agreed, the READ_CONTACTS request goes out with a tip text,
                    // which is null when the activity is gone, and SyncContactPermissionCallback
                    // receives the result.
                    PermissionRequester.requestPermissions(fragment.requireActivity(), arrayOf("android.permission.READ_CONTACTS"), fragment.activity?.getString(R.string.permission_contact_tip), SyncContactListOnClickListener(fragment))
                } else {
                    // Without agreement, the fragment starts its sync animation and queues a
                    // one-time work on MPlusApplication.appScope with WorkAction(1) and a null
                    // last argument.
                    fragment.showSyncAnimation()
                    fragment.syncWorkerHelper.executeOneTimeWork(MPlusApplication.appScope, WorkAction(1), fragment.requireContext(), null)
                }
            }
            else -> { // back
                try {
                    LogUtil.d()
                    CommonUtils2.popBackStack(fragment.parentFragmentManager)
                } catch (e:java.lang.Exception) {
                    e.message
                }
            }
        }
    }
}
