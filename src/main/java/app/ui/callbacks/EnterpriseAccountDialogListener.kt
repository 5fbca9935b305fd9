/*
 * Reacts to a dialog button on the enterprise registration screen by kind: 0 navigates to
 * mplusAccountRegisterFragment, passing the fragment's accountArg under "bundle_key_account", 1
 * goes to login, and any other value asks the view model to authenticate. The pressed button index
 * is ignored.
 */
package app.ui.callbacks

import android.content.DialogInterface
import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import com.talrenor.R
import com.ixvinix.talrenor.ui.register.fragment.EnterpriseAccountRegisterFragment
import ui.ViewUtils

class EnterpriseAccountDialogListener(val fragment: EnterpriseAccountRegisterFragment, val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        when(kind){
            0 -> {
                val bundle = Bundle()
                bundle.putString("bundle_key_account", fragment.accountArg)
                NavHostFragment.findNavController(fragment).navigate(R.id.mplusAccountRegisterFragment, bundle)
            }
            1 -> {
                ViewUtils.navigateToLogin(fragment.requireActivity())
            }
            else -> {
                fragment.viewModel.authentication(fragment.requireContext())
            }
        }
    }
}
