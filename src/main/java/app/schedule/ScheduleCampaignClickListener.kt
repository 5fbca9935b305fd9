/*
 * Handles clicks in ScheduleCampaignEditFragment, chosen by kind: 0 goes back, 1 opens the media
 * menu to add a message, 2 confirms deletion, 3 switches to edit mode, 4 picks or shows targets, 5
 * opens the date picker, and any other kind opens the time picker. Delete and edit first check the
 * campaign status. Target, date and time changes respond only in edit mode, except that kind 4
 * outside edit mode can show the target member list.
 */
package app.schedule

import android.app.AlertDialog
import android.view.View
import androidx.core.os.bundleOf
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.preference.CelebrityPreferences
import com.ixvinix.talrenor.ui.chatroom.component.MediaMenu
import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.ScheduleCampaignEditFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.ScheduleCampaignMemberListFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.ScheduleDatePickerDialog
import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.ScheduleTargetClickListener
import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.ScheduleTimePickerDialog

// Click listeners for ScheduleCampaignEditFragment (back nav, add/delete/edit
// message, target chooser, date/time pickers).
class ScheduleCampaignClickListener(
    private val fragment: ScheduleCampaignEditFragment,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> try {
                fragment.onBackPressed()
            } catch (e: Exception) {
                e.message
            }

            1 -> try {
                MediaMenu(
                    fragment.requireContext(),
                    fragment,
                    true
                ).show(fragment.binding!!.rootLayout, 8, true)
            } catch (e: Exception) {
                e.message
            }

            2 -> try {
                // Deletion is allowed only when status is exactly "U", compared case-sensitively.
                // A null campaign or status makes equals return false, so the over-edit-time
                // message is shown instead.
                if (!fragment.campaign?.status.equals("U", false)) {
                    fragment.showMessageDialog(fragment.getString(R.string.over_edit_time))
                } else {
                    // The delete itself happens only when the positive button calls
                    // CampaignDialogListener with kind 2.
                    AlertDialog.Builder(fragment.activity)
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.bulletin_delete_confirm)
                        .setPositiveButton(R.string.confirm, CampaignDialogListener(fragment, 2))
                        .setNegativeButton(R.string.cancel, null)
                        .show()
                }
            } catch (e: Exception) {
                e.message
            }

            3 -> try {
                if (!fragment.campaign?.status.equals("U", false)) {
                    fragment.showMessageDialog(fragment.getString(R.string.over_edit_time))
                } else {
                    // Edit mode is set first, so the toolbar menu and views are rebuilt for
                    // editing. The add-message button is then shown and the bottom button layout
                    // hidden.
                    fragment.editHelper.isEditMode = true
                    fragment.binding!!.titleLayout.toolbar.invalidateMenu()
                    fragment.refreshViews()
                    fragment.binding!!.addMessageButton.visibility = View.VISIBLE
                    fragment.binding!!.buttonLayout.visibility = View.GONE
                    fragment.editHelper.refreshMessageList()
                }
            } catch (e: Exception) {
                e.message
            }

            4 -> {
                val f = fragment
                // Nothing happens when there is no celebrity ID.
                if (!f.isCelebrityIdEmpty) {
                    if (f.editHelper.isEditMode) {
                        val serviceClubManagerUserId =
                            CelebrityPreferences.getInstance(f.requireContext()).serviceClubManagerUserId
                        // This is a substring test on the stored manager ID. A null stored ID
                        // gives false, which limits the target choices to all fans.
                        val isServiceClubManager = serviceClubManagerUserId?.let {
                            it.contains(f.celebrityUserId!!, false)
                        } == true
                        val options: Array<CharSequence> =
                            if (isServiceClubManager) {
                                arrayOf(
                                    f.getString(R.string.all_fans),
                                    f.getString(R.string.fans_friend)
                                )
                            } else {
                                arrayOf(f.getString(R.string.all_fans))
                            }
                        // The chosen item is handled by ScheduleTargetClickListener.
                        AlertDialog.Builder(f.activity)
                            .setTitle(R.string.please_choose_target)
                            .setItems(options, ScheduleTargetClickListener(f))
                            .show()
                    } else if (1 == f.targetType && f.targetMembers.isNotEmpty()) {
                        val userIds = ArrayList<String>()
                        f.targetMembers.forEach { userIds.add(it.userId) }
                        // The target members travel to the member list under the key
                        // "bundle_key_list". The list is added into fragmentArea, and this
                        // fragment is hidden rather than removed.
                        val bundle = bundleOf(
                            "bundle_key_list" to f.targetMembers
                        )
                        val memberListFragment = ScheduleCampaignMemberListFragment()
                        CommonUtils2.addFragmentWithHide(
                            f.parentFragmentManager,
                            f,
                            memberListFragment,
                            R.id.fragmentArea,
                            bundle,
                            emptyList()
                        )
                    }
                }
            }

            5 -> {
                val f = fragment
                if (f.editHelper.isEditMode) {
                    // The dialog is created once and reused on later clicks.
                    if (f.datePickerDialog == null) {
                        f.datePickerDialog = ScheduleDatePickerDialog(
                            f,
                            f.requireActivity(),
                            f.dateSetListener,
                            f.pickerYear,
                            f.pickerMonth,
                            f.pickerDay
                        )
                    }
                    // The date is set again on every click, so a reused dialog opens on the
                    // current picker year, month and day.
                    f.datePickerDialog?.updateDate(f.pickerYear, f.pickerMonth, f.pickerDay)
                    f.datePickerDialog?.show()
                }
            }

            else -> {
                val f = fragment
                if (f.editHelper.isEditMode) {
                    // As with the date picker, the time dialog is created on the first click only.
                    if (f.timePickerDialog == null) {
                        f.timePickerDialog = ScheduleTimePickerDialog(
                            f,
                            f.requireActivity(),
                            f.timeSetListener
                        )
                    }
                    // The hour and minute are set again on every click, so the dialog starts at
                    // the value most recently picked through timeSetListener.
                    f.timePickerDialog?.updateTime(f.pickerHour, f.pickerMinute)
                    f.timePickerDialog?.show()
                }
            }
        }
    }
}
