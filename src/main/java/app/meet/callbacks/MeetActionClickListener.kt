/*
 * Routes taps on the meet-result screen's buttons, where each listener instance holds one action
 * code that selects the branch in onClick. Branches read the held CreateMeetResultFragment's
 * enterprise user id, meet name, meet link and view-model meet type. Depending on the code, they
 * pop the back stack, open the address book, copy or share the link, start meet creation, or
 * confirm before handing off to CreateMeetResultHandler. The fragment must be attached when a tap
 * arrives, since branches call requireContext or requireActivity.
 */
package app.meet.callbacks

import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.enterprise.component.SelectOption
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAddressBookFragment
import com.ixvinix.talrenor.ui.meet.CreateMeetResultFragment
import com.ixvinix.talrenor.ui.meet.viewmodel.CreateMeetResultFragmentViewModel

class MeetActionClickListener(
    private val fragment: CreateMeetResultFragment,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Codes 0 to 4 are matched exactly; any other value, negative included, falls to the
        // confirm dialog at the end.
        when (action) {
            0 -> CommonUtils2.popBackStack(fragment.parentFragmentManager)
            1 -> {
                // If the address book is not open for this enterprise user, only an information
                // dialog appears and nothing navigates.
                if (!EnterprisePreferences.getInstance(fragment.requireContext()).isOpenAddressBook(fragment.enterpriseUserId.value)) {
                    fragment.activity?.let {
                        AlertDialog.Builder(it).apply {
                            setTitle(R.string.app_name)
                            setMessage(R.string.meetInviteNotOpenAddressbook)
                            setCancelable(false)
                            setPositiveButton(R.string.confirm, null)
                            create().show()
                        }
                    }
                } else {
                    val memberList = arrayListOf(AppPreferences.userId)
                    val selectOption = SelectOption(
                        2,
                        0,
                        50,
                        fragment.requireContext().getString(R.string.audio_conference_over_count)
                    )
                    val bundle = bundleOf(
                        "bundle_key_enterprise_userId" to fragment.enterpriseUserId.value,
                        "bundle_key_memberList" to memberList,
                        "bundle_key_select_option" to selectOption
                    )
                    CommonUtils2.replaceFragmentByClass(
                        fragment.parentFragmentManager,
                        EnterpriseAddressBookFragment::class.java,
                        R.id.fragmentArea,
                        bundle
                    )
                }
            }
            2 -> {
                // A null link copies an empty string rather than skipping the copy.
                CommonUtils2.copyToClipboard(fragment.requireContext(), fragment.meetLink.value ?: "")
                // The toast is shown only up to API 32 (S_V2); from API 33 the platform shows its
                // own clipboard confirmation.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                    Toast.makeText(fragment.context, R.string.meetLinkCopied, Toast.LENGTH_SHORT).show()
                }
            }
            3 -> {
                val sendIntent = Intent().apply {
                    // Inside apply, action and type resolve to the Intent's properties, not this
                    // listener's action field, because the lambda's receiver is the nearer scope.
                    action = Intent.ACTION_SEND
                    type = "text/plain"
                    // Newlines are removed from the formatted message so the shared text is a
                    // single run of text.
                    val content = fragment.getString(
                        R.string.meetShareMsg,
                        AppPreferences.nickname,
                        fragment.meetName.value,
                        fragment.meetLink.value
                    ).replace("\n", "")
                    putExtra(Intent.EXTRA_TEXT, content)
                    putExtra(Intent.EXTRA_TITLE, fragment.meetName.value)
                }
                fragment.startActivity(Intent.createChooser(sendIntent, fragment.getString(R.string.share)))
            }
            4 -> {
                // Enterprise meets and P2p or Group meets use different fragment calls; any other
                // or null meet type does nothing.
                when (fragment.viewModel.meetType.value) {
                    CreateMeetResultFragmentViewModel.MeetType.EnterpriseMeetNow, CreateMeetResultFragmentViewModel.MeetType.EnterpriseSchedule -> {
                        fragment.createEnterpriseMeet()
                    }
                    CreateMeetResultFragmentViewModel.MeetType.P2p, CreateMeetResultFragmentViewModel.MeetType.Group -> {
                        fragment.createMeet()
                    }
                    else -> {

                    }
                }
            }
            else -> {
                AlertDialog.Builder(fragment.requireActivity()).run {
                    setMessage(R.string.meetTipCancel)
                    // Only the positive button acts, through CreateMeetResultHandler with code 3;
                    // the negative button's null listener just closes the dialog.
                    setPositiveButton(R.string.confirm, CreateMeetResultHandler(fragment, 3))
                    setNegativeButton(R.string.cancel, null)
                    create().show()
                }
            }
        }
    }
}
