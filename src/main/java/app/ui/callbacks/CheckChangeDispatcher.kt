/*
 * Routes one CompoundButton checked-change callback to per-screen logic, with the integer kind
 * deciding which fragment type target is cast to and which branch runs. The branches enable or
 * disable buttons, show or hide layouts, store a skipped-version value, select or clear list
 * items, toggle virtual backgrounds, or open confirmation dialogs. Each instance is bound to a
 * single target and kind at construction. A kind that does not match the target's real type fails
 * at the cast with a ClassCastException when the box is toggled.
 */
package app.ui.callbacks

import android.app.AlertDialog
import android.view.View
import android.widget.CompoundButton
import com.google.android.material.chip.Chip
import com.talrenor.R
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.RegisterPreferences
import com.ixvinix.talrenor.ui.friend.fragment.CelebrityAllInOneFragment
import com.ixvinix.talrenor.ui.friend.fragment.FriendAddItemFragment
import com.ixvinix.talrenor.ui.more.fragment.FriendSettingFragment
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.SoltaRelAgreementFragment
import com.ixvinix.talrenor.ui.register.fragment.EmailRegisterFragment
import com.ixvinix.talrenor.ui.register.fragment.PhoneNumberRegisterFragment
import com.ixvinix.talrenor.ui.register.fragment.UpdateAppDialogFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.FansFriendChooserFragment
import com.ixvinix.talrenor.ui.voip.fragment.CloudPbxForwardBusyFragment
import com.ixvinix.talrenor.ui.voip.fragment.CloudPbxForwardNoAnswerFragment
import com.ixvinix.talrenor.ui.voip.fragment.CloudPbxForwardNotReachableFragment
import com.ixvinix.talrenor.ui.voip.fragment.FreeSwitchCallForwardSettingFragment
import com.ixvinix.talrenor.ui.webrtc.fragment.InsuranceConferenceFragment
import com.ixvinix.talrenor.ui.webrtc.fragment.P2pConferenceFragment
import com.ixvinix.talrenor.ui.webrtc.fragment.ParticipantsInviteFragment
import app.friend.ui.FriendAddItemDialogClickListener
import app.util.PrefEdits

// Shared checked-change listener; kind selects which handler runs for target.
class CheckChangeDispatcher(val target: Any, val kind: Int) : CompoundButton.OnCheckedChangeListener {
    /**
     * Runs on every toggle; isChecked is the new state and buttonView is the control that changed.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> (target as EmailRegisterFragment).updateRegisterButtonState()
            1 -> {
                val f = target as PhoneNumberRegisterFragment
                // The button is enabled only when the box is checked and the phone text has a
                // valid length for the selected country. A null country or null validator makes
                // the comparison with true false, so the button is disabled.
                f.binding!!.btnRegister.isEnabled = isChecked && f.selectedCountry?.getCountryValidateUtil()?.isValidLength(f.binding!!.etPhoneNumber.text.toString()) == true
            }
            2 -> {
                val f = target as UpdateAppDialogFragment
                if (isChecked) {
                    // Checking stores the fragment's lastNewVersion under LAST_SKIP_VERSION, and
                    // unchecking writes null under the same key.
                    PrefEdits.putString(AppPreferences2.statusPrefs, "LAST_SKIP_VERSION", f.lastNewVersion)
                } else {
                    PrefEdits.putString(AppPreferences2.statusPrefs, "LAST_SKIP_VERSION", null)
                }
            }
            // Kinds 4 to 7 each show the child layout only while checked and enable Save on any
            // toggle, even one back to the original state.
            4 -> {
                val f = target as CloudPbxForwardBusyFragment
                f.apply {
                    binding!!.childLayout.visibility = if (isChecked) View.VISIBLE else View.GONE
                    binding!!.btnSave.setEnabled(true)
                }
            }
            5 -> {
                val f = target as CloudPbxForwardNoAnswerFragment
                f.apply {
                    // Only kinds 5 and 6 also copy the new state into swActive's tag.
                    binding!!.swActive.tag = isChecked
                    binding!!.childLayout.visibility = if (isChecked) View.VISIBLE else View.GONE
                    binding!!.btnSave.setEnabled(true)
                }
            }
            6 -> {
                val f = target as CloudPbxForwardNotReachableFragment
                f.apply {
                    binding!!.swActive.tag = isChecked
                    binding!!.childLayout.visibility = if (isChecked) View.VISIBLE else View.GONE
                    binding!!.btnSave.setEnabled(true)
                }
            }
            7 -> {
                val f = target as FreeSwitchCallForwardSettingFragment
                f.apply {
                    binding!!.childLayout.visibility = if (isChecked) View.VISIBLE else View.GONE
                    binding!!.btnSave.setEnabled(true)
                }
            }
            8 -> {
                val f = target as FansFriendChooserFragment
                // 選取所有或清除選取
                if (isChecked) {
                    f.adapter?.selectAllItems()
                } else {
                    f.adapter?.clearSelectedItem()
                }
                // Runs even when the adapter is null and nothing was selected or cleared.
                f.updateSelectionState()
            }
            // Once the cast succeeds, target is smart-cast, so requireContext is called on the
            // fragment; it throws if the fragment is not attached.
            9 -> (target as InsuranceConferenceFragment).conferenceManager.toggleVirtualBackground(target.requireContext(), isChecked)
            10 -> (target as P2pConferenceFragment).webRtcManager.toggleVirtualBackground(target.requireContext(), isChecked)
            11 -> {
                val f = target as ParticipantsInviteFragment
                val adapter = f.adapter
                // The count is tested before isChecked. With 31 members, either toggle direction
                // resets the box to unchecked and shows the limit dialog, while 30 passes through.
                if (adapter.selectAllMemberCount > 30) {
                    // The listener is detached while unchecking so that setting isChecked does not
                    // call this method again, and it is then reattached.
                    buttonView.setOnCheckedChangeListener(null)
                    buttonView.isChecked = false
                    buttonView.setOnCheckedChangeListener(this)
                    // 超過三十人，顯示人數已達上限
                    val alert = AlertDialog.Builder(f.activity)
                    alert.setCancelable(false)
                    alert.setTitle(R.string.MessagePlusMessage)
                    alert.setMessage(f.requireContext().getString(R.string.conferenceMemberMax))
                    alert.setPositiveButton(f.requireContext().getString(R.string.confirm), null)
                    alert.create()
                    alert.show()
                } else {
                    if (isChecked) {
                        adapter.selectAllMember()
                    } else {
                        adapter.unSelectAllMember()
                    }
                    // Refreshes from adapter position 2 onward, so rows 0 and 1 are not rebound.
                    adapter.notifyItemRangeChanged(2, adapter.itemCount)
                    buttonView.isChecked = isChecked
                    f.updateTitle()
                }
            }
            12 -> {
                val f = target as FriendSettingFragment
                try {
                    // The stored preference, not the new switch state, decides which dialog opens.
                    // Nothing here writes the preference back.
                    val lastIsChecked = RegisterPreferences.getInstance(f.requireContext()).isAgreeSyncContact
                    // 首先检查 lastIsChecked 是否与 isChecked 是否上次状态相同
                    if (isChecked != lastIsChecked) {
                        // For example, with a stored true and the user switching off, the disable
                        // dialog opens. With a stored false and the user switching on, the enable
                        // dialog opens.
                        if (lastIsChecked) {
                            f.showDisableSyncDialog()
                        } else {
                            f.showEnableSyncDialog()
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        // Any exception from the preference lookup or the dialog is caught and its
                        // message read without use. The switch stays toggled and no dialog
                        // appears.
                        e.message
                    }
            }
            13 -> (target as CelebrityAllInOneFragment).binding!!.btnJoin.setEnabled(isChecked)
            14 -> {
                val f = target as FriendAddItemFragment
                try {
                    val registerPreferences = RegisterPreferences.getInstance(f.activity)
                    val isAgreeSyncContact = registerPreferences.isAgreeSyncContact
                    // When the new state already matches the preference, no dialog is shown.
                    if (isChecked != isAgreeSyncContact){
                        val alert = AlertDialog.Builder(f.activity)
                        alert.setCancelable(false)
                        if (isAgreeSyncContact){
                            alert.setTitle(R.string.MessagePlusMessage)
                            alert.setMessage(R.string.ture_off_import_contacts)
                            alert.setPositiveButton(R.string.confirm, FriendAddItemDialogClickListener(f, 0))
                        }else{
                            alert.setTitle(R.string.access_contact_title)
                            alert.setMessage(R.string.access_contact_confirm)
                            alert.setPositiveButton(R.string.agree, FriendAddItemDialogClickListener(f, 1))
                        }
                        // Each button gets its own listener, distinguished by the second argument:
                        // 0 for turning off, 1 for agreeing, 2 for cancel.
                        alert.setNegativeButton(R.string.cancel,FriendAddItemDialogClickListener(f, 2))
                        val dialog = alert.create()
                        dialog.show()
                    }
                } catch (e: java.lang.Exception) {
                    e.message
                }
            }
            else -> {
                // Every kind value not matched above is handled here.
                val f = target as SoltaRelAgreementFragment
                if (isChecked) {
                    if ("PR" == f.accountType) {
                        // For the PR account type, checking one box enables Next only if both
                        // agreement boxes are already checked. Otherwise Next keeps its current
                        // state.
                        if (f.agreeCheckBox.isChecked && f.agree2CheckBox.isChecked) {
                            f.nextButton.isEnabled = true
                        }
                    } else {
                        f.nextButton.isEnabled = true
                    }
                } else {
                    // Unchecking any box bound to this branch disables Next, whatever the account
                    // type.
                    f.nextButton.isEnabled = false
                }
            }
        }
    }
}
