/*
 * Handles clicks on the meet-scheduling screen, with the case index fixed at construction choosing
 * the action. The actions are clearing the name, going back, opening the address book to invite
 * members, picking a date, creating or saving the meet, and confirming a cancellation. Values come
 * from the fragment's binding, its ids and its view model, and each create, save or cancel request
 * goes to that view model. The date path hands the view model's calendar to
 * ScheduleDateSetListener, and the cancel path chains into ScheduleMeetCancelListener.
 */
package app.meet.callbacks

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.text.TextUtils
import android.view.View
import androidx.core.os.bundleOf
import app.dialog.DialogHelper
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.enterprise.component.SelectOption
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAddressBookFragment
import com.ixvinix.talrenor.ui.meet.ScheduleMeetFragment
import com.ixvinix.talrenor.ui.meet.viewmodel.ScheduleMeetFragmentViewModel
import java.util.ArrayList
import java.util.Calendar

class ScheduleMeetClickListener(val fragment: ScheduleMeetFragment,
                                val caseIndex: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        with(fragment) {
            when(caseIndex){
                0 -> {
                    binding!!.etMeetName.text.clear()
                }// case 0
                1 -> {
                    CommonUtils2.popBackStack(parentFragmentManager)
                }// case 1
                2 -> {
                    // When the address book is not open for this user, a non-cancellable alert
                    // with a single confirm button appears instead of navigating. If the fragment
                    // is detached, activity is null and nothing happens.
                    if(!EnterprisePreferences.getInstance(activity)
                            .isOpenAddressBook(userId)) {
                        activity?.let { activity ->
                            AlertDialog.Builder(activity).run{
                                setTitle(R.string.app_name)
                                setMessage(R.string.meetInviteNotOpenAddressbook)
                                setCancelable(false)
                                DialogHelper.showWithPositiveButton(this,R.string.confirm, null)
                            }
                        }
                    } else {
                        // The list handed to the address book screen already contains the current
                        // user's id from the app preferences.
                        val memberList = ArrayList<String>()
                        memberList.add(AppPreferences2.getUserId())
                        // The bundle keys are plain strings, so the address book fragment must
                        // read them with exactly the same spelling.
                        val bundle = bundleOf(
                            "bundle_key_enterprise_userId" to userId,
                            "bundle_key_select_option" to SelectOption(2,
                                2, 50,
                                view.context.getString(R.string.audio_conference_over_count)),
                            "bundle_key_memberList" to memberList
                        )
                        CommonUtils2.replaceFragmentByClass(parentFragmentManager,
                            EnterpriseAddressBookFragment::class.java,
                            R.id.fragmentArea, bundle)
                    }
                }// case 2
                3 -> {
                    // The picker opens on the calendar's current date. Calendar.MONTH is
                    // zero-based, as DatePickerDialog.updateDate expects, so no offset is applied.
                    viewModel.calendar.let{ calendar ->
                        DatePickerDialog(requireContext()).run{
                            setOnDateSetListener(
                                ScheduleDateSetListener(fragment,calendar))
                            updateDate(
                                calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH)
                            )
                            show()
                        }
                    }// viewModel.calendar.let{
                }// case 3
                4 -> {
                    // A missing meet id becomes an empty string through orEmpty, so createMeet is
                    // still called before any id exists.
                    viewModel.createMeet(userId, meetId.value.orEmpty(),
                        binding!!.inputMessageEdit.text.toString())
                }// case 4
                5 -> {
                    // Saving needs an existing meet id, and without one the click does nothing.
                    // ownerId must already be set, because the !! throws a NullPointerException
                    // otherwise.
                    val eaMeetIdValue = eaMeetId.value
                    if(eaMeetIdValue != null){
                        viewModel.saveMeet(userId, eaMeetIdValue,
                            binding!!.etMeetName.text.toString().takeUnless{
                                TextUtils.isEmpty(it)
                            } ?: getString(R.string.meetDefaultName),
                            binding!!.inputMessageEdit.text.toString(),
                            eaUserId.value ?: "", ownerId.value!!,
                            when(binding!!.rgNotifyAll.checkedRadioButtonId){
                                binding!!.rbAll.id ->
                                    ScheduleMeetFragmentViewModel.Notify.All
                                binding!!.rbNew.id ->
                                    ScheduleMeetFragmentViewModel.Notify.New
                                else ->
                                    ScheduleMeetFragmentViewModel.Notify.None
                            })
                    }
                }// case 5
                else -> {
                    // Any index above 5 asks for confirmation first. Cancel only closes the
                    // dialog, while confirm runs ScheduleMeetCancelListener case 0 to cancel the
                    // meet through the view model.
                    AlertDialog.Builder(requireActivity()).run{
                        setTitle(R.string.app_name)
                        setMessage(getString(R.string.meetTipCancel))
                        setNegativeButton(R.string.cancel, null)
                        setPositiveButton(R.string.confirm,
                            ScheduleMeetCancelListener(fragment, 0))
                        create().show()
                    }
                }
            }// when(caseIndex){
        }// with(fragment) {
    }
}
