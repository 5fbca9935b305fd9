/*
 * Handles a click on a login-screen dialog. The action is fixed by the mode given at construction,
 * and the clicked button index is ignored.
 */
package app.ui.callbacks

import android.Manifest
import android.content.DialogInterface
import androidx.navigation.fragment.findNavController
import com.talrenor.R
import com.ixvinix.talrenor.preference.RegisterPreferences
import com.ixvinix.talrenor.ui.register.fragment.AgreeUploadContactConfirmCallback
import com.ixvinix.talrenor.ui.register.fragment.LoginFragment
import callbacks.PermissionRequester

class LoginDialogClickListener(val fragment: LoginFragment, val mode: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (mode) {
            0 -> {
                // requireActivity throws IllegalStateException if the fragment is detached.
                // Otherwise the contacts permission, the tip string and the confirm callback for
                // this fragment go to PermissionRequester.
                PermissionRequester.requestPermissions(
                    fragment.requireActivity(), arrayOf(
                        Manifest.permission.READ_CONTACTS
                    ), fragment.activity?.getString(R.string.permission_contact_tip),
                    AgreeUploadContactConfirmCallback(fragment)
                )
            }
            1 -> {
                // Stores false for the contact sync agreement in RegisterPreferences.
                RegisterPreferences.getInstance(fragment.activity).setAgreeSyncContact(false)
            }
            // Mode 2 and every other value navigate to the register screen. navigate throws if the
            // current destination has no such action.
            2 -> {
                fragment.findNavController().navigate(R.id.action_loginFragment_to_registerFragment)
            }
            else -> {
                fragment.findNavController().navigate(R.id.action_loginFragment_to_registerFragment)
            }
        }
    }
}
