package dialog

import android.content.DialogInterface
import androidx.fragment.app.Fragment
import app.util.CommonUtils2

/**
 * Dialog button listener of a fragment's result dialog; type 9 (the password-changed dialog of
 * ChangePasswordFragment) closes the fragment by popping its back stack.
 */
class FragmentDialogListener(private val fragment: Fragment, private val type: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (type) {
            9 -> CommonUtils2.popBackStack(fragment.parentFragmentManager)
        }
    }
}
