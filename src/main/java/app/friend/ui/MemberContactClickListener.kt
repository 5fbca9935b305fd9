/*
 * Handles taps on a member's contact entry and picks one of four actions from the kind code set at
 * construction. Kind 0 opens a chooser for a mailto intent. Kinds 1 and 2 call
 * fragment.sendMessage at once when their preference flag is set, and otherwise show a
 * confirmation dialog. Any other kind dials through fragment.dialExtension.
 */
package app.friend.ui

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import androidx.core.net.toUri
import com.talrenor.R
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.friend.fragment.MemberAllInOneFragment

class MemberContactClickListener(private val fragment: MemberAllInOneFragment, private val number: String, private val kind: Int) : View.OnClickListener {

    /**
     * Always builds a kind-2 listener, so the number goes through the # to comma rewrite before
     * use.
     */
    constructor(activity: MemberAllInOneFragment, number: String) : this(fragment = activity, number = number, kind = 2)

    override fun onClick(view: View?) {

        when (kind) {
            0 -> {
                val activity = fragment.requireActivity()
                try {
                    val uri = "mailto:$number".toUri()
                    val emailIntent = Intent(Intent.ACTION_SENDTO, uri)
                    activity.startActivity(Intent.createChooser(emailIntent, "Choose Email Client"))
                } catch (e: Exception) {
                    e.message
                }
            }
            1 -> {
                // A missing preference reads as false, so the dialog keeps showing until the flag
                // is stored as true.
                if (AppPreferences2.preferences.getBoolean("TELCALL_DISABLEWARNING", false)) {
                    fragment.sendMessage(phoneNumber = number)
                } else {
                    val builder = AlertDialog.Builder(view!!.context)
                    builder.setTitle(R.string.MessagePlusMessage)
                    builder.setMessage(R.string.alert_phone_call)
                    // The positive and neutral buttons use the same listener class and differ only
                    // in the code: 0 or 1 here, 2 or 3 in the kind-2 branch. Cancel has no
                    // listener, so it only dismisses the dialog.
                    builder.setPositiveButton(R.string.telcall_ok, DisableWarningClickListener(fragment, number, 0) )
                    builder.setNeutralButton(R.string.doNotConfirmAgain, DisableWarningClickListener(fragment, number, 1))
                    builder.setNegativeButton(R.string.cancel, null)
                    builder.create().show()
                }
            }
            2 -> {
                // Every # becomes a comma, e.g. 1234#56 becomes 1234,56. Both sendMessage and the
                // dialog buttons receive this rewritten value.
                val action = number.replace("#", ",", false)
                if (AppPreferences2.preferences.getBoolean("EXTENSIONCALL_DISABLEWARNING", false)) {
                    fragment.sendMessage(phoneNumber = action)
                } else {
                    val builder = AlertDialog.Builder(fragment.requireContext())
                    builder.setTitle(R.string.MessagePlusMessage)
                    builder.setMessage(R.string.alert_phone_call)
                    builder.setPositiveButton(R.string.telcall_ok, DisableWarningClickListener(fragment, action, 2) )
                    builder.setNeutralButton(R.string.doNotConfirmAgain, DisableWarningClickListener(fragment, action, 3))
                    builder.setNegativeButton(R.string.cancel, null)
                    builder.create().show()
                }
            }
            else -> {
                // voipType is 5 when the fragment reports VoIP enabled and 4 otherwise. eaUserId
                // must already be set, because !! throws on null.
                val optionNumber = if (fragment.isVoipEnabled()) 5 else 4
                val enterpriseUserId = fragment.eaUserId!!
                fragment.dialExtension(voipType = optionNumber , pbxNumber = number, enterpriseAccountId = enterpriseUserId )
            }
        }

    }

}
