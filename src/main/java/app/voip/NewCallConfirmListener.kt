/*
 * Dialog click handler that pops the fragment's back stack, then starts a call through NewCall
 * from the caller to the target user.
 */
package app.voip

import android.app.AlertDialog
import android.content.DialogInterface
import androidx.fragment.app.Fragment
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.voip.component.NewCall

class NewCallConfirmListener(
    val fragment: Fragment,
    val newCall: NewCall,
    val targetUser: String,
    val callerUser: String,
    val dialogBuilder: AlertDialog.Builder
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val fragmentManager = fragment.parentFragmentManager
        CommonUtils2.popBackStack(fragmentManager)
        // Dialog buttons pass negative which values, so only list item 0 with calls equal to 1
        // makes a direct call; calls of 2 never does.
        val isDirectCall = newCall.calls == 1 && (which == 0)
        newCall.doNewCall(targetUser, callerUser, isDirectCall)
        dialogBuilder.setNegativeButton(R.string.cancel, null)
    }
}
